/*
 * Global REST controller advice that routes thrown exceptions and outgoing response bodies to a
 * configurable RexCallBack bean. Its settings come from the injected SysGlobalRexProperties. On
 * every call it looks up the callback through AppContextUtil by the class named in rexCustomBack,
 * so that class must exist as a bean. Bodies are passed to the callback only for handlers marked
 * as REST and only for paths outside a whitelist. It also registers a strict date format for
 * binding Date parameters.
 */
package com.valbevio.concise.core.rex;

import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.StrUtil;

import com.valbevio.concise.until.core.AppContextUtil;
import com.valbevio.concise.core.rex.config.SysGlobalRexProperties;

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
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@RestControllerAdvice
public class GlobalRex implements ResponseBodyAdvice<Object> {

    private static final Logger log = LoggerFactory.getLogger(GlobalRex.class);
    @Resource(type = SysGlobalRexProperties.class)
    private SysGlobalRexProperties sysGlobalRexProperties;


    /**
     * 异常处理器
     *
     * @param throwable
     * @param request
     * @return
     */
    @ExceptionHandler(Throwable.class)
    public Object exceptionHandler(Throwable throwable, HttpServletRequest request) {

        // consolePrint controls only the raw stack-trace dump; logging and the response are left
        // to the callback.
        if (sysGlobalRexProperties.isConsolePrint()) {
            throwable.printStackTrace();
        }
        // 获取自定义回调bean
        RexCallBack rexCallBack = AppContextUtil.getApplicationContext().getBean(sysGlobalRexProperties.getRexCustomBack());
        // Whatever the callback returns becomes the response for the failed request; the default
        // callback throws instead of returning.
        return rexCallBack.exceptionHandler(throwable, request);
    }

    @InitBinder
    protected void initBinder(WebDataBinder binder) {
        // Built anew for each binder because SimpleDateFormat is not thread-safe. Turning leniency
        // off makes an out-of-range field, such as month 13, fail instead of rolling into the next
        // year. Because empty values are not allowed, blank text is not turned into null and fails
        // to parse.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setLenient(false);
        // true:允许输入空值，false:不能为空值
        binder.registerCustomEditor(Date.class, new CustomDateEditor(dateFormat, false));
    }

    /**
     * 确定当前 GlobalRex<Object> 类是否支持指定的控制器方法和返回值类型
     */
    @Override
    public boolean supports(MethodParameter methodParameter, Class clazz) {
        // With enable false, no body passes through beforeBodyWrite at all.
        if (!sysGlobalRexProperties.isEnable()) {
            return false;
        }
        // 这里可优化成只是该包下才适配
        Annotation[] classAnnotations = methodParameter.getDeclaringClass().getAnnotations();
        Annotation[] methodAnnotations = methodParameter.getMethodAnnotations();
        // Class and method annotations are merged, so either a @RestController class or a
        // @ResponseBody method qualifies. RestController is tested by itself because
        // getAnnotations returns it directly, not the ResponseBody it carries.
        Annotation[] all = ArrayUtil.addAll(classAnnotations, methodAnnotations);
        boolean isRest = false;
        for (Annotation annotation : all) {
            if (annotation instanceof ResponseBody || annotation instanceof RestController) {
                isRest = true;
                break;
            }
        }
        return isRest;
    }

    /**
     * 当 supports() 方法返回为 true 的时候，在写入body 之前，会调用这个方法。
     *
     * @param body
     * @param methodParameter
     * @param mediaType
     * @param httpMessageConverter
     * @param request
     * @param response
     * @return
     */
    @Override
    public Object beforeBodyWrite(
            Object body,
            MethodParameter methodParameter,
            MediaType mediaType,
            Class<? extends HttpMessageConverter<?>> httpMessageConverter,
            ServerHttpRequest request,
            ServerHttpResponse response) {

        // 白名单列表
        final String defIgnore = "/doc.html,/swagger-ui.html,/webjars/**,/v2/**,/swagger*/**,";
        String ignoreReturnWhitelist = defIgnore;
        if (StrUtil.isNotBlank(sysGlobalRexProperties.getIgnoreReturnWhitelist()))
            ignoreReturnWhitelist = defIgnore + sysGlobalRexProperties.getIgnoreReturnWhitelist();
        // uri匹配
        String requestUri = ((ServletServerHttpRequest) request).getServletRequest().getServletPath();
        // The path is taken after a cast to ServletServerHttpRequest, so this expects a servlet
        // request; the servlet path does not include the context path.
        AntPathMatcher antPathMatcher = new AntPathMatcher();
        String[] split = ignoreReturnWhitelist.split(",");
        for (String uri : split) {
            boolean match = antPathMatcher.match(uri, requestUri);
            if (match) return body;
        }
        // 获取自定义回调bean
        RexCallBack rexCallBack = AppContextUtil.getApplicationContext().getBean(sysGlobalRexProperties.getRexCustomBack());
        // For any other path the callback may replace the body, and its return value is what gets
        // written.
        return rexCallBack.beforeBodyWrite(body, methodParameter, mediaType, httpMessageConverter, request, response);
    }
}
