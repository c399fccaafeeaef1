/*
 * Registers the operation log aspect as untilSystemOpLogAop. It binds SysOpLogProperties and
 * imports the context holder and the default SysOpLogCallback.
 */
package com.valbevio.concise.until.conf;

import com.valbevio.concise.until.core.AppContextUtil;
import com.valbevio.concise.until.core.oplog.SysOpLogCallback;
import com.valbevio.concise.until.core.oplog.SystemOpLogAop;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * 操作日志,concise.until.oplog.enable=true 时开启
 */
@Configuration
@ConditionalOnProperty(prefix = "concise.until.oplog", name = "enable", havingValue = "true")
@EnableConfigurationProperties(SysOpLogProperties.class)
@Import({AppContextUtil.class, SysOpLogCallback.class})
public class SysOpLogAutoConfiguration {

    // The condition sits on the class, so without enable=true the aspect, the properties binding
    // and the default callback are all left out together.
    @Bean
    public SystemOpLogAop untilSystemOpLogAop() {
        return new SystemOpLogAop();
    }
}
