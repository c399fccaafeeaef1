/*
 * Registers the dictionary converter as the bean untilDictCover. It binds SysDictProperties and
 * imports the context holder and the default SysDictCallback so the converter can find its
 * callback by type.
 */
package com.valbevio.concise.until.conf;

import com.valbevio.concise.until.core.AppContextUtil;
import com.valbevio.concise.until.core.dict.SysDictCallback;
import com.valbevio.concise.until.core.dict.SysDictCover;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * 数据字典转换,始终开启
 */
@Configuration
@EnableConfigurationProperties(SysDictProperties.class)
@Import({AppContextUtil.class, SysDictCallback.class})
public class SysDictAutoConfiguration {

    // Unlike the crypt aspect and the operation log aspect, this bean has no condition, so it
    // exists whenever this configuration is loaded.
    @Bean
    public SysDictCover untilDictCover() {
        return new SysDictCover();
    }
}
