/*
 * Encrypts what @RestController handler methods return before the message converter writes it.
 * supports decides per handler from the orEncrypt switch and IgnoreCryptTag. beforeBodyWrite then
 * hands the body to the configured CrpyCallback bean or, by default, encrypts the configured data
 * field of a bean or JSON string, or the whole body text otherwise, using the configured
 * EncrpyType.
 */
package com.valbevio.concise.until.core.crypt;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valbevio.concise.until.conf.SysCrpyProperties;
import com.valbevio.concise.until.core.AppContextUtil;
import com.valbevio.concise.until.core.CommonUtil;
import com.valbevio.concise.until.core.ConciseConstants;

import java.lang.annotation.Annotation;
import java.nio.charset.Charset;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.core.annotation.Order;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 加密方式
 */
@Order(value = 2)
@ControllerAdvice(annotations = RestController.class)
public class EncryptResponseBodyAdvice implements ResponseBodyAdvice<Object> {

    private static final Logger log = LoggerFactory.getLogger(EncryptResponseBodyAdvice.class);

    private final ObjectMapper objectMapper;

    private final SysCrpyProperties sysCrpyProperties;

    @Autowired
    public EncryptResponseBodyAdvice(ObjectMapper objectMapper, SysCrpyProperties sysCrpyProperties) {
        this.objectMapper = objectMapper;
        this.sysCrpyProperties = sysCrpyProperties;
    }

    @Override
    public boolean supports(MethodParameter methodParameter, Class converterType) {
        //启用对会数据加密 如果为否 则不加密返回数据
        if(sysCrpyProperties.isOrEncrypt()) {
            //方法上的注解
            final IgnoreCryptTag methodAnnotation =
                    methodParameter.getMethodAnnotation(IgnoreCryptTag.class);
            if (methodAnnotation != null) {
                return !methodAnnotation.igEncrpy();
            }
            //类上的注解
            final IgnoreCryptTag classAnnotation =
                    methodParameter.getDeclaringClass().getAnnotation(IgnoreCryptTag.class);
            if (classAnnotation != null) {
                return !classAnnotation.igEncrpy();
            }
            //寻找当前类与方法的所有注解
            Annotation[] classAnnotations = methodParameter.getDeclaringClass().getAnnotations();
            Annotation[] methodAnnotations = methodParameter.getMethodAnnotations();
            Annotation[] all = ArrayUtil.addAll(classAnnotations, methodAnnotations);
            //判断在controller层上有哪些注解

            if (ArrayUtil.isNotEmpty(all)) {
                for (Annotation annotation : all) { //@RestController  @ResultBody类上都有可以进行加密
                    // Annotations are matched by exact type, so a custom annotation that only
                    // carries @ResponseBody as a meta-annotation does not count.
                    if (annotation instanceof ResponseBody || annotation instanceof RestController) {
                        return true;
                    }
                }
            }
        }
        return false; //返回不加返回数据
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
                                  Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request,
                                  ServerHttpResponse response) {
        //获取编码信息 编码格式可以放置filter设置为统一的格式
        final Charset charEncoding = sysCrpyProperties.getCharEncoding();
        //写入消息
        CommonUtil.isConsolePrint(sysCrpyProperties.isConsolePrint(),
                "Charset格式:"+charEncoding+",原始返回数据为:"+body);
        // 验证数据对象是否为空
        if (Objects.isNull(body)) {
            CommonUtil.isConsolePrint(sysCrpyProperties.isConsolePrint(),"返回数据为空");
            // A null body is written as null without reaching the callback or the cipher.
            return null;
        }
        // ownLogic replaces the built-in encryption entirely; whatever the callback returns
        // becomes the body, so it must be something the selected converter can write.
        if(sysCrpyProperties.isOwnLogic()){//自定义实现
            CommonUtil.isConsolePrint(sysCrpyProperties.isConsolePrint(),"自定义解密方式");
            CrpyCallback crpyCallback = AppContextUtil.getApplicationContext().getBean(sysCrpyProperties.getCallback());
            return crpyCallback.encrpyCallback(body);
        }
        return getBodyWriteData(body, sysCrpyProperties);
    }

    /**
     * 返回数据处理
     * @param body 入参值
     * @param sysCrpyProperties 配置属性
     * @return 返回加密数据
     */
    private Object getBodyWriteData(Object body, SysCrpyProperties sysCrpyProperties) {
        // The bean is serialized to a JSONObject, its data field is encrypted when present, and a
        // new instance of the same class is built from it, so the encrypted text has to fit that
        // field's type.
        if (BeanUtil.isBean(body.getClass())) {
            final JSONObject jsonObject = JSONUtil.parseObj(body);
            getKeyData(sysCrpyProperties, jsonObject);
            return JSONUtil.toBean(jsonObject, body.getClass());
        }
        // A JSON string is returned as a JSON string with only the data field replaced; for
        // example, {"code":0,"data":"abc"} keeps code as 0.
        if (body.getClass() == String.class && JSONUtil.isJson(body.toString())) {
           final JSONObject jsonObject = JSONUtil.parseObj(body.toString());
            getKeyData(sysCrpyProperties, jsonObject);
            return JSONUtil.toJsonStr(jsonObject);
        }
        // Any other body, including non-JSON text and numbers, is encrypted as its string form.
        return sysCrpyProperties.getEncrpyType().logic(StrUtil.toString(body), sysCrpyProperties);
    }

    /**
     * 获取对应值key的值加密
     * @param sysCrpyProperties 属性
     * @param jsonObject 数据
     */
    private void getKeyData(SysCrpyProperties sysCrpyProperties, JSONObject jsonObject) {
        // Unlike EncrpyType.symLogic, a blank configured field name falls back to data here.
        String executeCodeName = StrUtil.blankToDefault(sysCrpyProperties.getExecuteCodeName(),
                ConciseConstants.EXECUTE_CODE_NAME);
        Object data = jsonObject.get(executeCodeName);
        if(!Objects.isNull(data)){
            // The field value is stringified first, so a number or a nested object is encrypted as
            // text; for the cipher types, a value that is itself JSON holding that field goes
            // through symLogic and returns as a JSONObject with only the inner field encrypted.
            Object logic = sysCrpyProperties.getEncrpyType().logic(StrUtil.toString(data),sysCrpyProperties);
            jsonObject.set(executeCodeName,logic);
        }
    }
}
