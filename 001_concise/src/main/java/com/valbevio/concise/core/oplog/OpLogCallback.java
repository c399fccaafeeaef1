/*
 * Defines the hooks the operation-log aspect calls around each logged request. opCallback receives
 * the finished record. The default methods supply operator details, error details and IP
 * information, and implementations may override them.
 */
package com.valbevio.concise.core.oplog;

import com.valbevio.concise.core.common.untils.ConciseUtil;
import com.valbevio.concise.core.oplog.entity.ErrorInfo;
import com.valbevio.concise.core.oplog.entity.OperatorInfo;
import com.valbevio.concise.core.oplog.entity.SysOpLog;
import com.valbevio.concise.core.result.ResultVO;
import com.valbevio.concise.until.core.result.ResultEnum;

import javax.servlet.http.HttpServletRequest;

/**
 * @Description :  操作日志回调
 *
 *         注意处理好异步操作  否则容易拖慢对外接口响应太慢
 */
public interface OpLogCallback {
    /**
     * 操作日志操作完毕回调
     *
     * @param sysOpLog
     */
    void opCallback(SysOpLog sysOpLog);

    /**
     * 获取操作人信息
     *
     * @param request
     * @return
     */
    default OperatorInfo getOperatorInfo(HttpServletRequest request) {
        // The default returns an empty operator, which the aspect turns into empty-string operator
        // fields.
        return new OperatorInfo();
    }

    /**
     * 处理异常
     *
     * @param throwable
     * @param request
     * @return
     */
    default ErrorInfo getExecuteCode(Throwable throwable, HttpServletRequest request) {
        // Builds the error from the SERVER_FAIL code, a failure ResultVO rendered as text with the
        // exception message, and the stack text from ConciseUtil.stackStr.
        return new ErrorInfo(ResultEnum.SERVER_FAIL.getCode().toString(), ResultVO.fail(ResultEnum.SERVER_FAIL.getCode(), throwable.getMessage()).toString(), ConciseUtil.stackStr(throwable, request));
    }

    default String getIpMsgInfo(String ipAddress) {
        // By default no IP details are added.
        return "";
    }
}
