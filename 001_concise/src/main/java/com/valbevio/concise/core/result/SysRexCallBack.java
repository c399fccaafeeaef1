/*
 * Supplies the default result handling: every exception becomes one fixed server-failure ResultVO,
 * and ordinary response bodies are wrapped in a success ResultVO. For each body it first matches
 * the request's servlet path against the whitelist patterns and returns a matching body untouched.
 * It then maps Throwable bodies to an error result, serializes String bodies to JSON text, passes
 * existing ResultVO bodies through and wraps everything else.
 */
package com.valbevio.concise.core.result;

import cn.hutool.core.util.StrUtil;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valbevio.concise.until.core.result.ResultEnum;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import lombok.SneakyThrows;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.util.AntPathMatcher;

/**
 * SysRexCallBack
 *
 * @description: 自定义异常处理
 */
public class SysRexCallBack implements RexCallBack {

    @Resource
    private ObjectMapper objectMapper;

    @Override
    public Object exceptionHandler(Throwable throwable, HttpServletRequest request) {
        // Neither the throwable nor the request is read, so every exception yields the same
        // SERVER_FAIL code and message.
        return ResultVO.fail(ResultEnum.SERVER_FAIL.getCode(), ResultEnum.SERVER_FAIL.getMsg());
    }

    /**
     * Lets the checked JsonProcessingException from writeValueAsString propagate without a throws
     * clause.
     */
    @SneakyThrows
    @Override
    public Object beforeBodyWrite(String ignoreReturnWhitelist, Object body, MethodParameter methodParameter,
                                  MediaType mediaType, Class<? extends HttpMessageConverter<?>> httpMessageConverter,
                                  ServerHttpRequest request, ServerHttpResponse response) {
        try {
            // The cast assumes a servlet request; any other ServerHttpRequest type fails here with
            // ClassCastException.
            ServletServerHttpRequest serverHttpRequest = (ServletServerHttpRequest) request;
            HttpServletRequest servletHttpRequest = serverHttpRequest.getServletRequest();
            // The servlet path excludes the context path, so whitelist patterns are written
            // relative to the application.
            String requestUri = servletHttpRequest.getServletPath();
            // url/* 这种格式判断
            // url 这种格式判断
            if (StrUtil.isNotBlank(ignoreReturnWhitelist)) {
                AntPathMatcher antPathMatcher = new AntPathMatcher();
                // Patterns are split on commas and used exactly as written, so spaces around an
                // entry become part of that pattern.
                String[] split = ignoreReturnWhitelist.split(",");
                for (String url : split) {
                    boolean match = antPathMatcher.match(url, requestUri);
                    if (match) {
                        return body;
                    }
                }
            }
            // WEB异常捕获
            if (body instanceof Throwable) {
                // A Throwable returned as a body gets the ERROR result, distinct from SERVER_FAIL
                // used for thrown exceptions.
                return ResultVO.fail(ResultEnum.ERROR.getCode(), ResultEnum.ERROR.getMsg());
            }
            // SpringBoot内置机制遇到Json格式，优先String转json 对body进行的处理,会导致不能统一往前台返回Json格式数据
            if (body instanceof String) {
                // A String body is handled by the string converter, which cannot write a ResultVO
                // object, so the wrapper is serialized to JSON text first.
                return objectMapper.writeValueAsString(ResultVO.success(body));
            }
            // Bodies that are already ResultVO pass through, so they are never wrapped twice.
            if (body instanceof ResultVO) {
                return body;
            }
            return ResultVO.success(body);
        } catch (Throwable e) {
            throw e;
        }
    }
}
