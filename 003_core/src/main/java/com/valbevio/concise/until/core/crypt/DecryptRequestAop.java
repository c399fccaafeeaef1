/*
 * Decrypts the arguments of every method in @Controller or @RestController classes before the
 * method runs. The around advice reads the current request for logging and honours IgnoreCryptTag,
 * on the method first and then on the class. It then either passes the raw arguments to a
 * configured CrpyCallback bean or rebuilds them through dealWith and getDecryValue, which walk
 * beans, lists, strings and basic types and apply the configured DecrpyType. The throwing advice
 * turns any exception from an advised method into a CustomException.
 */
package com.valbevio.concise.until.core.crypt;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;

import com.valbevio.concise.until.conf.SysCrpyProperties;
import com.valbevio.concise.until.core.AppContextUtil;
import com.valbevio.concise.until.core.exception.CustomException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Order(value = 1)
public class DecryptRequestAop {
    private static final Logger log = LoggerFactory.getLogger(DecryptRequestAop.class);

    @Resource(type = SysCrpyProperties.class)
    private SysCrpyProperties sysCrpyProperties;

    /**
     * 带有@Controller或者@RestController注解的类中的方法
     */
    @Pointcut("@within(org.springframework.stereotype.Controller) || @within(org.springframework.web.bind.annotation.RestController)")
    private void decryptRequestAspect() {
    }

    /**
     * A current servlet request is required: outside a request-bound thread, requireNonNull throws
     * before any argument is touched.
     */
    @Around(value = "decryptRequestAspect()", argNames = "joinPoint")
    protected Object aopBefore(ProceedingJoinPoint joinPoint) throws Throwable {
        //获取请求
        HttpServletRequest request =
                ((ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes()))
                        .getRequest();
        if(sysCrpyProperties.isConsolePrint())
            log.info("请求路径:{}:{};类名称:{};方法名称:{}", request.getMethod(), request.getRequestURI(),
                    joinPoint.getTarget().getClass().getName(), joinPoint.getSignature().getName());
        //需要忽略加解密
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        final IgnoreCryptTag methodIgnoreCryptTag = methodSignature.getMethod().getAnnotation(IgnoreCryptTag.class);
        // Only a true igDecrpy returns early; a method tag with igDecrpy false falls through, so a
        // class tag can still skip decryption.
        if (methodIgnoreCryptTag != null && methodIgnoreCryptTag.igDecrpy()) {
            return joinPoint.proceed();
        }
        final IgnoreCryptTag classIgnoreCryptTag = joinPoint.getTarget().getClass().getAnnotation(IgnoreCryptTag.class);
        if (classIgnoreCryptTag != null && classIgnoreCryptTag.igDecrpy()) {
            return joinPoint.proceed();
        }
        //获取参数
        Object[] args = joinPoint.getArgs();
        // The callback bean is looked up by the configured type on each call; its returned array
        // goes straight to proceed, so it must match the target method's parameters in count and
        // type.
        if(sysCrpyProperties.isOwnLogic()){//自定义实现
            if(sysCrpyProperties.isConsolePrint())
                log.info("自定义解密方式");
            CrpyCallback crpyCallback = AppContextUtil.getApplicationContext()
                    .getBean(sysCrpyProperties.getCallback());
            Object[] obj = crpyCallback.decrpyCallback(args);
            return joinPoint.proceed(obj);
        }
        // Results go into a new array of the same length, so args itself is not overwritten; beans
        // inside it are still changed in place by getDecryValue.
        final Object[] decrypt = new Object[args.length];
        Object[] objects = dealWith(args, decrypt);
        if(sysCrpyProperties.isConsolePrint())
            log.info("请求参数解密后:{}",objects);
        return joinPoint.proceed(objects);
    }

    /**
     * 正常返回后
     */
    @AfterReturning(pointcut = "decryptRequestAspect()")
    protected void aopAfterReturning() {
    }

