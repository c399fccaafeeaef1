package com.valbevio.concise.core.dict.config;

import com.valbevio.concise.until.core.AppContextUtil;
import com.valbevio.concise.core.dict.SysDictCallback;
import com.valbevio.concise.core.dict.SysDictCover;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * @Description :  ------>数据字典<------
 *                  实体类某一个字段是数据字典类型   如用户状态  1待审核 2未通过 3审核通过 4禁用
 *                  假如在用户实体中需要设定用户状态的值  朴实的写法一般是 private String status; 业务比较简单 这样做也可
 *                  如果有比较复杂的业务 就要写switch写一大段的逻辑了
 *                  加入使用数据字典工具 好比从缸里面取值  ->入缸的值  :  1-待审核|2-未通过|3-审核通过|4-禁用
 *                  如果新增了另一个状态  新增一条记录即可 -> 5-新增
 *                  ===============================================
 *                  COVER模式 (SysDictEnum.COVER)  用缸里面映射出的值覆盖 status 字段本身的值
 *                  如果实体status的值在缸里面不存在则保留原值
 *                  ===============================================
 *                  ATTRIBUTE模式 (SysDictEnum.ATTRIBUTE)  利用java反射 设置某一个已知的属性值
 *                  status 字段的值不会变化
 *                  在实体类中添加一个 statusDictTag 属性 private String statusDictTag，映射结果写入该属性
 *                  status 字段类型须为String或者Object 类型
 */
@Configuration
@EnableConfigurationProperties({SysDictProperties.class})
@Import({AppContextUtil.class, SysDictCallback.class})
public class SysDictAutoConfiguration {
    // SysDictCover is exposed as a bean here. SysDictProperties is bound from the concise.dict
    // prefix, and AppContextUtil and SysDictCallback are imported as beans, so the default
    // callback class named in SysDictProperties exists as a bean in this same context.
    @Bean
    public SysDictCover dictCover(){
        return new SysDictCover();
    }
}
