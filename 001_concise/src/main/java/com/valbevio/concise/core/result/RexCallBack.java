package com.valbevio.concise.core.result;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;

/**
 * 返回值处理拦截器
 *
 * @description: 返回值处理拦截器
 */
public interface RexCallBack {

    /**
     * exceptionHandler(异常捕获处理)
     *
     * @param throwable throwable
     * @param request   request
     * @return Object
     */
    Object exceptionHandler(Throwable throwable, HttpServletRequest request);

    /**
     * beforeBodyWrite
     *
     * @param ignoreReturnWhitelist 过滤白名单
     * @param body                  body
     * @param methodParameter       methodParameter
     * @param mediaType             mediaType
     * @param httpMessageConverter  httpMessageConverter
     * @param request               request
     * @param response              response
     * @return Object
     */
    Object beforeBodyWrite(String ignoreReturnWhitelist, Object body, MethodParameter methodParameter,
                           MediaType mediaType, Class<? extends HttpMessageConverter<?>> httpMessageConverter,
                           ServerHttpRequest request, ServerHttpResponse response);
}
