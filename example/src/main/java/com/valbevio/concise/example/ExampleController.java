/*
 * Example controller, tagged @IgnoreCryptTag at class level, with one op-logged endpoint, one that
 * always throws, and a dictionary demo.
 */
package com.valbevio.concise.example;

import com.valbevio.concise.core.dict.SysDictCover;
import com.valbevio.concise.core.dict.tags.SysDictTag;
import com.valbevio.concise.core.result.ResultVO;
import com.valbevio.concise.until.core.crypt.IgnoreCryptTag;
import com.valbevio.concise.until.core.oplog.SystemOpLogTag;

import javax.annotation.Resource;

import lombok.Data;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@IgnoreCryptTag
public class ExampleController {

    @Resource
    private SysDictCover sysDictCover;

    @Data
    public static class User {
        private String name;
        /**
         * The dictCodes "sex" and "status" match the two tables that ExampleDictCallback holds.
         */
        @SysDictTag(dictCode = "sex")
        private String sex;
        @SysDictTag(dictCode = "status")
        private String status;
    }

    @GetMapping("/user")
    @SystemOpLogTag(moduleName = "用户", menuName = "用户列表", operaName = "查询用户")
    public ResultVO<String> user(@RequestParam String name) {
        return ResultVO.success("ok", name);
    }

    @GetMapping("/boom")
    public ResultVO<String> boom() {
        throw new IllegalStateException("boom");
    }

    @GetMapping("/dict")
    public User dict(User user) {
        sysDictCover.attrConvert(user);
        return user;
    }
}
