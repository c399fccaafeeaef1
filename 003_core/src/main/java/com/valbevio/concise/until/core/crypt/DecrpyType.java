/*
 * Decodes or decrypts one request value with the scheme set in the configuration. Every constant
 * overrides logic to call symLogic, which switches on the configured decrpyType rather than on the
 * constant itself, so callers get the configured behaviour whichever constant they use. Base32 and
 * Base64 decode text with the configured charset, and aes, des, desede and sm4 decrypt through a
 * cipher built by CommonUtil.
 */
package com.valbevio.concise.until.core.crypt;

import cn.hutool.core.codec.Base32;
import cn.hutool.core.codec.Base64;
import cn.hutool.core.util.StrUtil;

import com.valbevio.concise.until.conf.SysCrpyProperties;
import com.valbevio.concise.until.core.CommonUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum DecrpyType {
    base32(){
        @Override
        public Object logic(Object body, SysCrpyProperties sysCrpyProperties) {
            return symLogic(body, sysCrpyProperties);
        }
    },
    base64{
        @Override
        public Object logic(Object body, SysCrpyProperties sysCrpyProperties) {
            return symLogic(body, sysCrpyProperties);
        }
    },
    aes{
        @Override
        public Object logic(Object body, SysCrpyProperties sysCrpyProperties) {
            return symLogic(body, sysCrpyProperties);
        }
    },
    des{
        @Override
        public Object logic(Object body, SysCrpyProperties sysCrpyProperties) {
            return symLogic(body, sysCrpyProperties);
        }
    },
    desede{
        @Override
        public Object logic(Object body, SysCrpyProperties sysCrpyProperties) {
            return symLogic(body, sysCrpyProperties);
        }
    },
    sm4{
        @Override
        public Object logic(Object body, SysCrpyProperties sysCrpyProperties) {
            return symLogic(body, sysCrpyProperties);
        }
    };

    private static final Logger log = LoggerFactory.getLogger(DecrpyType.class);

    /**
     * 解密方式实现,默认原样返回
     */
    protected Object logic(Object obj, SysCrpyProperties sysCrpyProperties){ return obj; }

    /**
     * The value is turned into text first, so a number or other basic value is decoded from its
     * string form and the result comes back as a String; the cipher branch expects the ciphertext
     * as a string and returns the plain text in the configured charset.
     */
    protected Object symLogic(Object body, SysCrpyProperties sysCrpyProperties){
        //写入消息
        CommonUtil.isConsolePrint(sysCrpyProperties.isConsolePrint(),"解密方式:"+sysCrpyProperties.getDecrpyType());
        switch (sysCrpyProperties.getDecrpyType()){
            case base32: return Base32.decodeStr(StrUtil.toString(body),sysCrpyProperties.getCharEncoding());
            case base64: return Base64.decodeStr(StrUtil.toString(body),sysCrpyProperties.getCharEncoding());
            case aes:
            case des:
            case desede:
            case sm4: return CommonUtil.getSymmetricCrypto(sysCrpyProperties).decryptStr(StrUtil.toString(body), sysCrpyProperties.getCharEncoding());
            default: return body;
        }
    }
}
