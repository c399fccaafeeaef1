package com.valbevio.concise.until.core.oplog;

/**
 * @ClassName OpLogCallback
 */
public interface OpLogCallback {


    /**
     * 操作日志回调
     *
     * @param sysOpLog
     */
    void opCallback(SysOpLog sysOpLog);
}
