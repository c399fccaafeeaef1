/*
 * Registers the operation-log aspect and its supporting beans only when concise.oplog.enable
 * equals the string "true"; otherwise nothing here loads. When active, it binds SysOpLogProperties
 * and imports the context utility, the log tool, the default callback and the global properties
 * class as beans next to the aspect.
 */
package com.valbevio.concise.core.oplog.config;

import com.valbevio.concise.until.core.AppContextUtil;
import com.valbevio.concise.core.oplog.SysOpLogCallback;
import com.valbevio.concise.core.oplog.SystemOpLogAop;
import com.valbevio.concise.core.oplog.tools.OpLogUntil;
import com.valbevio.concise.core.rex.config.SysGlobalRexProperties;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * @Description 开启系统操作记录增强
 */
@Configuration
@ConditionalOnProperty(prefix = "concise.oplog", name = "enable", havingValue = "true")
@EnableConfigurationProperties(value = SysOpLogProperties.class)
@Import(value = {AppContextUtil.class, OpLogUntil.class, SysOpLogCallback.class, SysGlobalRexProperties.class})
public class SysOpLogAutoConfiguration {

    // Built with its no-argument constructor, but because it is returned as a container bean,
    // Spring fills any injection points it declares after this method returns.
    @Bean
    public SystemOpLogAop systemOpLogAop() {
        return new SystemOpLogAop();
    }
}
