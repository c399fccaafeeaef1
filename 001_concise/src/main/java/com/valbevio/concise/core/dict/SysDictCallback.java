package com.valbevio.concise.core.dict;

import com.valbevio.concise.core.dict.entity.SysDict;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SysDictCallback implements DictCallback {

    /**
     * 直接返回空 业务中可自行实现
     * @param code  字典code
     * @param field 属性
     * @return {@link List}
     */
    @Override
    public List<SysDict> dictCallback(String code, Field field) {
        // Default implementation: a new empty list every time, so the cover logs a warning and
        // converts nothing.
        return new ArrayList<SysDict>();
    }
}
