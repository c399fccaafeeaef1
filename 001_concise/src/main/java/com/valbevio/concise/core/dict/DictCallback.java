/*
 * Contract for supplying a dictionary code's entries, given the field being converted.
 */
package com.valbevio.concise.core.dict;

import com.valbevio.concise.core.dict.entity.SysDict;

import java.lang.reflect.Field;
import java.util.List;

public interface DictCallback {
    /**
     * 获取local 数据字典数据表数据
     * @return {@link List}
     */
    List<SysDict> dictCallback(String code, Field field);
}
