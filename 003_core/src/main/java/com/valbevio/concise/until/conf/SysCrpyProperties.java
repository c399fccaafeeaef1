/*
 * Binds concise.until.crpy into switches, the charset, algorithm choices, key material and the
 * callback class used by the crypt code.
 */
package com.valbevio.concise.until.conf;

import com.valbevio.concise.until.core.ConciseConstants;
import com.valbevio.concise.until.core.crypt.CrpyCallback;
import com.valbevio.concise.until.core.crypt.DecrpyType;
import com.valbevio.concise.until.core.crypt.EncrpyType;
import com.valbevio.concise.until.core.crypt.SysCrpyCallback;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 加解密配置
 */
@ConfigurationProperties(prefix = "concise.until.crpy")
@Data
public class SysCrpyProperties {
    // 是否解密请求参数
    private boolean orDecrypt = false;
    // 是否加密返回数据
    private boolean orEncrypt = false;
    // 编码
    private Charset charEncoding = StandardCharsets.UTF_8;
    // 控制台打印
    private boolean consolePrint = false;
    // 使用自定义加解密回调
    private boolean ownLogic = false;
    /**
     * Decryption and encryption types are chosen separately. CrpyTest sets both to the same value
     * for each round trip.
     */
    private DecrpyType decrpyType = DecrpyType.aes;
    private EncrpyType encrpyType = EncrpyType.aes;
    // 为空时使用 ConciseConstants 的默认值
    private String aesKey = "";
    private String saltIv = "";
    // 返回数据中需要加密的字段名
    private String executeCodeName = ConciseConstants.EXECUTE_CODE_NAME;
    // 自定义加解密回调
    private Class<? extends CrpyCallback> sysCrpyCallback = SysCrpyCallback.class;

    /**
     * Returns the same class as the Lombok getter getSysCrpyCallback, under a shorter name.
     */
    public Class<? extends CrpyCallback> getCallback() {
        return sysCrpyCallback;
    }
}
