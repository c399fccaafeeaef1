/*
 * Default dictionary callback that returns a new empty list for any code, so tagged fields are
 * never converted.
 */
package com.valbevio.concise.until.core.dict;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 方法回调
 */
public class SysDictCallback implements DictCallback {
    @Override
    public List<SysDictPo> dictCallback(String code) {
        return new ArrayList<>();
    }
}
