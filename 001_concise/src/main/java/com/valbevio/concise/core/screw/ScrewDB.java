/*
 * Produces database table-structure documentation by passing a screw Configuration to
 * DocumentationExecute, through one static method called without creating an instance.
 */
package com.valbevio.concise.core.screw;

import cn.smallbun.screw.core.Configuration;
import cn.smallbun.screw.core.execute.DocumentationExecute;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScrewDB implements Serializable {
    private static final Logger log = LoggerFactory.getLogger(ScrewDB.class);


    /**
     * 按配置生成表结构文档
     */
    public static void screwView(Configuration config) {
        // Each call builds a new executor, so separate runs keep no state between them.
        new DocumentationExecute(config).execute();
    }
}
