/*
 * Checks global exception and body handling when WrappingRexCallBack is configured. Bodies are
 * wrapped in a ResultVO with code 200, exceptions become a ResultVO with code 599, and the
 * whitelisted /plain and /v2/api-docs come back unchanged. Operation logging is also on, so the
 * log entry for the failed call is compared with the callback's result.
 */
package com.valbevio.concise.core.rex;

import com.valbevio.concise.core.oplog.entity.SysOpLog;
import com.valbevio.concise.web.WebTestApplication;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@SpringBootTest(classes = WebTestApplication.class, properties = {
        "concise.global.rex.enable=true",
        "concise.global.rex.rex-custom-back=com.valbevio.concise.web.WebTestApplication.WrappingRexCallBack",
        "concise.global.rex.ignore-return-whitelist=/plain",
        "concise.oplog.enable=true",
        "concise.oplog.execute-code-name=code",
        "concise.oplog.sys-op-log-callback=com.valbevio.concise.web.WebTestApplication.RecordingOpLogCallback"})
@AutoConfigureMockMvc
class GlobalRexCallbackTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private WebTestApplication.RecordingOpLogCallback recorder;

    @Test
    void callerCallbackShapesErrorsAndBodies() throws Exception {
        // The map's own code 201 ends up under data, while the outer wrapper carries 200.
        mockMvc.perform(get("/api-op")).andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data.code").value(201));
        mockMvc.perform(get("/boom")).andExpect(jsonPath("$.code").value(599)).andExpect(jsonPath("$.msg", containsString("boom")));

        // 操作日志的异常记录取自全局回调的结果
        SysOpLog log = recorder.logs.get(recorder.logs.size() - 1);
        assertFalse(log.isOrNormal());
        // The recorded code is the 599 from the callback's ResultVO.
        assertEquals("599", log.getExecuteCode());
        assertTrue(log.getExecuteResult().contains("boom"));
        assertTrue(log.getStack().startsWith("异常--->"));
    }

    @Test
    void whitelistAndSwaggerPathsPassThrough() throws Exception {
        // MockMvc leaves the servlet path empty unless it is set, so both requests set it to the
        // full path.
        mockMvc.perform(get("/plain").servletPath("/plain")).andExpect(content().string("plain"));
        // The strict JSON match fails if a ResultVO wrapper had been added.
        mockMvc.perform(get("/v2/api-docs").servletPath("/v2/api-docs")).andExpect(content().json("{\"swagger\":\"2.0\"}", true));
    }
}
