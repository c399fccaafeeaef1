/*
 * Binds concise.until.dict into two switches, one for unmatched values and one for errors, plus
 * the dictionary callback class.
 */
package com.valbevio.concise.until.conf;

import com.valbevio.concise.until.core.dict.DictCallback;
import com.valbevio.concise.until.core.dict.SysDictCallback;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 数据字典配置
 */
@ConfigurationProperties(prefix = "concise.until.dict")
@Data
public class SysDictProperties {
    // 未匹配的数值保留显示
    private boolean ignoreUnMatchShow = false;
    // 忽略异常,不抛出 CustomException
    private boolean ignoreExec = false;
    // 字典数据回调
    private Class<? extends DictCallback> sysDictCallback = SysDictCallback.class;

    /**
     * Returns the same class as getSysDictCallback, so callers may use either name.
     */
    public Class<? extends DictCallback> getCallback() {
        return sysDictCallback;
    }
}
