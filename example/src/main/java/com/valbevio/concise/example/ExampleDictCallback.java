/*
 * Answers dictionary lookups from a map filled once in the constructor with "sex" and "status"
 * entries; the Field argument is not consulted.
 */
package com.valbevio.concise.example;

import com.valbevio.concise.core.dict.DictCallback;
import com.valbevio.concise.core.dict.entity.SysDict;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 调用方自己的字典表,这里放在内存中
 */
@Component
public class ExampleDictCallback implements DictCallback {

    private final Map<String, List<SysDict>> table = new HashMap<>();

    public ExampleDictCallback() {
        table.put("sex", Arrays.asList(new SysDict("1", "男"), new SysDict("2", "女")));
        table.put("status", Arrays.asList(new SysDict("1", "待审核"), new SysDict("2", "审核通过")));
    }

    @Override
    public List<SysDict> dictCallback(String code, Field field) {
        // Any other code, null included, yields an empty list instead of null.
        return table.getOrDefault(code, Collections.emptyList());
    }
}
