package com.valbevio.concise.until.core.validate;

/**
 * Marker interfaces used as bean validation groups.
 */
public interface ValidateGroup {
    //系统自动验证
    interface Default {}
    //更新验证
    interface Update {}
    //删除验证
    interface Delete {}
    //插入验证
    interface Insert {}
    //其他验证
    interface Others {}
    //select验证
    interface Select {}
}
