/*
 * Host application for the web tests, with nested components that supply the callbacks chosen by
 * the test properties. RecordingOpLogCallback stores each operation log. WrappingRexCallBack turns
 * exceptions into code 599 failures and wraps bodies in ResultVO. MemoryDictCallback serves a
 * fixed sex dictionary.
 */
package com.valbevio.concise.web;

import com.valbevio.concise.core.dict.DictCallback;
import com.valbevio.concise.core.dict.entity.SysDict;
import com.valbevio.concise.core.oplog.OpLogCallback;
import com.valbevio.concise.core.oplog.entity.SysOpLog;
import com.valbevio.concise.core.result.ResultVO;
import com.valbevio.concise.core.rex.RexCallBack;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.stereotype.Component;

/**
 * 测试用的宿主应用:控制器与调用方自己的回调
 */
@SpringBootApplication
public class WebTestApplication {

    @Component
    public static class RecordingOpLogCallback implements OpLogCallback {
        /**
         * A CopyOnWriteArrayList lets request threads add entries while the tests read and clear
         * the same list.
         */
        public final List<SysOpLog> logs = new CopyOnWriteArrayList<>();

        @Override
        public void opCallback(SysOpLog sysOpLog) {
            logs.add(sysOpLog);
        }
    }

    @Component
    public static class WrappingRexCallBack implements RexCallBack {
        @Override
        public Object exceptionHandler(Throwable throwable, HttpServletRequest request) {
            // GlobalRexCallbackTest checks for code 599 and the exception message in both the
            // response and the log.
            return ResultVO.fail(599, throwable.getMessage());
        }

        @Override
        public Object beforeBodyWrite(Object body, MethodParameter methodParameter, MediaType mediaType,
                                      Class<? extends HttpMessageConverter<?>> httpMessageConverter,
                                      ServerHttpRequest request, ServerHttpResponse response) {
            // A body that is already a ResultVO is passed through, so a result is never wrapped
            // twice.
            return body instanceof ResultVO ? body : ResultVO.success(body);
        }
    }

    @Component
    public static class MemoryDictCallback implements DictCallback {
        @Override
        public List<SysDict> dictCallback(String code, Field field) {
            // Unknown codes get an empty list rather than null.
            return "sex".equals(code) ? Arrays.asList(new SysDict("1", "男"), new SysDict("2", "女")) : Collections.emptyList();
        }
    }
}
