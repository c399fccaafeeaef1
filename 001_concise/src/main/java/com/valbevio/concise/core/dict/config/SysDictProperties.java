/*
 * Binds the concise.dict settings, mainly the dictionary mode and the callback class. After
 * binding, it stores that class under the key "dict" so that getCallback can return it.
 */
package com.valbevio.concise.core.dict.config;

import com.valbevio.concise.core.dict.DictCallback;
import com.valbevio.concise.core.dict.SysDictCallback;
import com.valbevio.concise.core.dict.enums.SysDictEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * @Description : 组装为自动读取配置的参数类
 */
@Configuration(value = "dictProperties")
@ConfigurationProperties(prefix = "concise.dict")
@Data
public class SysDictProperties implements InitializingBean {
     /**
      * Holds at most one entry, which afterPropertiesSet fills in; until that runs, getCallback
      * returns null.
      */
     private final Map<String, Class<? extends DictCallback>> callbackContainer = new ConcurrentHashMap<>(2);
     private SysDictEnum coverType = SysDictEnum.COVER;
     /**
      * Defaults to SysDictCallback when no value is bound from configuration.
      */
     private Class<? extends DictCallback> sysDictCallback = SysDictCallback.class;

    @Override
    public void afterPropertiesSet() {
        // Spring calls this after binding, so the stored class is the configured one, or the
        // default when nothing was bound.
        callbackContainer.put("dict",sysDictCallback);
    }
    public Class<? extends DictCallback> getCallback(){
        return callbackContainer.get("dict");
    }
}
