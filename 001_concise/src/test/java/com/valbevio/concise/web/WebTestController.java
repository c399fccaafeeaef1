/*
 * REST endpoints used by the web tests. They are a tagged call that returns its parameter, a call
 * named only by Swagger annotations that returns code 201, and a tagged list. They also include an
 * endpoint that always throws IllegalStateException, a plain string, and a Swagger-style document
 * at /v2/api-docs.
 */
package com.valbevio.concise.web;

import com.valbevio.concise.core.result.ResultVO;
import com.valbevio.concise.until.core.oplog.SystemOpLogTag;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "演示")
public class WebTestController {

    @GetMapping("/tag")
    @SystemOpLogTag(moduleName = "用户", menuName = "用户列表", operaName = "查询用户")
    public ResultVO<String> tag(@RequestParam String name) {
        return ResultVO.success("ok", name);
    }

    @GetMapping("/api-op")
    @ApiOperation(value = "菜单", notes = "操作")
    public Map<String, Object> apiOp() {
        // The code 201 lets the tests tell the body's code apart from the HTTP status and from a
        // wrapper's code.
        return Collections.singletonMap("code", 201);
    }

    @GetMapping("/list")
    @SystemOpLogTag(moduleName = "用户")
    public List<String> list() {
        return Arrays.asList("a", "b");
    }

    @GetMapping("/boom")
    @SystemOpLogTag(moduleName = "用户")
    public Map<String, Object> boom() {
        // The message boom is what the tests look for in responses and logs.
        throw new IllegalStateException("boom");
    }

    @GetMapping("/plain")
    public String plain() {
        return "plain";
    }

    @GetMapping("/v2/api-docs")
    public Map<String, Object> apiDocs() {
        return Collections.singletonMap("swagger", "2.0");
    }
}
