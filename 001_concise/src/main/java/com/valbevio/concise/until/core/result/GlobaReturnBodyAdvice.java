/*
 * Wraps controller return values and uncaught exceptions in a uniform ResultVO envelope, driven by
 * SysGlobaReturnProperties. Spring calls supports per handler to decide whether beforeBodyWrite
 * runs, and beforeBodyWrite then wraps the body. exceptionHandler logs the exception and builds a
 * failure result. When orResultCustom is set, both paths hand off to a ReturnCallBack bean fetched
 * from the application context on every call. initBinder makes Date request parameters bind with a
 * strict fixed pattern.
 */
package com.valbevio.concise.until.core.result;

import cn.hutool.core.text.StrBuilder;
import cn.hutool.core.util.ArrayUtil;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valbevio.concise.until.conf.SysGlobaReturnProperties;
import com.valbevio.concise.core.result.ResultVO;
import com.valbevio.concise.until.core.AppContextUtil;

import java.lang.annotation.Annotation;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import lombok.SneakyThrows;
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
 * 返回实体对象配置
 *
 */
@RestControllerAdvice
public class GlobaReturnBodyAdvice<T> implements ResponseBodyAdvice<Object> {

    private static final Logger log = LoggerFactory.getLogger(GlobaReturnBodyAdvice.class);

    /**
     * Used only to turn the envelope into JSON text when the body is a String.
     */
    @Resource
    private ObjectMapper objectMapper;

    /**
     * Its flags drive every branch here: enable for supports, consolePrint for logging,
     * orResultCustom and resultCustomBack for delegation.
     */
    @Resource(type = SysGlobaReturnProperties.class)
    private SysGlobaReturnProperties globaReturnProperties;

    /**
     * 异常拦截，将异常信息封装成统一返回结果
     */
    @ExceptionHandler(Throwable.class)
    public Object exceptionHandler(Throwable throwable, HttpServletRequest request) {
        // Logging is optional and happens before the result is built, whichever result path
        // follows.
        if (globaReturnProperties.isConsolePrint()) {
            StrBuilder strBuilder = new StrBuilder();
            // Reports only the top stack frame, where the exception was thrown; blank when the JVM
            // left the stack out.
            StackTraceElement top = ArrayUtil.isEmpty(throwable.getStackTrace()) ? new StackTraceElement("", "", null, -1) : throwable.getStackTrace()[0];
            strBuilder.append("类:").append(top.getClassName()).append(";方法:")
                    .append(top.getMethodName()).append(";行数:").append(top.getLineNumber())
                    .append(";信息:").append(throwable.getMessage());
            log.error("全局异常:-->请求路径:{};异常信息:{}", request.getRequestURI(), strBuilder);
        }
        if (globaReturnProperties.isOrResultCustom()) {
            // The bean is resolved by the configured resultCustomBack on each exception rather
            // than cached in a field.
            ReturnCallBack returnCallBack = AppContextUtil.getApplicationContext().getBean(globaReturnProperties.getResultCustomBack());
            return returnCallBack.exceptionHandler(throwable);
        }
        // Default envelope uses the SERVER_FAIL code and message; the exception's own message is
        // not returned to the client.
        return ResultVO.fail(ResultEnum.SERVER_FAIL.getCode(), ResultEnum.SERVER_FAIL.getMsg());
    }

    @InitBinder
    protected void initBinder(WebDataBinder binder) {
        //时间格式化
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
        // into the next year.
        dateFormat.setLenient(false);
        // With allowEmpty false, blank text is still parsed and fails instead of binding as null.
        binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, false));
    }

    @Override
    public boolean supports(MethodParameter methodParameter, Class aClass) {
        Annotation[] classAnnotations = methodParameter.getDeclaringClass().getAnnotations(); //获取类上面得注解
        Annotation[] methodAnnotations = methodParameter.getMethodAnnotations();//获取方法上面得注解
        // Class-level and method-level annotations are checked together, so either placement of
        // ResponseBody or RestController matches.
        Annotation[] all = ArrayUtil.addAll(classAnnotations, methodAnnotations);//合并数组操作

        for (Annotation annotation : all) {
            if (annotation instanceof ResponseBody || annotation instanceof RestController) {
                return globaReturnProperties.isEnable();
            }
        }

        // The enable flag decides for handlers without either annotation as well.
        return globaReturnProperties.isEnable();
    }

    @Override
    @SneakyThrows
    public Object beforeBodyWrite(Object body, MethodParameter methodParameter, MediaType mediaType, Class<? extends HttpMessageConverter<?>> aClass, ServerHttpRequest serverHttpRequest, ServerHttpResponse serverHttpResponse) {
        // Logs only the runtime type of the body, never its content.
        if (globaReturnProperties.isConsolePrint() && !Objects.isNull(body)) {
            log.info("返回值类型:{}", body.getClass());
        }

        // A custom callback replaces all default wrapping, including the ResultVO pass-through.
        if (globaReturnProperties.isOrResultCustom()) {
            ReturnCallBack returnCallBack = AppContextUtil.getApplicationContext().getBean(globaReturnProperties.getResultCustomBack());
            return returnCallBack.beforeBodyWrite(body);
        } else {
            // Bodies that are already a ResultVO pass through so they are not wrapped twice.
            if (body instanceof ResultVO) {
                return body;
            } else if (body instanceof String) {
                // String return values are normally written by a string message converter that
                // expects a String back. The envelope is therefore serialized here, and "ok"
                // becomes the JSON text of ResultVO.success("ok").
                return objectMapper.writeValueAsString(ResultVO.success(body));
            } else {
                // Every other body, null included, is wrapped as a success result.
                return ResultVO.success(body);
            }
        }
    }
}
