/*
 * Decrypts @RequestBody payloads in Spring MVC when the properties enable decryption, reading the
 * whole body as text in the configured charset. Blank bodies return the original message.
 * Otherwise either a callback bean named in the properties takes a rebuilt message, or the
 * configured decryption type transforms the text, which is re-wrapped with the original headers.
 * The after-read and empty-body hooks return their argument unchanged, so conversion is left to
 * Spring's converters. @Order(1) gives this advice precedence over advices with higher order
 * values.
 */
package com.valbevio.concise.until.core.crypt;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.StrUtil;

import com.valbevio.concise.until.conf.SysCrpyProperties;
import com.valbevio.concise.until.core.AppContextUtil;
import com.valbevio.concise.until.core.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.RequestBodyAdvice;

/**
 * 解密请求信息过滤(@RequestBody)
 */
@Order(1)
@ControllerAdvice
public class DecryptRequestBodyAdvice implements RequestBodyAdvice {
    private static final Logger log  = LoggerFactory.getLogger(DecryptRequestBodyAdvice.class);
    /**
     * Settings read on every call: decrypt flag, charset, console flag, callback type and
     * decryption type.
     */
    @Resource(type= SysCrpyProperties.class)
    private SysCrpyProperties sysCrpyProperties;
    @Override
    public boolean supports(MethodParameter methodParameter, Type type, Class<? extends HttpMessageConverter<?>> aClass) {
        // Depends only on the flag, not on parameter type or converter, so all bodies are
        // processed or none.
        return sysCrpyProperties.isOrDecrypt();
    }

    @Override
    public HttpInputMessage beforeBodyRead(HttpInputMessage httpInputMessage, MethodParameter methodParameter
            , Type type, Class<? extends HttpMessageConverter<?>> aClass) throws IOException{
        InputStream body = httpInputMessage.getBody();
        Charset charEncoding = sysCrpyProperties.getCharEncoding();
        String read = IoUtil.read(body,charEncoding);
        CommonUtil.isConsolePrint(sysCrpyProperties.isConsolePrint(),"httpInputMessage.getBody()转换的字符串:"+read+",Charset格式:"+charEncoding+"");
        if(StrUtil.isBlank(read)){
            return httpInputMessage;
        }
        if(sysCrpyProperties.isOwnLogic()){
            // The callback bean is looked up by type from the application context on each request.
            CrpyCallback crpyCallback = AppContextUtil.getApplicationContext().getBean(sysCrpyProperties.getCallback());
            // 请求体已读出,交给回调的是用读出的内容重建的消息
            return crpyCallback.decrpyCallback(new OwnHttpInputMessage(new ByteArrayInputStream(read.getBytes(charEncoding)), httpInputMessage.getHeaders()));
        }
        // The decryption type's logic receives the raw text plus all settings.
        String decryStr = sysCrpyProperties.getDecrpyType().logic(read,sysCrpyProperties);
        CommonUtil.isConsolePrint(sysCrpyProperties.isConsolePrint(),"解密方式:"+sysCrpyProperties.getDecrpyType()+",解密后的字符串:"+decryStr);
        // Re-encoding with the charset used for reading keeps bytes consistent for the downstream
        // converter.
        InputStream byteArrayInputStream = new ByteArrayInputStream(decryStr.getBytes(charEncoding));
        return new OwnHttpInputMessage(byteArrayInputStream,httpInputMessage.getHeaders());
    }
    @Override
    public Object afterBodyRead(Object o, HttpInputMessage httpInputMessage, MethodParameter methodParameter, Type type, Class<? extends HttpMessageConverter<?>> aClass) {
        // Decryption already happened before conversion, so the object passes through.
        return o;
    }

    @Override
    public Object handleEmptyBody(Object o, HttpInputMessage httpInputMessage, MethodParameter methodParameter, Type type, Class<? extends HttpMessageConverter<?>> aClass) {
        return o;
    }
}
