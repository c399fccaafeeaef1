/*
 * Settings bound from properties under concise.global.rex, with lombok generating the accessors
 * that GlobalRex reads.
 */
package com.valbevio.concise.core.rex.config;

import com.valbevio.concise.core.rex.RexCallBack;
import com.valbevio.concise.core.rex.SysRexCallBack;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration("sysGlobalRexProperties")
@ConfigurationProperties(prefix = "concise.global.rex")
@Data
public class SysGlobalRexProperties {
    // 是否开启自动全局控制器
    private boolean enable = false;
    // 控制台打印异常
    private boolean consolePrint = false;
    //接口白名单，逗号分割
    private String ignoreReturnWhitelist;
    // 自定义回调
    private Class<? extends RexCallBack> rexCustomBack = SysRexCallBack.class;
}
