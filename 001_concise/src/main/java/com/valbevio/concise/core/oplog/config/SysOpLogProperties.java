/*
 * Binds the concise.oplog.* settings: application name, enable flag, the property name for a
 * custom execute code, and the callback class. After binding, Spring calls afterPropertiesSet,
 * which stores the callback class in a map under the fixed key "opLog". getCallback reads it back
 * from that map, so it returns null if called before initialisation.
 */
package com.valbevio.concise.core.oplog.config;

import com.valbevio.concise.core.oplog.OpLogCallback;
import com.valbevio.concise.core.oplog.SysOpLogCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * @Description 系统操作记录器配置
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
@Configuration(value = "sysOpLogProperties")
@ConfigurationProperties(prefix = "concise.oplog")
public class SysOpLogProperties implements InitializingBean {

    /**
     * 存储操作记录处理类与其别名的容器。
     * 默认为 {@link ConcurrentHashMap}
     */
    private final Map<String, Class<? extends OpLogCallback>> callbackContainer = new ConcurrentHashMap<>(2);

    //-------------------- 配置项 ----------------------------------------------

    /**
     * 当前系统编号
     * 默认为 appProject
     */
    private String appName = "appProject";

    /**
     * 是否启用系统操作记录
     * 默认为 false
     */
    private boolean enable = false;

    /**
     * 当需要选择自定义的执行代码器时，该属性配置执行代码的属性名称
     */
    private String executeCodeName;

    /**
     * 系统操作记录处理类
     * 默认为 {@link SysOpLogCallback}
     */
    private Class<? extends OpLogCallback> sysOpLogCallback = SysOpLogCallback.class;

    /**
     * 属性初始化完成后，将系统操作记录处理类以别名存入容器。
     */
    @Override
    public void afterPropertiesSet() {
        // Runs after binding, so a class set via concise.oplog.sys-op-log-callback has already
        // replaced the SysOpLogCallback default. A repeat call overwrites the same key, and a null
        // class would make ConcurrentHashMap throw NullPointerException.
        callbackContainer.put("opLog", sysOpLogCallback);
    }

    /**
     * 返回实际配置的操作处理类
     *
     */
    public Class<? extends OpLogCallback> getCallback() {
        // Reads the map, not the field, so calling setSysOpLogCallback after startup changes
        // nothing here until afterPropertiesSet runs again.
        return callbackContainer.get("opLog");
    }

}
