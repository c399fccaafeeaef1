/*
 * Generates an HTML database document with ScrewDBView.screwView from a live database and checks
 * that the table names and a column comment appear in it. The JDBC URL comes from the
 * concise.test.jdbc-url system property, and the test fails rather than skips when it is missing.
 * Two tables with comments are recreated first. Screw is then configured with a freemarker HTML
 * engine that writes doc.html into a temporary folder.
 */
package com.valbevio.concise.core.screw;

import cn.smallbun.screw.core.Configuration;
import cn.smallbun.screw.core.engine.EngineConfig;
import cn.smallbun.screw.core.engine.EngineFileType;
import cn.smallbun.screw.core.engine.EngineTemplateType;
import cn.smallbun.screw.core.process.ProcessConfig;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 需要数据库: scripts/test.sh 启动 MariaDB 并设置 concise.test.jdbc-url
 */
class ScrewDBViewTest {

    @Test
    void documentsTablesAndComments(@TempDir Path dir) throws Exception {
        String url = System.getProperty("concise.test.jdbc-url");
        assertNotNull(url, "concise.test.jdbc-url is not set: run scripts/test.sh");
        HikariConfig hikariConfig = new HikariConfig();
        hikariConfig.setJdbcUrl(url);
        // The pool stays open until screwView returns, because the document is read from this data
        // source.
        try (HikariDataSource dataSource = new HikariDataSource(hikariConfig)) {
            try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
                // Dropping both tables first lets the test run again on the same database.
                statement.execute("DROP TABLE IF EXISTS book, author");
                statement.execute("CREATE TABLE author (id INT PRIMARY KEY, name VARCHAR(50) COMMENT '作者姓名') COMMENT '作者'");
                statement.execute("CREATE TABLE book (id INT PRIMARY KEY, title VARCHAR(100) COMMENT '书名', author_id INT) COMMENT '图书'");
            }
            // openOutputDir false keeps the generator from opening the folder after writing.
            EngineConfig engineConfig = EngineConfig.builder().fileOutputDir(dir.toString()).openOutputDir(false)
                    .fileType(EngineFileType.HTML).produceType(EngineTemplateType.freemarker).fileName("doc").build();
            ScrewDBView.screwView(Configuration.builder().version("1.0").description("concise").dataSource(dataSource)
                    .engineConfig(engineConfig).produceConfig(ProcessConfig.builder().build()).build());
        }
        // fileName doc with the HTML type produces doc.html in the output folder.
        String html = new String(Files.readAllBytes(dir.resolve("doc.html")), StandardCharsets.UTF_8);
        assertTrue(html.contains("author") && html.contains("book"));
        assertTrue(html.contains("作者姓名"));
    }
}
