/*
 * Builds the Hutool symmetric cipher shared by request decryption and response encryption, and
 * gives the crypt classes a logging switch driven by the console-print flag. The one-argument
 * overload uses the configured decryption type, while encryption callers pass their own type
 * mapped by name onto DecrpyType. Key and IV come from the properties and fall back to the
 * constants when null or empty.
 */
package com.valbevio.concise.until.core;

import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.symmetric.AES;
import cn.hutool.crypto.symmetric.DES;
import cn.hutool.crypto.symmetric.DESede;
import cn.hutool.crypto.symmetric.SM4;
import cn.hutool.crypto.symmetric.SymmetricCrypto;

import com.valbevio.concise.until.conf.SysCrpyProperties;
import com.valbevio.concise.until.core.crypt.DecrpyType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonUtil {
    private static final Logger log = LoggerFactory.getLogger(CommonUtil.class);
    /**
     * 向控制台写入消息[目的方便测试，可直观看见]
     * @param isPrint 如果为true则打印 如果为false则不打印
     * @param msg 消息主体内容
     */
    public static void isConsolePrint(boolean isPrint, Object msg){
        if(isPrint){
            log.info(StrUtil.toString(msg));
        }
    }
    /**
     * 获取对称加密键的秘钥偏移操作
     */
    public static SymmetricCrypto getSymmetricCrypto(SysCrpyProperties crpyProperties){
        return getSymmetricCrypto(crpyProperties, crpyProperties.getDecrpyType());
    }
    /**
     * 按指定算法获取对称加密键(加密时传入 encrpyType 对应的算法)
     */
    public static SymmetricCrypto getSymmetricCrypto(SysCrpyProperties crpyProperties, DecrpyType type){
        // Key and IV are turned into bytes with the platform default charset, so byte lengths
        // count: AES takes 16, 24 or 32 key bytes, SM4 16, and DESede expects 16 because it
        // appends the first 8.
        String key = StrUtil.emptyToDefault(crpyProperties.getAesKey(), ConciseConstants.DEF_KEY);
        // AES and SM4 use the whole IV, which CBC requires to be 16 bytes for their 16-byte
        // blocks; the DES branches cut it to 8.
        String iv = StrUtil.emptyToDefault(crpyProperties.getSaltIv(), ConciseConstants.DEF_IV);
        if(crpyProperties.isConsolePrint())
            log.info("加密算法方式:{};偏移量:{}",type,iv);
        // Mode and padding are CBC and PKCS5 in every branch; base32 and base64 also reach the AES
        // default.
        switch (type){
            //DES加密(DES 的向量为 8 字节,取前 8 字节)
            case des: return new DES(ConciseConstants.DEF_MODE, ConciseConstants.DEF_PADD,key.getBytes(), ArrayUtil.sub(iv.getBytes(), 0, 8));
            //DESede加密(向量取前 8 字节;16 字节的密钥按 K1K2K1 补足为 24 字节)
            case desede: return new DESede(ConciseConstants.DEF_MODE, ConciseConstants.DEF_PADD,ArrayUtil.addAll(key.getBytes(), ArrayUtil.sub(key.getBytes(), 0, 8)),ArrayUtil.sub(iv.getBytes(), 0, 8));
            //sm4加密
            case sm4: return new SM4(ConciseConstants.DEF_MODE, ConciseConstants.DEF_PADD,key.getBytes(), iv.getBytes());
            default:  //AES加密,其他方式默认使用AES
                return new AES(ConciseConstants.DEF_MODE, ConciseConstants.DEF_PADD,key.getBytes(), iv.getBytes());
        }
    }
}
