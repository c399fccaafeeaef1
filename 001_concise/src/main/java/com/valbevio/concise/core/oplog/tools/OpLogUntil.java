/*
 * Hands a finished operation-log record to a handler the user picks. The handler's class is read
 * from the injected SysOpLogProperties, the matching bean is fetched from the application context
 * through AppContextUtil, and the record is passed to that bean's opCallback.
 */
package com.valbevio.concise.core.oplog.tools;

import com.valbevio.concise.until.core.AppContextUtil;
import com.valbevio.concise.core.oplog.OpLogCallback;
import com.valbevio.concise.core.oplog.config.SysOpLogProperties;
import com.valbevio.concise.core.oplog.entity.SysOpLog;

import javax.annotation.Resource;

/**
 * @Description 操作日志回调处理方法
 */
public class OpLogUntil {

    /**
     * Filled by type only when this class is itself created by Spring; the lookup below reads the
     * callback class from it.
     */
    @Resource(type = SysOpLogProperties.class)
    private SysOpLogProperties sysOpLogProperties;

    /**
     * 回调实现主方法
     *
     * @param sysOpLog
     */
    public void logicLogBack(SysOpLog sysOpLog) {
        //回调用户自定义实现方法
        Class<? extends OpLogCallback> callbackClass = sysOpLogProperties.getCallback();
        OpLogCallback opLogCallback = AppContextUtil.getApplicationContext()
                .getBean(callbackClass);
        opLogCallback.opCallback(sysOpLog);
    }

}
