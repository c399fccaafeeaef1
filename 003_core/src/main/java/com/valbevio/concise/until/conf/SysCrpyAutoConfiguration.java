/*
 * Binds SysCrpyProperties and imports the context holder, the default SysCrpyCallback and the
 * response advice, regardless of settings. The context holder lets the crypt code look up the
 * chosen callback bean by type.
 */
package com.valbevio.concise.until.conf;

import com.valbevio.concise.until.core.AppContextUtil;
import com.valbevio.concise.until.core.crypt.DecryptRequestAop;
import com.valbevio.concise.until.core.crypt.EncryptResponseBodyAdvice;
import com.valbevio.concise.until.core.crypt.SysCrpyCallback;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * 请求解密/返回加密:EncryptResponseBodyAdvice 自行判断 or-encrypt,
 * 解密切面只在 concise.until.crpy.or-decrypt=true 时注册
 */
@Configuration
@EnableConfigurationProperties(SysCrpyProperties.class)
@Import({AppContextUtil.class, SysCrpyCallback.class, EncryptResponseBodyAdvice.class})
public class SysCrpyAutoConfiguration {

    // If the property is missing or set to anything other than true, the aspect bean is not
    // created and request parameters reach controllers still encrypted.
    @Bean
    @ConditionalOnProperty(prefix = "concise.until.crpy", name = "or-decrypt", havingValue = "true")
    public DecryptRequestAop decryptRequestAop() {
        return new DecryptRequestAop();
    }
}
