package com.valbevio.concise.core.dict;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import com.valbevio.concise.until.core.AppContextUtil;
import com.valbevio.concise.core.dict.config.SysDictProperties;
import com.valbevio.concise.core.dict.entity.SysDict;
import com.valbevio.concise.core.dict.tags.SysDictTag;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SysDictCover {

    private static final Logger log = LoggerFactory.getLogger(SysDictCover.class);
    @Resource(type = SysDictProperties.class)
    private SysDictProperties sysDictProperties;

    /**
     * 数据字典对象转换方法— 单个对象 转为本地字典 数据库值 转换 前端值
     *
     * @param data 数据
     */
    public <T> void attrConvert(T data) {
        coverConvert(data, false);
    }


    /**
     * 数据字典单个对象转换方法— 单个对象 转为本地字典 isToCode 数据库是值 前端需要展示本地的描述 true:前端值 转换 数据库值false:数据库值 转换 前端值
     *
     * @param data 数据
     */
    public <T> void attrConvert(T data, boolean isToCode) {
        coverConvert(data, isToCode);
    }


    /**
     * 数据字典批量对象转换方法— 批量对象 转为本地字典 数据库值 转换 前端值
     *
     * @param data 数据
     */
    public <T> void attrConverts(List<T> data) {
        coverConverts(data, false);
    }

    /**
     * 数据字典批量对象转换方法— 批量对象 转为本地字典 isToCode 数据库是值 前端需要展示本地的描述 true:前端值 转换 数据库值false:数据库值 转换 前端值
     *
     * @param data 数据
     */
    public <T> void attrConverts(List<T> data, boolean isToCode) {
        coverConverts(data, isToCode);
    }

    /**
     * 数据字典单个对象转换方法— 单个对象 转为本地字典 数据库值 转换 前端值
     *
     * @param data 数据
     */
    public <T> void coverConvert(T data) {
        getDeclaredFields(false, data);
    }


    /**
     * 数据字典单个对象转换方法— 单个对象 转为本地字典isToCode 数据库是值 前端需要展示本地的描述 true:前端值 转换 数据库值false:数据库值 转换 前端值
     * @param data 数据
     */
    public <T> void coverConvert(T data, boolean isToCode) {
        getDeclaredFields(isToCode, data);
    }

    /**
     * 数据字典批量对象转换方法— 批量对象 转为本地字典 数据库值 转换 前端值
     *
     * @param data 数据
     */
    public <T> void coverConverts(List<T> data) {
        if (!CollUtil.isEmpty(data)) {
            data.forEach(it -> getDeclaredFields(false, it));
        }
    }

    /**
     * 数据字典批量对象转换方法— 批量对象 转为本地字典 isToCode 数据库是值 前端需要展示本地的描述 true:前端值 转换 数据库值false:数据库值 转换 前端值
     *
     * @param data 数据
     */
    public <T> void coverConverts(List<T> data, boolean isToCode) {
        if (!CollUtil.isEmpty(data)) {
            data.forEach(it -> getDeclaredFields(isToCode, it));
        }
    }


    private <T> void getDeclaredFields(boolean isToCode, T it) {
        List<Field> fieldList = getAllFields(it);
        // Only fields whose modifiers are exactly final, static or private static final are
        // skipped, so private final still passes.
        List<Field> collect = fieldList.stream().filter(item -> item.getModifiers() != Modifier.FINAL && item.getModifiers() != Modifier.STATIC && item.getModifiers() != (Modifier.PRIVATE | Modifier.STATIC | Modifier.FINAL)).collect(Collectors.toList());
        for (Field field : collect) {
            getField(it, field, isToCode);
        }
    }

    private <T> List<Field> getAllFields(T it) {
        // Only the direct superclass is scanned, not further ancestors. Its fields are listed
        // before the class's own.
        Field[] superFields = it.getClass().getSuperclass().getDeclaredFields();
        Field[] fields = it.getClass().getDeclaredFields();
        List<Field> fieldList = new ArrayList<>();
        // 父类
        if (ArrayUtil.isNotEmpty(superFields)) {
            fieldList.addAll(Arrays.asList(superFields));
        }
        // 自己类
        if (ArrayUtil.isNotEmpty(fields)) {
            fieldList.addAll(Arrays.asList(fields));
        }
        return fieldList;
    }

    private <T> void getField(T data, Field field, boolean isToCode) {
        // A List field is converted element by element through coverConverts, which calls back
        // into this method, and a null or empty list does nothing. The field still goes on to the
        // annotation check below.
        if (List.class.equals(field.getType())) {
            // 属性是对应一个List<T>List<T>数据拆开走for循环 每一个list泛型对象再走当前方法 直到不是List
            coverConverts((List<T>) ReflectUtil.getFieldValue(data, field.getName()), isToCode);
        }
        SysDictTag annotation = field.getAnnotation(SysDictTag.class);
        if (ObjectUtil.isNotNull(annotation)) {
            // 存在字典扫描注解
            Object fieldValue = ReflectUtil.getFieldValue(data, field.getName());
            // Null or empty values, such as "" or an empty collection, are left unchanged.
            if (ObjectUtil.isNull(fieldValue) || ObjectUtil.isEmpty(fieldValue)) {
                log.warn(field.getName() + ":属性数值为空");
                return;
            }
            // 解析数据字典
            String dictCode = annotation.dictCode();
            if (StrUtil.isBlank(dictCode)) {
                log.warn(dictCode + ":code数值为空");
                return;
            }
            // The callback bean is fetched from the application context on every annotated field,
            // using the configured callback setting.
            DictCallback dictBack = AppContextUtil.getApplicationContext().getBean(sysDictProperties.getCallback());
            List<SysDict> sysDicts = dictBack.dictCallback(dictCode, field);
            // With SysDictCallback this list is always empty, so conversion stops here.
            if (CollUtil.isEmpty(sysDicts)) {
                log.warn("检查字典{}是否正确,字典数据为空", dictCode);
                return;
            }
            // 根据类型 标注 字典 填充数据
            sysDictProperties.getCoverType().logic(sysDictProperties, annotation, isToCode, data, field, sysDicts);
        }
    }
}
