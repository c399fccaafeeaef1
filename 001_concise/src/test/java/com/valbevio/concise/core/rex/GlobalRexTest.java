/*
 * Checks the default global exception callback with only concise.global.rex.enable set. An
 * exception from /boom is printed with its request URL and still propagates out of MockMvc. The
 * /api-op body is returned exactly as the controller built it.
 */
package com.valbevio.concise.core.rex;

import com.valbevio.concise.web.WebTestApplication;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

@SpringBootTest(classes = WebTestApplication.class, properties = "concise.global.rex.enable=true")
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class GlobalRexTest {

    @Autowired
    private MockMvc mockMvc;

    @Test
    void defaultCallbackLogsAndRethrows(CapturedOutput output) throws Exception {
        Exception e = assertThrows(Exception.class, () -> mockMvc.perform(get("/boom")));
        // getMostSpecificCause digs through MockMvc's wrapping down to the controller's
        // IllegalStateException.
        assertEquals("boom", NestedExceptionUtils.getMostSpecificCause(e).getMessage());
        assertTrue(output.getOut().contains("request url: /boom"));

        // The strict match fails if any wrapper fields were added around the map.
        mockMvc.perform(get("/api-op")).andExpect(content().json("{\"code\":201}", true));
    }
}
