package com.valbevio.concise.until.core.crypt;

/**
 * 自定义加解密接口编写
 */
public interface CrpyCallback {
    /**
     *  自定义解密回调方式
     * @param objects 上送数据
     * @return 解密数据
     */
    public default Object[] decrpyCallback(Object[] objects){
       return objects;
    }

    /**
     * 自定义加密回调方式
     * @param body 返回数据
     */
    public default Object encrpyCallback(Object body){
        return body;
    }
}
