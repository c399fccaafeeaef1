package com.valbevio.concise.until.core.dict;

import java.util.List;

/**
 * @ClassName DictCallback
 */
public interface DictCallback {


    /**
     * 字典方法回调
     *
     * @param code 字典编码
     * @return 字典数据集合
     */
    List<SysDictPo> dictCallback(String code);
}
