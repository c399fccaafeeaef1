/*
 * Default hooks for custom result handling: an exception becomes ResultVO.fail with its message,
 * and bodies pass through unchanged.
 */
package com.valbevio.concise.until.core.result;

import com.valbevio.concise.core.result.ResultVO;

public interface ReturnCallBack {
    default Object exceptionHandler(Throwable throwable) {
        return ResultVO.fail(throwable.getMessage());
    }

    default Object beforeBodyWrite(Object body) {
        return body;
    }
}
