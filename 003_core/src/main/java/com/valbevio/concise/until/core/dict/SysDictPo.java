package com.valbevio.concise.until.core.dict;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * @ClassName SysDictPo
 */
@Getter
@Setter
@Accessors(chain = true)
@ToString
public class SysDictPo implements Serializable {

    /**
     * 字典名称
     */
    private String name;

    /**
     * 字典编码
     */
    private String code;
}
