/*
 * A final ReturnCallBack whose two methods only call the interface defaults, so it behaves the
 * same as an implementation with no overrides.
 */
package com.valbevio.concise.until.core.result;

public final class SysReturnCallBack implements ReturnCallBack{

    public Object exceptionHandler(Throwable throwable) {
        return ReturnCallBack.super.exceptionHandler(throwable);
    }

    public Object beforeBodyWrite(Object body) {
        return ReturnCallBack.super.beforeBodyWrite(body);
    }
}
