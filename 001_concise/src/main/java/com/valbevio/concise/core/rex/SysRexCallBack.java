/*
 * Default callback named by rexCustomBack when no other class is configured. It logs each handled
 * exception with its request URI, then falls back to the interface defaults, so exceptions are
 * rethrown and bodies pass through unchanged. The class has no annotation of its own; the
 * auto-configuration imports it so the lookup by class finds a bean.
 */
package com.valbevio.concise.core.rex;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;

public class SysRexCallBack implements RexCallBack {

    private static final Logger log = LoggerFactory.getLogger(SysRexCallBack.class);

    /**
     * 异常回调
     * @param throwable
     * @param request
     * @return
     */
    @Override
    public Object exceptionHandler(Throwable throwable, HttpServletRequest request) {
        // toString gives only the exception class and message, not the stack trace, which
        // GlobalRex prints only when consolePrint is on.
        log.error("request url: {} \n; exec: {}", request.getRequestURI(), throwable.toString());
        return RexCallBack.super.exceptionHandler(throwable,request);
    }

    /**
     * 返回值前置回调
     * @param body
     * @param methodParameter
     * @param mediaType
     * @param httpMessageConverter
     * @param request
     * @param response
     * @return
     */
    @Override
    public Object beforeBodyWrite(Object body,
                                   MethodParameter methodParameter,
                                   MediaType mediaType,
                                   Class<? extends HttpMessageConverter<?>> httpMessageConverter,
                                   ServerHttpRequest request,
                                   ServerHttpResponse response){
        // No rewriting here; the body returned by the controller is written as is.
        return RexCallBack.super.beforeBodyWrite(body,methodParameter,mediaType,httpMessageConverter,request,response);
    }
}
