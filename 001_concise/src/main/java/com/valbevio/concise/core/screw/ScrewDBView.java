/*
 * Runs the screw library's documentation generator with a Configuration supplied by the caller, to
 * produce documentation of the database's structure.
 */
package com.valbevio.concise.core.screw;

import cn.smallbun.screw.core.Configuration;
import cn.smallbun.screw.core.execute.DocumentationExecute;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据库物理结构文档生成
 */
public class ScrewDBView implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(ScrewDBView.class);

    public static void screwView(Configuration config){

        // A new executor is built on every call, so no state carries over between runs.
        new DocumentationExecute(config).execute();

    }

}
