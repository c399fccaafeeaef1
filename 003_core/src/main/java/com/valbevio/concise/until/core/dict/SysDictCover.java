/*
 * Rewrites fields marked with SysDictTag, in place, between dictionary names and codes using
 * reflection. convert and converts pass each object to getDeclaredFields. That method takes the
 * fields of the object's class and its direct superclass through getAllFields, which first
 * converts untagged List fields, and hands each field to getField. getField fetches the entries
 * for the tag's dictCode from a DictCallback bean chosen by sysDictProperties. It matches the
 * field's split value against names when isToCode is true, or against codes otherwise, and writes
 * the mapped result back. Every failure goes through printExecMsg, which throws CustomException
 * unless ignoreExec is set.
 */
package com.valbevio.concise.until.core.dict;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ClassUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import com.valbevio.concise.until.conf.SysDictProperties;
import com.valbevio.concise.until.core.AppContextUtil;
import com.valbevio.concise.until.core.exception.CustomException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName SysDictCover
 */
public class SysDictCover {

    private static final Logger log = LoggerFactory.getLogger(SysDictCover.class);

    /**
     * Supplies ignoreUnMatchShow, the callback lookup and ignoreExec; it has no setter, so it must
     * be injected before any tagged field is reached.
     */
    @Resource(type = SysDictProperties.class)
    private SysDictProperties sysDictProperties;

    /**
     * 字典转换
     *
     * @param data
     * @param <T>
     */
    public <T> void convert(T data, boolean isToCode) {
        // Single-object entry point: isToCode true maps names to codes, false maps codes to names.
        getDeclaredFields(isToCode, data);
    }

    /**
     * 集合字典转换
     *
     * @param data
     * @param <T>
     */
    public <T> void converts(List<T> data, boolean isToCode) {
        // A null or empty list is skipped. Elements are converted on a parallel stream, so a
        // CustomException from one element ends the call while other elements may already be
        // rewritten.
        if (!CollUtil.isEmpty(data)) {
            data.parallelStream().forEach(it -> getDeclaredFields(isToCode, it));
        }
    }


    private <T> void getDeclaredFields(boolean code, T it) {
        //获取所有的属性值
        List<Field> fieldList = getAllFields(it, code);
        // Modifiers are compared as whole values: FINAL alone, STATIC alone and private static
        // final are skipped. Any other mix, such as public static final, is still processed.
        List<Field> collect = fieldList.parallelStream().filter(item -> item.getModifiers() != Modifier.FINAL && item.getModifiers() != Modifier.STATIC && item.getModifiers() != (Modifier.PRIVATE | Modifier.STATIC | Modifier.FINAL))
                .collect(Collectors.toList());
        for (Field f : collect) {
            getField(it, f, code);
        }
    }


    /**
     * 获取父类反射对象
     *
     * @param t
     * @param orCode
     * @param <T>
     * @return
     */
    private <T> List<Field> getAllFields(T t, boolean orCode) {
        // Only the direct superclass is read, so fields declared on higher ancestors are never
        // converted; t must be non-null.
        Field[] supFields = t.getClass().getSuperclass().getDeclaredFields();
        Field[] fields = t.getClass().getDeclaredFields();
        List<Field> fieldList = new ArrayList<>();
        if (ArrayUtil.isNotEmpty(supFields)) {
            fieldList.addAll(Arrays.asList(supFields));
        }
        if (ArrayUtil.isNotEmpty(fields)) {
            fieldList.addAll(Arrays.asList(fields));
        }
        // Elements of every untagged List-typed field are converted before the tag pass on this
        // object runs; a tagged List field is converted once, in getField.
        for (Field field : fieldList) {
            // Matches only fields declared exactly as List, not ArrayList or other subtypes; a
            // null list is ignored by converts.
            if (field.getType() == List.class && field.getAnnotation(SysDictTag.class) == null) {
                converts((List<T>) ReflectUtil.getFieldValue(t, field.getName()), orCode);
            }
        }
        return fieldList;
    }

