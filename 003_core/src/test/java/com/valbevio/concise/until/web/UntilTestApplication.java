/*
 * Test host application whose three callback beans act as the caller's side: one collects op-log
 * records, one serves a fixed dictionary, and one reshapes crypt arguments and replies.
 */
package com.valbevio.concise.until.web;

import com.valbevio.concise.until.core.crypt.CrpyCallback;
import com.valbevio.concise.until.core.dict.DictCallback;
import com.valbevio.concise.until.core.dict.SysDictPo;
import com.valbevio.concise.until.core.oplog.OpLogCallback;
import com.valbevio.concise.until.core.oplog.SysOpLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.stereotype.Component;

/**
 * 测试用的宿主应用:控制器与调用方自己的回调
 */
@SpringBootApplication
public class UntilTestApplication {

    @Component
    public static class RecordingOpLogCallback implements OpLogCallback {
        /**
         * A CopyOnWriteArrayList lets request handling append while the test thread reads and
         * clears the same public list.
         */
        public final List<SysOpLog> logs = new CopyOnWriteArrayList<>();

        @Override
        public void opCallback(SysOpLog sysOpLog) {
            logs.add(sysOpLog);
        }
    }

    @Component
    public static class MemoryDictCallback implements DictCallback {
        @Override
        public List<SysDictPo> dictCallback(String code) {
            // Only "sex" has entries; any other code, such as "none", gets an empty list.
            return "sex".equals(code) ? Arrays.asList(new SysDictPo().setCode("1").setName("男"), new SysDictPo().setCode("2").setName("女"))
                    : Collections.emptyList();
        }
    }

    /**
     * own-logic 时使用:参数转大写,返回体的 data 加前缀
     */
    @Component
    public static class UpperCrpyCallback implements CrpyCallback {
        @Override
        public Object[] decrpyCallback(Object[] objects) {
            return Arrays.stream(objects).map(o -> o.toString().toUpperCase()).toArray();
        }

        @Override
        public Object encrpyCallback(Object body) {
            // Expects the body to be a Reply and changes it in place. Data "abc" becomes
            // "own:abc", and the chained setter returns that same Reply.
            UntilTestController.Reply reply = (UntilTestController.Reply) body;
            return reply.setData("own:" + reply.getData());
        }
    }
}
