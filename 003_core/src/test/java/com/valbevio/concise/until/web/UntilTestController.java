/*
 * Endpoints used by the crypt and op-log tests. The top-level handlers return a Reply or a plain
 * String. The nested LogController holds @SystemOpLogTag handlers whose results and failures
 * SystemOpLogAopTest checks.
 */
package com.valbevio.concise.until.web;

import com.valbevio.concise.until.core.crypt.IgnoreCryptTag;
import com.valbevio.concise.until.core.oplog.SystemOpLogTag;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class UntilTestController {

    /**
     * Chained setters let UpperCrpyCallback set data and return the same Reply in one expression.
     */
    @Data
    @Accessors(chain = true)
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Reply {
        private Integer code;
        private String data;
    }

    @Data
    public static class User {
        private String name;
        private List<String> tags;
    }

    @GetMapping("/echo")
    public Reply echo(@RequestParam String text) {
        return new Reply(200, text);
    }

    @PostMapping("/user")
    public Reply user(@RequestBody User user) {
        return new Reply(200, user.getName());
    }

    @PostMapping("/tags")
    public Reply tags(@RequestBody User user) {
        return new Reply(200, String.join(",", user.getTags()));
    }

    @GetMapping("/text")
    public String text() {
        return "hello";
    }

    @GetMapping("/plain")
    @IgnoreCryptTag
    public Reply plain(@RequestParam String text) {
        return new Reply(200, text);
    }

    @RestController
    @IgnoreCryptTag
    public static class LogController {

        @GetMapping("/log")
        @SystemOpLogTag(appName = "${spring.application.name}", moduleName = "订单", menuName = "订单列表", operaName = "查询订单")
        public Map<String, Object> log(@RequestParam String text) {
            // SystemOpLogAopTest expects this "code" value, 201, as the recorded execute code.
            return Collections.singletonMap("code", 201);
        }

        @GetMapping("/log-boom")
        @SystemOpLogTag(moduleName = "订单")
        public Reply boom() {
            throw new IllegalStateException("boom");
        }
    }
}
