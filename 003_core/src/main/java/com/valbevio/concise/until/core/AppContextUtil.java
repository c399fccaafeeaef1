/*
 * Keeps the application context in a static field when Spring calls setApplicationContext, so that
 * static code can reach it later.
 */
package com.valbevio.concise.until.core;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有 Spring 上下文,供非 Spring 管理的代码按类型获取回调 bean
 */
public class AppContextUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        AppContextUtil.applicationContext = applicationContext;
    }

    /**
     * Returns null until Spring has created an AppContextUtil bean and handed it the context. The
     * crypt, dictionary and operation log configurations all import it.
     */
    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }
}
