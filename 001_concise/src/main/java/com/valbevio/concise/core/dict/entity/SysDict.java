/*
 * One dictionary entry that pairs a code with its display name; SysDictEnum looks entries up by
 * one of these and emits the other. Setters return this, so calls can be chained.
 */
package com.valbevio.concise.core.dict.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * @Description : 字典表实体映射类
 *                  属性字段根据业务的定义 ，根据表名 code , name 获取集合的值
 */
@Getter
@Setter
@ToString
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
public class SysDict implements Serializable {
    private String code;
    private String name;
}
