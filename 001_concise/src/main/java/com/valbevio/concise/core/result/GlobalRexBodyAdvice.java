/*
 * Works across the application's controllers: when the global result switch in
 * SysGlobalRexProperties is on, it selects responses from classes or methods carrying
 * @ResponseBody or @RestController. It hands both their bodies and any uncaught Throwable to a
 * RexCallBack bean whose name comes from the same properties. The callback is looked up by name in
 * the application context on every call rather than injected, so the configured name decides the
 * handler at request time. With the switch off, supports returns false so bodies are written
 * unchanged, and exceptions are rethrown wrapped. Incoming Date parameters are bound with one
 * strict format.
 */
package com.valbevio.concise.core.result;

import cn.hutool.core.util.ArrayUtil;

import com.valbevio.concise.core.rex.config.SysGlobalRexProperties;
import com.valbevio.concise.until.core.AppContextUtil;

import java.lang.annotation.Annotation;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 全局WEB 消息包装(默认异常捕获)
 * 针对 @ResponseBody json格式返回进行放心处理
 **/
@RestControllerAdvice
public class GlobalRexBodyAdvice<T> implements ResponseBodyAdvice<Object> {

    private static final Logger log = LoggerFactory.getLogger(GlobalRexBodyAdvice.class);

    @Resource(type = SysGlobalRexProperties.class)
    private SysGlobalRexProperties sysGlobalRexProperties;

    @ExceptionHandler(value = {Throwable.class})
    public Object exceptionHandler(Throwable throwable, HttpServletRequest request) {
        if (sysGlobalRexProperties.isEnable()) {
            // getBean by name throws if no bean has the configured name, and the cast fails unless
            // that bean implements RexCallBack.
            RexCallBack rexCallBack = (RexCallBack) AppContextUtil.getApplicationContext().getBean(sysGlobalRexProperties.getRexCustomBack());
            return rexCallBack.exceptionHandler(throwable, request);
        } else {
            // With wrapping disabled the exception is not turned into a response here; it is
            // rethrown inside a RuntimeException for handling further up.
            throw new RuntimeException(throwable);
        }
    }

    @InitBinder
    protected void initBinder(WebDataBinder binder) {
        // A new formatter is built for each binder because SimpleDateFormat keeps mutable state
        // and is not thread-safe across concurrent requests.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Strict parsing rejects out-of-range parts, such as a 30th day in February, instead of
        // rolling them into the next month.
        simpleDateFormat.setLenient(false);
        // The false flag disallows empty values, so a blank date string fails binding instead of
        // becoming null.
        binder.registerCustomEditor(Date.class,
            new CustomDateEditor(simpleDateFormat, false));
    }

    @Override
    public boolean supports(MethodParameter methodParameter, Class converterType) {
        if (sysGlobalRexProperties.isEnable()) {
            Class<?> declaringClass = methodParameter.getDeclaringClass();
            Annotation[] typeAnnotations = declaringClass.getAnnotations();
            Annotation[] methodAnnotations = methodParameter.getMethodAnnotations();
            // Class-level and method-level annotations are merged so that either place enables
            // wrapping; only the two annotation types themselves are matched by the instanceof
            // check.
            Annotation[] annotations = ArrayUtil.addAll(typeAnnotations, methodAnnotations);
            for (Annotation annotation : annotations) {
                if (annotation instanceof ResponseBody || annotation instanceof RestController) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reached only for methods that supports accepted; the callback receives the comma-separated
     * ignore whitelist from the properties along with the body.
     */
    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
                                  Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request,
                                  ServerHttpResponse response) {
        try {
            RexCallBack rexCallBack = (RexCallBack) AppContextUtil.getApplicationContext().getBean(sysGlobalRexProperties.getRexCustomBack());
            return rexCallBack.beforeBodyWrite(sysGlobalRexProperties.getIgnoreReturnWhitelist(), body, returnType, selectedContentType,
                    selectedConverterType, request, response);
        } catch (Throwable e) {
            throw e;
        }
    }

}
