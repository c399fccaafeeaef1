/*
 * Registers the global advice, its default callback and AppContextUtil, which the advice uses to
 * look up the callback. All three are created only when concise.global.rex.enable is set to true;
 * if the property is missing or has any other value, none of them are created.
 */
package com.valbevio.concise.core.rex.config;

import com.valbevio.concise.until.core.AppContextUtil;
import com.valbevio.concise.core.rex.GlobalRex;
import com.valbevio.concise.core.rex.SysRexCallBack;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@EnableConfigurationProperties({SysGlobalRexProperties.class})
@ConditionalOnProperty(prefix = "concise.global.rex", name = "enable", havingValue = "true")
@Import({AppContextUtil.class, GlobalRex.class, SysRexCallBack.class})
public class SysGlobalRexAutoConfig {
}
