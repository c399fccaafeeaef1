package com.valbevio.concise.until.conf;

import com.valbevio.concise.until.core.result.ReturnCallBack;
import com.valbevio.concise.until.core.result.SysReturnCallBack;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 全局返回体包装配置
 */
@ConfigurationProperties(prefix = "concise.global.return")
@Data
public class SysGlobaReturnProperties {
    // 无 @ResponseBody/@RestController 时是否包装
    private boolean enable = false;
    // 控制台打印
    private boolean consolePrint = false;
    // 是否使用自定义返回体回调
    private boolean orResultCustom = false;
    // 自定义返回体回调
    private Class<? extends ReturnCallBack> resultCustomBack = SysReturnCallBack.class;
}
