/*
 * Tests SysDictCover against MemoryDictCallback, chosen by the test property, whose sex dictionary
 * maps 1 to 男 and 2 to 女. In cover mode, codes in the tagged field are replaced by names,
 * including those in the children list. coverConverts with true maps names back to codes. In
 * attribute mode, the name is written to the sibling field that ends in DictTag.
 */
package com.valbevio.concise.core.dict;

import com.valbevio.concise.core.dict.config.SysDictProperties;
import com.valbevio.concise.core.dict.enums.SysDictEnum;
import com.valbevio.concise.core.dict.tags.SysDictTag;
import com.valbevio.concise.web.WebTestApplication;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

@SpringBootTest(classes = WebTestApplication.class,
        properties = "concise.dict.sys-dict-callback=com.valbevio.concise.web.WebTestApplication.MemoryDictCallback")
class SysDictCoverTest {

    @Autowired
    private SysDictCover sysDictCover;
    @Autowired
    private SysDictProperties sysDictProperties;

    static class Person {
        @SysDictTag(dictCode = "sex")
        private String sex;
        private String sexDictTag;
        private List<Person> children;

        Person(String sex) {
            this.sex = sex;
        }
    }

    static class Pet {
        @SysDictTag(dictCode = "sex")
        private String sex = "1";
    }

    @Test
    void coverTurnsCodesIntoNames() {
        // Each comma-separated code is converted on its own. 3 has no entry and is kept, which
        // gives 男,3.
        Person person = new Person("1,3,1");
        person.children = Collections.singletonList(new Person("2"));
        sysDictCover.attrConvert(person);
        assertEquals("男,3", person.sex);
        assertEquals("女", person.children.get(0).sex);
        assertNull(person.sexDictTag);

        Person back = new Person("女");
        sysDictCover.coverConverts(Collections.singletonList(back), true);
        assertEquals("2", back.sex);
    }

    @Test
    void attributeWritesTheDictTagField() {
        // The properties bean is shared by the whole Spring context, so the mode is set back to
        // COVER in finally for the other tests.
        sysDictProperties.setCoverType(SysDictEnum.ATTRIBUTE);
        try {
            Person person = new Person("2");
            Pet pet = new Pet();
            sysDictCover.attrConvert(person);
            sysDictCover.attrConvert(pet);
            assertEquals("2", person.sex);
            assertEquals("女", person.sexDictTag);
            // Pet has no sexDictTag field, so its value stays unchanged and no error is raised.
            assertEquals("1", pet.sex);
        } finally {
            sysDictProperties.setCoverType(SysDictEnum.COVER);
        }
    }
}