    private <T> void getField(T t, Field f, boolean orCode) {
        SysDictTag anno = f.getAnnotation(SysDictTag.class);
        if (anno != null) {
            // When true, values missing from the dictionary are kept after the mapped ones in
            // multi-value output.
            boolean isShow = sysDictProperties.isIgnoreUnMatchShow();
            String code = anno.dictCode();
            boolean isFormat = anno.orLimiter();
            String limiter = anno.limiter();
            Object val = ReflectUtil.getFieldValue(t, f.getName());
            // A null value is logged and raises CustomException unless ignoreExec is set;
            // otherwise the field is left unchanged.
            if (Objects.isNull(val)) {
                log.error("字典编码:{},数据:{},属性:{}", code, t, f.getName());
                printExecMsg("属性数值为空");
                return;
            }
            // Primitive and wrapper values such as Integer are skipped entirely, so only other
            // types, such as String or List, are converted.
            if (!ClassUtil.isBasicType(val.getClass())) {
                // The callback is looked up and called for every tagged field of every object. An
                // empty dictionary stops the field even when the value is a List.
                DictCallback dictBack = AppContextUtil.getApplicationContext().getBean(sysDictProperties.getCallback());
                List<SysDictPo> dictPos = dictBack.dictCallback(code);
                if (CollUtil.isEmpty(dictPos)) {
                    log.error("检查字典{}是否正确,字典数据为空", code);
                    printExecMsg(code + "字典数据集合为空");
                    return;
                }
                // List elements are converted recursively using their own tags; the dictionary
                // fetched above is not used for them.
                if (val instanceof List) {
                    ((List) val).forEach(o -> {
                        convert(o, orCode);
                    });
                } else {
                    Object obj = null;
                    // Runs of spaces become commas, so "A  B" becomes "A,B" and splits into two
                    // values with the default limiter.
                    String value = val.toString().replaceAll(" +", ",");
                    if (StrUtil.isBlank(value)) {
                        log.error(f.getName() + "属性数值:{}", value);
                        printExecMsg(f.getName() + "属性数值为空");
                        return;
                    }
                    // Values are de-duplicated, so "1,1,2" gives [1, 2]. The limiter is taken
                    // literally.
                    String[] values = ArrayUtil.distinct(value.split(Pattern.quote(limiter)));
                    List<String> unContain = new ArrayList<>();
                    if (orCode) {
                        // Example: with dictionary [{Male,1},{Female,2}], the value "Female,Male"
                        // matches both entries, kept in dictionary order rather than value order.
                        List<SysDictPo> conCollect = dictPos.parallelStream().filter(item -> ArrayUtil.contains(values, item.getName())).collect(Collectors.toList());
                        if (CollUtil.isNotEmpty(conCollect)) {
                            if (isShow) {
                                List<String> collect = dictPos.parallelStream().map(SysDictPo::getName).collect(Collectors.toList());
                                // With the value "Male,Other", unContain is ["Other"], and with
                                // orLimiter set the result is "1,Other".
                                unContain = Arrays.stream(values).filter(it -> !CollUtil.contains(collect, it)).collect(Collectors.toList());
                            }
                            if (isFormat) {
                                obj = getValue(orCode, isShow, dictPos, conCollect, unContain, limiter);
                            } else {
                                // Single-value mode keeps only the first dictionary match, so
                                // "Male" becomes "1".
                                obj = conCollect.get(0).getCode();
                            }
                        }
                    } else {
                        // Reverse direction: values are matched against codes and replaced by
                        // names, so "1" becomes "Male".
                        List<SysDictPo> conCollect = dictPos.parallelStream().filter(item -> ArrayUtil.contains(values, item.getCode())).collect(Collectors.toList());
                        if (CollUtil.isNotEmpty(conCollect)) {
                            if (isShow) {
                                List<String> collect = dictPos.parallelStream().map(SysDictPo::getCode).collect(Collectors.toList());
                                unContain = Arrays.stream(values).filter(it -> !CollUtil.contains(collect, it)).collect(Collectors.toList());
                            }
                            if (isFormat) {
                                obj = getValue(orCode, isShow, dictPos, conCollect, unContain, limiter);
                            } else {
                                obj = conCollect.get(0).getName();
                            }
                        }
                    }
                    // obj stays null when no value matched any entry.
                    if (Objects.isNull(obj)) {
                        log.error(f.getName() + "转的换数值为空");
                        printExecMsg(f.getName() + "转的换数值为空");
                        return;
                    }
                    // The result is compared with the space-normalised string, so a value whose
                    // mapping is identical is not written back.
                    if (!Objects.equals(value, obj)) {
                        ReflectUtil.setFieldValue(t, f, obj);
                    }
                }
            }
        }
    }

    /**
     * Joins the mapped codes or names with the limiter, in dictionary order, and with isShow
     * appends the unmatched raw values from unContain. Example: matches [{Male,1},{Female,2}] and
     * unContain ["Other"] with orCode give "1,2,Other".
     */
    private Object getValue(boolean orCode, boolean isShow, List<SysDictPo> dictPos, List<SysDictPo> conCollect, List<String> unContain, String limiter) {
        Object obj;
        if (isShow) {
            List<String> collect;
            if (orCode) {
                collect = conCollect.parallelStream().map(SysDictPo::getCode).collect(Collectors.toList());
            } else {
                collect = conCollect.parallelStream().map(SysDictPo::getName).collect(Collectors.toList());
            }
            collect.addAll(unContain);
            obj = collect.parallelStream().collect(Collectors.joining(limiter));
        } else {
            if (orCode) {
                obj = conCollect.parallelStream().map(SysDictPo::getCode).collect(Collectors.joining(limiter));
            } else {
                obj = conCollect.parallelStream().map(SysDictPo::getName).collect(Collectors.joining(limiter));
            }
        }
        return obj;
    }

    /**
     * When ignoreExec is true the message is dropped and the caller just returns, leaving the
     * field as it was.
     */
    private void printExecMsg(String msg) {
        if (!sysDictProperties.isIgnoreExec()) {
            throw new CustomException(msg);
        }
    }

}
