/*
 * Default callback that writes each finished operation-log record to the application log as JSON.
 * It keeps the interface defaults for operator, error and IP information.
 */
package com.valbevio.concise.core.oplog;

import cn.hutool.json.JSONUtil;

import com.valbevio.concise.core.oplog.entity.SysOpLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description : 默认实现类
 */
public class SysOpLogCallback implements OpLogCallback {
    private static final Logger log = LoggerFactory.getLogger(SysOpLogCallback.class);

    @Override
    public void opCallback(SysOpLog sysOpLog) {
        log.info("SYS-OP-LOG--->"+JSONUtil.toJsonStr(sysOpLog));
    }
}
