/*
 * Two dictionary modes that rewrite an annotated String or Object field by mapping each delimited
 * value through a list of SysDict entries. Both constants end in setFieldValue, which splits the
 * field value, maps the pieces in getGroup and writes the comma-joined result to the field named
 * by the field name plus the constant's prefix. COVER's empty prefix writes back onto the field
 * itself. ATTRIBUTE's "DictTag" writes to a sibling field such as statusDictTag, which must
 * already exist on the class.
 */
package com.valbevio.concise.core.dict.enums;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;

import com.valbevio.concise.core.dict.config.SysDictProperties;
import com.valbevio.concise.core.dict.entity.SysDict;
import com.valbevio.concise.core.dict.tags.SysDictTag;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description : 枚举类型 这里定义了不同的逻辑处理
 */
public enum SysDictEnum {
    /**
     * With an empty prefix the target name equals the field's own name, so the mapped text
     * replaces the original value.
     */
    COVER("cover", "") {
        @Override
        public <T> void logic(SysDictProperties sysDictProperties, SysDictTag annotation, boolean isToCode, T data, Field field, List<SysDict> sysDicts) {
            setFieldValue(COVER, annotation, isToCode, data, field, sysDicts);
        }

    },
    /**
     * 属性值模式
     */
    ATTRIBUTE("attribute", "DictTag") {
        @Override
        public <T> void logic(SysDictProperties sysDictProperties, SysDictTag annotation, boolean isToCode, T data, Field field, List<SysDict> sysDicts) {
            String dictFieldName = field.getName() + getPrefix();
            // ReflectUtil.getField returns null when the class lacks the sibling field; in that
            // case only a warning is logged and data is left untouched.
            Field dictField = ReflectUtil.getField(data.getClass(), dictFieldName);
            if (ObjectUtil.isNull(dictField)) {
                log.warn("Please add Field {} in {}", dictFieldName, data.getClass());
            } else {
                setFieldValue(ATTRIBUTE, annotation, isToCode, data, field, sysDicts);
            }
        }
    };
    private static final Logger log = LoggerFactory.getLogger(SysDictEnum.class);
    private final String coverType;

    private final String prefix;

    SysDictEnum(String coverType, String prefix) {
        this.coverType = coverType;
        this.prefix = prefix;
    }

    /**
     * 根据指定属性去重
     * @param keyExtractor
     * @param <T>
     * @return
     */
    private  <T> Predicate<T> distByAttr(Function<? super T, ?> keyExtractor) {
        // Each call makes a fresh map, so duplicates are tracked only within one stream. The
        // predicate keeps the first element for each key and rejects later ones, e.g. keys 1, 1, 2
        // let through the first 1 and the 2.
        final HashMap<Object,Boolean> map = new HashMap<>();
        return t -> map.putIfAbsent(keyExtractor.apply(t),Boolean.TRUE) == null;
    }

    /**
     * The base body does nothing; both constants override it.
     */
    public <T> void logic(SysDictProperties sysDictProperties, SysDictTag annotation, boolean isToCode, T data, Field field, List<SysDict> sysDicts) {
    }

    /**
     * 一次请求做分组的查询
     * @param isToCode
     * @param sysDicts
     * @param fieldValues
     * @return
     */
    private List<String> getGroup(boolean isToCode, List<SysDict> sysDicts, List<String> fieldValues) {
        List<String> vList = new LinkedList<>();
        Map<String, List<SysDict>> group;
        // When isToCode is true, values are looked up by name and codes are emitted; when false,
        // they are looked up by code and names are emitted. Grouping uses the same key the filter
        // deduplicated on, so each group holds one entry, and for a duplicated key the first entry
        // wins.
        if (isToCode) {
            group = sysDicts.stream().filter(distByAttr(SysDict::getName))
                        .collect(Collectors.groupingBy(SysDict::getName));
        } else {
            group = sysDicts.stream().filter(distByAttr(SysDict::getCode))
                    .collect(Collectors.groupingBy(SysDict::getCode));

        }
        // Values absent from the dictionary are kept as they are: with entries 1-男 and 2-女,
        // isToCode false and values [1, 3], the result is [男, 3].
        for (String fieldValue : fieldValues) {
            List<SysDict> list = group.get(fieldValue);
            if (CollUtil.isNotEmpty(list)) {
                List<String> collect;
                if (isToCode) {
                    collect = list.stream().filter(distByAttr(SysDict::getCode)).map(SysDict::getCode).collect(Collectors.toList());
                } else {
                    collect = list.stream().filter(distByAttr(SysDict::getName)).map(SysDict::getName).collect(Collectors.toList());
                }
                vList.addAll(collect);
            } else {
                vList.add(fieldValue);
            }
        }
        return vList;
    }


    <T> void setFieldValue(SysDictEnum sysDictEnum, SysDictTag annotation, boolean isToCode, T data, Field field, List<SysDict> sysDicts) {
        //只处理 String 或 Object 类型的字段
        if (String.class.equals(field.getType()) || Object.class.equals(field.getType())) {
            // limiter is passed to String.split, which treats it as a regular expression.
            String limiter = annotation.limiter();
            Object fieldValue = ReflectUtil.getFieldValue(data, field.getName());
            // A null value leaves the field unchanged.
            if (ObjectUtil.isNull(fieldValue)) {
                log.warn("coverType:{},{}:属性数值为空", sysDictEnum, field.getName());
                return;
            }
            //分割取数  其中的数一定是唯一的
            String[] values = ArrayUtil.distinct(fieldValue.toString().split(limiter));
            List<String> reBlank = Arrays.stream(values).filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            // A value made only of delimiters or blanks also leaves the field unchanged.
            if (CollUtil.isEmpty(reBlank)) {
                log.warn("coverType:{},{}:属性数值为空", sysDictEnum, field.getName());
                return;
            }
            List<String> group = getGroup(isToCode, sysDicts, reBlank);
            // The output is always joined with a comma, whatever the limiter was.
            ReflectUtil.setFieldValue(data, field.getName() + sysDictEnum.getPrefix(), String.join(",", group));
        } else {
            log.error("Please set {} 数据类型为 'String' or 'Object'", field.getName());
        }
    }
    public String getCoverType() {
        return coverType;
    }

    /**
     * This is the suffix appended to the field name to find the field that receives the result.
     */
    public String getPrefix() {
        return prefix;
    }
}
