package com.valbevio.concise.until.core.result;

/**
 * Default callback hooks used when custom results are enabled.
 */
public interface ReturnCallBack {
    default Object exceptionHandler(Throwable throwable) {
        return R.fail(throwable.getMessage());
    }

    /**
     * Returns the body unwrapped.
     */
    default Object beforeBodyWrite(Object body) {
        return body;
    }
}
