/*
 * Wraps the results of Spring MVC controller methods and uncaught exceptions in one response
 * shape, with the injected SysGlobaReturnProperties flags deciding the behavior. supports gates
 * wrapping on the enable flag. beforeBodyWrite then either hands the body to a configured
 * ReturnCallBack bean or wraps it in ResultVO, serializing String bodies itself. exceptionHandler
 * optionally logs the throwing frame, then returns either the callback's result or a generic
 * SERVER_FAIL ResultVO. initBinder makes Date request parameters parse strictly in one pattern.
 */
package com.valbevio.concise.core.result;

import cn.hutool.core.text.StrBuilder;
import cn.hutool.core.util.ArrayUtil;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valbevio.concise.until.conf.SysGlobaReturnProperties;
import com.valbevio.concise.until.core.AppContextUtil;
import com.valbevio.concise.until.core.result.ResultEnum;
import com.valbevio.concise.until.core.result.ReturnCallBack;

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
 * 全局响应结构体包装
 */
@RestControllerAdvice
public class GlobaReturnBodyAdvice<T> implements ResponseBodyAdvice<Object> {
    private static final Logger log = LoggerFactory.getLogger(GlobaReturnBodyAdvice.class);
    /**
     * Used only on the String path of beforeBodyWrite, so wrapped strings are serialized with the
     * application's Jackson settings.
     */
    @Resource
    private ObjectMapper objectMapper;
    /**
     * Its flags are read on every call rather than cached, so each request sees the current
     * property values.
     */
    @Resource(type = SysGlobaReturnProperties.class)
    private SysGlobaReturnProperties globaReturnProperties;

    /**
     * 全局异常捕捉，输出到页面
     *
     * @param throwable 异常
     * @param request   请求
     */
    @ExceptionHandler(value = Throwable.class)
    public Object exceptionHandler(Throwable throwable, HttpServletRequest request) {
        //是否控制台打印
        if (globaReturnProperties.isConsolePrint()) {
            // Gathers the top stack frame and the message into one log line.
            StrBuilder strBuilder = new StrBuilder();
            // 栈为空时(JVM 省略了栈)类、方法、行数留空
            StackTraceElement top = ArrayUtil.isEmpty(throwable.getStackTrace()) ? new StackTraceElement("", "", null, -1) : throwable.getStackTrace()[0];
            strBuilder.append("类:").append(top.getClassName()).append(";")
                    .append("方法:").append(top.getMethodName()).append(";")
                    .append("行数:").append(top.getLineNumber()).append(";")
                    .append("信息:").append(throwable.getMessage());
            // The request URI is logged beside the frame so the failing endpoint can be found.
            log.error("全局异常:-->请求路径:{};异常信息:{}", request.getRequestURI(),strBuilder);
        }
        // When custom results are on, the callback decides the whole error response and the
        // default ResultVO below is skipped.
        if (globaReturnProperties.isOrResultCustom()) {
            // The bean is fetched from the application context on each exception, by the value
            // that getResultCustomBack returns.
            ReturnCallBack returnCallBack = AppContextUtil.getApplicationContext().getBean(globaReturnProperties.getResultCustomBack());
            return returnCallBack.exceptionHandler(throwable);
        }
        // 异常的类、方法与信息不返回给调用方
        return ResultVO.fail(ResultEnum.SERVER_FAIL.getCode(), ResultEnum.SERVER_FAIL.getMsg());
    }


    /**
     * 时间转换 统一处理
     */
    @InitBinder
    protected void initBinder(WebDataBinder binder) {
        //设置时间格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Strict parsing rejects out-of-range fields, such as a day of 32, instead of rolling them
        // into the next month; since allowEmpty is false, an empty value is rejected as well.
        dateFormat.setLenient(false);
        //处理前台提交过来的时间转译为date类型
        binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, false));
    }

    /**
     * 筛选出返回值类型
     */
    @Override
    public boolean supports(MethodParameter methodParameter, Class aClass) {
        Annotation[] classAnno = methodParameter.getDeclaringClass().getAnnotations();
        Annotation[] methodsAnno = methodParameter.getMethodAnnotations();
        // Class annotations come first, then method annotations, so both levels are checked in one
        // loop.
        Annotation[] annotations = ArrayUtil.addAll(classAnno, methodsAnno);
        for (Annotation annotation : annotations) {
            // Only annotations present directly on the controller class or handler method are seen
            // here.
            if (annotation instanceof ResponseBody || annotation instanceof RestController) {
                return globaReturnProperties.isEnable();
            }
        }
        // Without either annotation, the enable flag decides as well.
        return globaReturnProperties.isEnable();
    }

    /**
     * 重写返回内容,用于自定义封装程序正常的返回结果
     */
    @SneakyThrows
    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType, Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
        //是否控制台打印
        if (globaReturnProperties.isConsolePrint() && !Objects.isNull(body)) {
            // Only the runtime class is logged, not the body's content.
            log.info("返回值类型:{}", body.getClass());
        }
        //是否自定义返回体封装
        if (globaReturnProperties.isOrResultCustom()) {
            // When custom results are on, the callback bean replaces all default wrapping,
            // including the ResultVO and String checks below; it must be a ReturnCallBack or the
            // cast fails.
            ReturnCallBack returnCallBack = AppContextUtil.getApplicationContext().getBean(globaReturnProperties.getResultCustomBack());
            // Whatever the callback returns becomes the body handed to the message converter.
            return returnCallBack.beforeBodyWrite(body);
        }
        //判断前面接口是否手动加上了统一响应结构体，如果加了就不在执行接下来的code,msg的追加了
        if (body instanceof ResultVO) {
            // Already wrapped, so it is returned as is to avoid nesting one ResultVO inside another.
            return body;
        }
        //判断是否是String类型，我们自定义了返回体封装，因此String类型需要单独处理
        else if (body instanceof String) {
            // Spring writes String return values with the String converter, so a ResultVO would
            // not convert; serialize the wrapper to JSON text here instead.
            return objectMapper.writeValueAsString(ResultVO.success(body));
        }

        // A null body also reaches ResultVO.success.
        return ResultVO.success(body);
    }
}
