/*
 * Three stateless helpers for request logging. getIp finds the client address behind proxies.
 * toJson turns controller arguments into ';'-separated JSON text. stackStr reduces an exception to
 * one line that carries the request path.
 */
package com.valbevio.concise.core.common.untils;

import cn.hutool.core.text.StrBuilder;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindingResult;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.support.StandardMultipartHttpServletRequest;

public class ConciseUtil {

    /**
     * 获取请求主机IP地址,如果通过代理进来,则透过防火墙获取真实IP地址
     *
     * @param request 请求
     * @return IP地址
     */
    public static String getIp(HttpServletRequest request) {
        String unknown = "unknown";
        // Headers are tried in a fixed order. The first value that is neither blank nor "unknown"
        // wins, and the socket address is the last fallback.
        String ipStr = request.getHeader("x-forwarded-for");
        if (StrUtil.isBlank(ipStr) || unknown.equalsIgnoreCase(ipStr)) {
            ipStr = request.getHeader("Proxy-Client-IP");
        }
        if (StrUtil.isBlank(ipStr) || unknown.equalsIgnoreCase(ipStr)) {
            ipStr = request.getHeader("WL-Proxy-Client-IP");
        }
        if (StrUtil.isBlank(ipStr) || unknown.equalsIgnoreCase(ipStr)) {
            ipStr = request.getHeader("HTTP_CLIENT_IP");
        }
        if (StrUtil.isBlank(ipStr) || unknown.equalsIgnoreCase(ipStr)) {
            ipStr = request.getHeader("HTTP_X_FORWARDED_FOR");
        }
        if (StrUtil.isBlank(ipStr) || unknown.equalsIgnoreCase(ipStr)) {
            ipStr = request.getRemoteAddr();
        }
        // Uses contains rather than equals, so any value holding the IPv6 loopback becomes
        // 127.0.0.1.
        if (StrUtil.isNotBlank(ipStr) && ipStr.contains("0:0:0:0:0:0:0:1")) {
            ipStr = "127.0.0.1";
        }
        String[] split = ipStr.split(",");
        for (String str : split) {
            if (!unknown.equalsIgnoreCase(str)) {
                ipStr = str;
                break;
            }
        }
        return ipStr;
    }


    /**
     * 转换参数
     *
     * @param args 参数
     * @return {@link String}
     */
    public static String toJson(Object[] args) {
        // Returns an empty string for null or empty args.
        StringBuilder sr = new StringBuilder();
        Object objArg = "";
        if (args != null) {
            for (Object arg : args) {
                // Request and response objects add nothing to the output, not even a separator.
                if (!(arg instanceof HttpServletRequest) && !(arg instanceof HttpServletResponse)) {
                    objArg = arg;
                    // Each branch swaps the argument for something smaller: field errors for a
                    // BindingResult, file names for uploads, and the parameter map for a multipart
                    // request.
                    if (arg instanceof BindingResult) {
                        objArg = ((BindingResult) arg).getFieldErrors();
                    }
                    if (arg instanceof MultipartFile) {
                        objArg = ((MultipartFile) arg).getOriginalFilename();
                    }
                    if (arg instanceof MultipartFile[]) {
                        MultipartFile[] multipartFiles = (MultipartFile[]) arg;
                        // Several uploads become one comma-joined string, such as "a.png,b.png",
                        // which is then serialised as a single value.
                        objArg = Arrays.stream(multipartFiles).map(MultipartFile::getOriginalFilename).collect(Collectors.joining(","));
                    }
                    if (arg instanceof StandardMultipartHttpServletRequest) {
                        objArg = ((StandardMultipartHttpServletRequest) arg).getParameterMap();
                    }
                    // Every kept argument ends with ';', including the last one.
                    sr.append(JSONUtil.toJsonStr(objArg)).append(";");
                }
            }
        }
        return sr.toString();
    }


    /**
     * 转换异常
     * @param throwable 异常
     * @param request   请求
     * @return {@link String}
     */
    public static String stackStr(Throwable throwable, HttpServletRequest request) {

        StrBuilder strBuilder = new StrBuilder();
        // Class, method and line number all come from the top stack frame, for example
        // "异常--->类:...;请求路径:/a;方法:...;行数:12;信息:...". They are blank when the JVM left
        // the stack out.
        StackTraceElement top = ArrayUtil.isEmpty(throwable.getStackTrace()) ? new StackTraceElement("", "", null, -1) : throwable.getStackTrace()[0];
        strBuilder.append("异常--->")
                .append("类:").append(top.getClassName()).append(";")
                .append("请求路径:").append(request.getRequestURI()).append(";")
                .append("方法:").append(top.getMethodName()).append(";")
                .append("行数:").append(top.getLineNumber()).append(";")
                .append("信息:").append(throwable.getMessage());
        return strBuilder.toString();
    }
}
