/*
 * Passes an operation-log record to a callback bean, chosen by the op-log configuration, so that
 * configuration decides how logged operations are handled.
 */
package com.valbevio.concise.core.common.untils;

import com.valbevio.concise.core.oplog.config.SysOpLogProperties;
import com.valbevio.concise.core.oplog.entity.SysOpLog;
import com.valbevio.concise.core.oplog.OpLogCallback;
import com.valbevio.concise.until.core.AppContextUtil;

import javax.annotation.Resource;

/**
 * @description 操作日志工具类
 */
public class OpLogUntil {

    /**
     * 操作日志属性配置
     */
    @Resource(type = SysOpLogProperties.class)
    private SysOpLogProperties sysOpLogProperties;

    public void logicLogBack(SysOpLog sysOpLog){
        // The callback bean is looked up on every call, using the configured callback value, so
        // the configured setting decides which callback receives the record.
        OpLogCallback opLogCallback = AppContextUtil.getApplicationContext().getBean(sysOpLogProperties.getCallback());
        opLogCallback.opCallback(sysOpLog);
    }

}
