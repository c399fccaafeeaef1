/*
 * Exercises SysDictCover against the in-memory "sex" dictionary from UntilTestApplication, where
 * code "1" maps to "男" and "2" to "女". Tagged fields are rewritten in place, code to name with
 * false and name to code with true, including inside nested lists. Two tests flip flags on the
 * shared SysDictProperties bean and restore them in finally, because the Spring context and that
 * bean are reused by the other tests.
 */
package com.valbevio.concise.until.core.dict;

import com.valbevio.concise.until.conf.SysDictProperties;
import com.valbevio.concise.until.core.exception.CustomException;
import com.valbevio.concise.until.web.UntilTestApplication;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

@SpringBootTest(classes = UntilTestApplication.class)
class SysDictCoverTest {

    @Autowired
    private SysDictCover sysDictCover;
    @Autowired
    private SysDictProperties sysDictProperties;

    /**
     * items has no tag, yet the first test expects its elements converted too. The constructor
     * leaves it null, and unmatchedValuesShowWhenConfigured converts such an order without error.
     */
    static class Order {
        @SysDictTag(dictCode = "sex")
        private String sex;
        @SysDictTag(dictCode = "sex", orLimiter = true)
        private String sexes;
        private List<Order> items;

        Order(String sex, String sexes) {
            this.sex = sex;
            this.sexes = sexes;
        }
    }

    static class Cart {
        @SysDictTag(dictCode = "sex")
        private List<Order> orders;
    }

    static class Other {
        @SysDictTag(dictCode = "none")
        private String kind = "1";
    }

    @Test
    void convertsCodesToNamesAndBack() {
        // With orLimiter the comma list is split and joined in dictionary order, not input order,
        // so "2,1,9" gives "男,女" and the unmatched "9" is dropped.
        Order order = new Order("1", "2,1,9");
        order.items = Collections.singletonList(new Order("2", "1"));
        sysDictCover.convert(order, false);
        assertEquals("男", order.sex);
        assertEquals("男,女", order.sexes);
        assertEquals("女", order.items.get(0).sex);
        Cart cart = new Cart();
        cart.orders = Collections.singletonList(new Order("2", "1"));
        sysDictCover.convert(cart, false);
        assertEquals("女", cart.orders.get(0).sex);

        Order back = new Order("女", "女,男");
        sysDictCover.converts(Collections.singletonList(back), true);
        assertEquals("2", back.sex);
        assertEquals("1,2", back.sexes);
    }

    @Test
    void unmatchedValuesShowWhenConfigured() {
        // With ignoreUnMatchShow on, unmatched parts are kept after the matched names, so "2,9"
        // gives "女,9".
        sysDictProperties.setIgnoreUnMatchShow(true);
        try {
            Order order = new Order("1", "2,9");
            sysDictCover.convert(order, false);
            assertEquals("女,9", order.sexes);
        } finally {
            sysDictProperties.setIgnoreUnMatchShow(false);
        }
    }

    @Test
    void ignoreExecDecidesWhetherFailuresThrow() {
        // Each call throws while ignoreExec is off: "9" has no entry, null has no code, and "none"
        // gets an empty dictionary.
        assertThrows(CustomException.class, () -> sysDictCover.convert(new Order("9", "1"), false));
        assertThrows(CustomException.class, () -> sysDictCover.convert(new Order(null, "1"), false));
        assertThrows(CustomException.class, () -> sysDictCover.convert(new Other(), false));

        sysDictProperties.setIgnoreExec(true);
        try {
            Order order = new Order("9", null);
            Other other = new Other();
            sysDictCover.convert(order, false);
            sysDictCover.convert(other, false);
            assertEquals("9", order.sex);
            assertEquals("1", other.kind);
        } finally {
            sysDictProperties.setIgnoreExec(false);
        }
    }
}
