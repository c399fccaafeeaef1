/*
 * Drives the tagged LogController endpoints through MockMvc and inspects the SysOpLog records
 * handed to RecordingOpLogCallback. The recorder is a singleton shared by both tests, so it is
 * emptied before each one. The first test reads the fields of a successful call, and the second
 * checks that a failure is both recorded and rethrown.
 */
package com.valbevio.concise.until.core.oplog;

import com.valbevio.concise.until.core.exception.CustomException;
import com.valbevio.concise.until.web.UntilTestApplication;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.web.util.NestedServletException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

@SpringBootTest(classes = UntilTestApplication.class)
@AutoConfigureMockMvc
class SystemOpLogAopTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private UntilTestApplication.RecordingOpLogCallback recorder;

    @BeforeEach
    void clear() {
        recorder.logs.clear();
    }

    @Test
    void recordsTaggedCall() throws Exception {
        // The operator IP is expected to be the first address in the X-Forwarded-For list,
        // 10.0.0.7. The single argument "abc" is recorded with a trailing semicolon.
        mockMvc.perform(get("/log").param("text", "abc").header("X-Forwarded-For", "10.0.0.7, 10.0.0.1"));
        assertEquals(1, recorder.logs.size());
        SysOpLog log = recorder.logs.get(0);
        assertTrue(log.isOrNormal());
        assertEquals("shop", log.getAppName());
        assertEquals("订单", log.getModuleName());
        assertEquals("订单列表", log.getMenuName());
        assertEquals("查询订单", log.getOperaName());
        assertEquals("/log", log.getHttpUri());
        assertEquals("GET", log.getHttpStyle());
        assertEquals("log", log.getMethodName());
        assertEquals("10.0.0.7", log.getOperatorIp());
        assertEquals("abc;", log.getOperateParameter());
        // The execute code comes from the "code" entry (201) of the map the handler returns, and
        // appName resolves its placeholder to "shop".
        assertEquals("201", log.getExecuteCode());
    }

    @Test
    void errorIsRecordedAndThrownAsCustomException() {
        // MockMvc wraps the handler's failure in NestedServletException. Its cause must be a
        // CustomException rather than the original IllegalStateException.
        NestedServletException e = assertThrows(NestedServletException.class, () -> mockMvc.perform(get("/log-boom")));
        assertInstanceOf(CustomException.class, e.getCause());
        SysOpLog log = recorder.logs.get(0);
        assertFalse(log.isOrNormal());
        assertEquals("500", log.getExecuteCode());
        assertTrue(log.getStack().contains("请求路径:/log-boom") && log.getStack().endsWith("信息:boom"));
    }
}
