/*
 * Checks request decryption and response encryption end to end through MockMvc, using the shared
 * SysCrpyProperties bean of UntilTestApplication. It also round-trips each algorithm directly. The
 * helpers run the configured EncrpyType or DecrpyType logic with a properties object, so their
 * ciphers match what the server produces under the same settings. The endpoints decrypt a query
 * parameter, a JSON field and a JSON array, and the response data comes back encrypted.
 */
package com.valbevio.concise.until.core.crypt;

import com.valbevio.concise.until.conf.SysCrpyProperties;
import com.valbevio.concise.until.web.UntilTestApplication;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@SpringBootTest(classes = UntilTestApplication.class)
@AutoConfigureMockMvc
class CrpyTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private SysCrpyProperties sysCrpyProperties;

    private String encrypt(String text, SysCrpyProperties properties) {
        return (String) properties.getEncrpyType().logic(text, properties);
    }

    private String decrypt(String text, SysCrpyProperties properties) {
        return (String) properties.getDecrpyType().logic(text, properties);
    }

    @Test
    void decryptsArgumentsAndEncryptsData() throws Exception {
        String cipher = encrypt("hello", sysCrpyProperties);
        mockMvc.perform(get("/echo").param("text", cipher))
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data").value(cipher));
        mockMvc.perform(post("/user").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"" + encrypt("tom", sysCrpyProperties) + "\"}"))
                .andExpect(jsonPath("$.data").value(encrypt("tom", sysCrpyProperties)));
        // Both array items are decrypted and joined by the endpoint, so the response data is the
        // cipher of a,b.
        mockMvc.perform(post("/tags").contentType(MediaType.APPLICATION_JSON).content("{\"tags\":[\"" + encrypt("a", sysCrpyProperties) + "\",\"" + encrypt("b", sysCrpyProperties) + "\"]}"))
                .andExpect(jsonPath("$.data").value(encrypt("a,b", sysCrpyProperties)));
        // The bare string from /text is encrypted as well, and the result is the cipher of hello.
        mockMvc.perform(get("/text")).andExpect(content().string(cipher));
    }

    @Test
    void ignoreTagAndOwnLogic() throws Exception {
        // /plain leaves both directions alone, so plain text goes through unchanged.
        mockMvc.perform(get("/plain").param("text", "hello")).andExpect(jsonPath("$.data").value("hello"));

        // ownLogic switches to the test application's own callback, which turns hello into
        // own:HELLO. It is reset in finally because the bean is shared.
        sysCrpyProperties.setOwnLogic(true);
        try {
            mockMvc.perform(get("/echo").param("text", "hello")).andExpect(jsonPath("$.data").value("own:HELLO"));
        } finally {
            sysCrpyProperties.setOwnLogic(false);
        }
    }

    @Test
    void roundTripsEachType() {
        for (String type : new String[]{"aes", "base64", "sm4", "des", "desede"}) {
            // A new properties object for each type leaves the shared bean untouched.
            SysCrpyProperties properties = new SysCrpyProperties();
            properties.setEncrpyType(EncrpyType.valueOf(type));
            String cipher = encrypt("中文 text", properties);
            assertNotEquals("中文 text", cipher);
            properties.setDecrpyType(DecrpyType.valueOf(type));
            // The type is the assertion message, so a failure names the algorithm.
            assertEquals("中文 text", decrypt(cipher, properties), type);
        }
    }
}