    /**
     * 异常返回
     *
     * @param throwable 抛出的异常
     */
    @AfterThrowing(pointcut = "decryptRequestAspect()", throwing = "throwable")
    protected void aopAfterThrowing(Throwable throwable) {
        if(sysCrpyProperties.isConsolePrint())
            log.error("异常堆栈:{}:{}",throwable.getStackTrace()[0], throwable.getMessage());
        // The original exception type and cause are not kept: only its top stack frame and its
        // message are carried into the CustomException.
        throw new CustomException(throwable.getStackTrace()[0]+";" + throwable.getMessage());
    }

    /**
     * 方法执行后
     *
     * @param joinPoint 连接点
     */
    @After(value = "decryptRequestAspect()", argNames = "joinPoint")
    protected void aopAfter(JoinPoint joinPoint) {
    }
    /**
     * 参数处理
     *
     * @param original 原始数据
     * @param decrypt  解密数据
     * @return 解密数据后返回值
     */
    private Object[] dealWith(final Object[] original, final Object[] decrypt) {
        // Position i of the result holds the processed value of argument i, keeping the order
        // proceed expects.
        for (int i = 0; i < original.length; i++) {
            Object data = original[i];
            decrypt[i] = getDecryValue(data);
        }
        return decrypt;
    }

    /**
     * Recursive: a bean has its own and its direct superclass fields decrypted in place and is
     * returned itself, a List becomes a new list of processed elements, basic types and strings go
     * to the configured DecrpyType, and anything else comes back unchanged. Null yields null.
     */
    private Object getDecryValue(Object data){
        if (data == null) {
            return null;
        }
        //bean格式 , 解析出所有的字段属性 ,将属性依次解密
        if (BeanUtil.isBean(data.getClass())) {
            Field[] declaredFields = data.getClass().getDeclaredFields();
            // Only the direct superclass is scanned; fields declared further up the hierarchy are
            // not visited.
            Field[] superFields = data.getClass().getSuperclass().getDeclaredFields();
            List<Field> fieldList = new ArrayList<>();
            if (ArrayUtil.isNotEmpty(declaredFields)) {
                fieldList.addAll(Arrays.asList(declaredFields));
            }
            if (ArrayUtil.isNotEmpty(superFields)) {
                fieldList.addAll(Arrays.asList(superFields));
            }
            for (Field field : fieldList) {
                // Only fields whose declared type is exactly java.util.List take this path; fields
                // of other collection types fall through to logic below.
                if (field.getType() == List.class) {
                    Object fieldValue = ReflectUtil.getFieldValue(data, field.getName());
                    // 逐个元素解密(为 null 时原样返回),解密后的 List 写回字段
                    ReflectUtil.setFieldValue(data, field, getDecryValue(fieldValue));
                    continue;
                }
                Object fieldValue = ReflectUtil.getFieldValue(data, field.getName());
                // 为 null 的属性不解密
                if (fieldValue == null) {
                    continue;
                }
                // Any other non-null field goes through logic whatever its declared type, and the
                // returned value, a String for the configured types, is written back by
                // reflection.
                Object decryStr = sysCrpyProperties.getDecrpyType().logic(fieldValue, sysCrpyProperties);
                ReflectUtil.setFieldValue(data, field, decryStr);
            }
            return data;
        } else if (ObjectUtil.isBasicType(data)) {
            //基本类型解密 取其二次封装类型使用
            return sysCrpyProperties.getDecrpyType().logic(data,sysCrpyProperties);
        } else if (data instanceof List) {
            List<Object> list = (List) data;
            //将List集合中的每个元素都解密
            List<Object> decryList = new ArrayList<>();
            // The caller's list object is not modified; elements that are beans are still
            // decrypted in place.
            for (Object t : list) {
                decryList.add(getDecryValue(t));
            }
            return decryList;
        } else if (data instanceof String) {
            //普通字符串
            return sysCrpyProperties.getDecrpyType()
                    .logic(data,sysCrpyProperties);
        }
        return data;
    }


}
