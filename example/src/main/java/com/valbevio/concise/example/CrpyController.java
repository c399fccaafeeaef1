/*
 * Example endpoint whose handler prefixes the request text, so text "Tom" yields data "你好,Tom"
 * inside a ResultVO success.
 */
package com.valbevio.concise.example;

import com.valbevio.concise.core.result.ResultVO;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 参数 text 以密文上送,返回体的 data 加密
 */
@RestController
public class CrpyController {

    @GetMapping("/crpy/echo")
    public ResultVO<String> echo(@RequestParam String text) {
        return ResultVO.success("ok", "你好," + text);
    }
}
