/*
 * Binds concise.until.oplog into the enable and print switches, the name of the result field that
 * holds the status code, and the log callback class.
 */
package com.valbevio.concise.until.conf;

import com.valbevio.concise.until.core.oplog.CodeEnum;
import com.valbevio.concise.until.core.oplog.OpLogCallback;
import com.valbevio.concise.until.core.oplog.SysOpLogCallback;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 操作日志配置
 */
@ConfigurationProperties(prefix = "concise.until.oplog")
@Data
public class SysOpLogProperties {
    // 是否启用操作日志
    private boolean enable = false;
    // 控制台打印
    private boolean consolePrint = false;
    // 返回结果中状态码的字段名
    private String executeCodeName = CodeEnum.DEFAULT.getCodeName();
    // 操作日志回调
    private Class<? extends OpLogCallback> sysOpLogCallback = SysOpLogCallback.class;

    /**
     * Same class as getSysOpLogCallback, exposed under the shorter name getCallback.
     */
    public Class<? extends OpLogCallback> getCallback() {
        return sysOpLogCallback;
    }
}
