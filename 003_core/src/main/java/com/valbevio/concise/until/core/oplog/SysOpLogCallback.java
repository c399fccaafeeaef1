/*
 * Default operation-log callback that discards every record; declared final, so it cannot be
 * extended.
 */
package com.valbevio.concise.until.core.oplog;

/**
 * @Description 方法回调
 */
public final class SysOpLogCallback implements OpLogCallback {
    @Override
    public void opCallback(SysOpLog sysOpLog) {

    }
}
