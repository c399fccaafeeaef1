/*
 * Drives WebTestController through MockMvc with operation logging enabled and checks each SysOpLog
 * that RecordingOpLogCallback collects. The properties set the app name to demo and read the
 * status from the code field of the returned body. The tests cover a tagged call with its request
 * details, Swagger annotations supplying the names, a list result, an exception that is logged and
 * rethrown, and OpLogUntil handing a record straight to the callback. The recorder is one instance
 * for the whole context, so its list is cleared before each test.
 */
package com.valbevio.concise.core.oplog;

import com.valbevio.concise.core.oplog.entity.SysOpLog;
import com.valbevio.concise.core.oplog.tools.OpLogUntil;
import com.valbevio.concise.web.WebTestApplication;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

@SpringBootTest(classes = WebTestApplication.class, properties = {
        "concise.oplog.enable=true",
        "concise.oplog.app-name=demo",
        "concise.oplog.execute-code-name=code",
        "concise.oplog.sys-op-log-callback=com.valbevio.concise.web.WebTestApplication.RecordingOpLogCallback"})
@AutoConfigureMockMvc
class SystemOpLogAopTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private WebTestApplication.RecordingOpLogCallback recorder;
    @Autowired
    private OpLogUntil opLogUntil;

    @BeforeEach
    void clear() {
        recorder.logs.clear();
    }

    @Test
    void recordsTaggedCall() throws Exception {
        // The User-Agent header supplies the device type, and the check only needs Chrome to
        // appear in it.
        mockMvc.perform(get("/tag").param("name", "tom").header("User-Agent", "Mozilla/5.0 Chrome/120.0 Safari/537.36"));
        assertEquals(1, recorder.logs.size());
        SysOpLog log = recorder.logs.get(0);
        assertEquals("demo", log.getAppName());
        assertEquals("用户", log.getModuleName());
        assertEquals("用户列表", log.getMenuName());
        assertEquals("查询用户", log.getOperaName());
        assertEquals("/tag", log.getHttpUri());
        assertEquals("GET", log.getHttpMethod());
        assertEquals("com.valbevio.concise.web.WebTestController", log.getClassName());
        assertEquals("tag", log.getMethodName());
        // The original parameter is the request parameters rendered as JSON. The operate parameter
        // and the execute result only need to contain the value.
        assertEquals("{\"name\":\"tom\"}", log.getOriginalParameter());
        assertTrue(log.getOperateParameter().contains("tom"));
        assertEquals("127.0.0.1", log.getIpAddress());
        assertTrue(log.getDeviceType().contains("Chrome"));
        assertEquals("200", log.getExecuteCode());
        assertTrue(log.getExecuteResult().contains("tom"));
        assertTrue(log.isOrNormal());
        assertNotNull(log.getIntervalsTime());
    }

    @Test
    void swaggerNamesStandInForTheTag() throws Exception {
        mockMvc.perform(get("/api-op"));
        SysOpLog log = recorder.logs.get(0);
        assertEquals("演示", log.getModuleName());
        assertEquals("菜单", log.getMenuName());
        assertEquals("操作", log.getOperaName());
        // The map's own code field is 201 while the HTTP status is 200, so the execute code is
        // read from the body.
        assertEquals("201", log.getExecuteCode());
    }

    @Test
    void listResultIsReturnedAndLogged() throws Exception {
        mockMvc.perform(get("/list")).andExpect(content().json("[\"a\",\"b\"]"));
        assertTrue(recorder.logs.get(0).isOrNormal());
        // A list body has no code field, yet the recorded code is 200.
        assertEquals("200", recorder.logs.get(0).getExecuteCode());
    }

    @Test
    void errorIsRecordedByTheCallbackAndStillThrown() {
        // MockMvc wraps the controller's exception, so the IllegalStateException appears as the
        // cause.
        Exception e = assertThrows(Exception.class, () -> mockMvc.perform(get("/boom")));
        assertInstanceOf(IllegalStateException.class, e.getCause());
        assertEquals("boom", e.getCause().getMessage());
        SysOpLog log = recorder.logs.get(0);
        assertFalse(log.isOrNormal());
        assertEquals("500", log.getExecuteCode());
        assertTrue(log.getExecuteResult().contains("boom"));
        // The stack text carries the request path after the label 请求路径.
        assertTrue(log.getStack().contains("请求路径:/boom"));
    }

    @Test
    void opLogUntilHandsRecordToTheCallback() {
        SysOpLog log = new SysOpLog();
        opLogUntil.logicLogBack(log);
        // The very same instance reaches the callback, not a copy.
        assertSame(log, recorder.logs.get(0));
    }
}
