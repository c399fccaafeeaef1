/*
 * Encodes or encrypts response data. The base32 and base64 constants encode the body directly,
 * while the cipher constants call symLogic, which encrypts only the configured data field when the
 * body is JSON carrying it and otherwise the whole body text. symLogicData switches on the
 * configured encrpyType and obtains the cipher from CommonUtil by mapping the name onto
 * DecrpyType, where each cipher name also exists.
 */
package com.valbevio.concise.until.core.crypt;

import cn.hutool.core.codec.Base32;
import cn.hutool.core.codec.Base64;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.valbevio.concise.until.conf.SysCrpyProperties;
import com.valbevio.concise.until.core.CommonUtil;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum EncrpyType {
    base32{
        @Override
        public Object logic(Object body, SysCrpyProperties sysCrpyProperties) {
            // Precondition: body must already be a String, as EncryptResponseBodyAdvice passes it.
            return Base32.encode((String) body,sysCrpyProperties.getCharEncoding());
        }
    },
    base64{
        @Override
        public Object logic(Object body, SysCrpyProperties sysCrpyProperties) {
            return Base64.encode((CharSequence) body,sysCrpyProperties.getCharEncoding());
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

    private static final Logger log = LoggerFactory.getLogger(EncrpyType.class);

    /**
     * Example: with executeCodeName data, the body {"code":0,"data":"x"} comes back as the parsed
     * JSONObject with data replaced by its Base64 ciphertext and code untouched; JSON without that
     * field, or with it null, is encrypted whole.
     */
    protected Object symLogic(Object body, SysCrpyProperties sysCrpyProperties){
        //写入消息
        CommonUtil.isConsolePrint(sysCrpyProperties.isConsolePrint(),"body数据体"+body);
        //是否是json,否则直接加密整个数据体
        if(JSONUtil.isJson(body+"")){
            JSONObject parseObj = JSONUtil.parseObj(body + "");
            CommonUtil.isConsolePrint(sysCrpyProperties.isConsolePrint(),"JSONObject body 数据体"+parseObj);
            Object data = parseObj.get(sysCrpyProperties.getExecuteCodeName());
            if(!Objects.isNull(data)){
                String dataStr = symLogicData(StrUtil.toString(data),sysCrpyProperties);
                // putOpt returns the same JSONObject, so this path returns an object rather than a
                // string.
                return parseObj.putOpt(sysCrpyProperties.getExecuteCodeName(),dataStr);
            }
        }
        return symLogicData(StrUtil.toString(body),sysCrpyProperties);
    }


    /**
     * 加密方式实现
     */
    protected Object logic(Object obj, SysCrpyProperties sysCrpyProperties){
        return obj;
    }


    /**
     * 加密通用方法
     * @param body 需要加密数据
     * @param sysCrpyProperties 通用实体
     */
    protected String symLogicData(String body, SysCrpyProperties sysCrpyProperties){
        //写入消息
        CommonUtil.isConsolePrint(sysCrpyProperties.isConsolePrint(),"加密方式:"+sysCrpyProperties.getEncrpyType());
        // The case comes from the configured encrpyType, not from the constant whose logic was
        // called.
        switch (sysCrpyProperties.getEncrpyType()){
            case base32: return Base32.encode(body,sysCrpyProperties.getCharEncoding());
            case base64: return Base64.encode(body,sysCrpyProperties.getCharEncoding());
            case aes:
            case des:
            case desede:
            // valueOf by name lets CommonUtil build the cipher for the encryption algorithm even
            // when the decryption type differs; the ciphertext is returned as Base64 text.
            case sm4: return CommonUtil.getSymmetricCrypto(sysCrpyProperties, DecrpyType.valueOf(sysCrpyProperties.getEncrpyType().name())).encryptBase64(body, sysCrpyProperties.getCharEncoding());
            default: return body;
        }
    }
}
