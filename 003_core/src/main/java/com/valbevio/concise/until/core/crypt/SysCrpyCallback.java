/*
 * Default CrpyCallback that delegates both hooks to the interface defaults, so the arguments and
 * the response body pass through unchanged.
 */
package com.valbevio.concise.until.core.crypt;

public class SysCrpyCallback implements CrpyCallback{

    @Override
    public Object[] decrpyCallback(Object[] objects) {
        return CrpyCallback.super.decrpyCallback(objects);
    }

    @Override
    public Object encrpyCallback(Object body) {
        return CrpyCallback.super.encrpyCallback(body);
    }
}
