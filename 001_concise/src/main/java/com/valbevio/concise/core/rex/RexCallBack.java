/*
 * Extension point for the global advice, with one hook for thrown exceptions and one for response
 * bodies. Both hooks have defaults, so an implementation overrides only what it needs.
 */
package com.valbevio.concise.core.rex;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;

/**
 *  全局控制器回调类
 */
public interface RexCallBack {

    /**
     * 异常回调
     * @param throwable
     * @param request
     * @return
     */
    default Object exceptionHandler(Throwable throwable, HttpServletRequest request) {
        // Only the message is carried over, so the original exception's type, cause and stack are
        // not attached to the new RuntimeException; a throwable with no message gives one with a
        // null message.
        throw new RuntimeException(throwable.getMessage());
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
    default Object beforeBodyWrite(Object body,
                                   MethodParameter methodParameter,
                                   MediaType mediaType,
                                   Class<? extends HttpMessageConverter<?>> httpMessageConverter,
                                   ServerHttpRequest request,
                                   ServerHttpResponse response){
        // Default passes the body through unchanged, so overriding only exceptionHandler leaves
        // responses as the controller produced them.
        return body;
    }

}
