/*
 * Checks XBeanUtils.copyProperties between beans of related classes, and XDITestUtil.inject, which
 * assigns the values passed to it into an object's fields by type. Base and Role form a
 * superclass/subclass pair with getters and setters. Service has private fields of distinct types
 * and no setters, so injection must reach the fields directly.
 */
package com.x.platform.standalone.util.bean;

import com.x.platform.standalone.util.reflect.XDITestUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class XBeanUtilsTest {

    public static class Base {
        private String name;
        private int level;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    public static class Role extends Base {
        private String server;

        public String getServer() {
            return server;
        }

        public void setServer(String server) {
            this.server = server;
        }
    }

    static class Service {
        private List<String> store;
        private Runnable task;
        private String label;
        private Integer count;
    }

    static Role role(String name, int level, String server) {
        Role r = new Role();
        r.setName(name);
        r.setLevel(level);
        r.setServer(server);
        return r;
    }

    @Test
    public void job35CopyPropertiesAndInject() {
        Role target = role("old", 1, "s1");
        // By default a null source value does not overwrite: name stays old while level and server
        // are copied.
        XBeanUtils.copyProperties(role(null, 9, "s2"), target);
        assertEquals("old", target.getName());
        assertEquals(9, target.getLevel());
        assertEquals("s2", target.getServer());

        Service service = new Service();
        List<String> first = new ArrayList<>(), second = new ArrayList<>();
        Runnable task = () -> { };
        // Values go to fields by type, and a later value of the same type wins, so second replaces
        // first. label and count stay null although a String and an Integer were passed, so those
        // fields are not filled.
        XDITestUtil.getInstance().inject(service, first, "text", 5, task, second);
        assertSame(second, service.store);
        assertSame(task, service.task);
        assertNull(service.label);
        assertNull(service.count);
    }

    @Test
    public void copyRules() {
        Role target = role("old", 1, "s1");
        // Passing false copies nulls too, which clears name and server.
        XBeanUtils.copyProperties(role(null, 2, null), target, false);
        assertNull(target.getName());
        assertNull(target.getServer());

        // between a class and its superclass only the superclass's properties are copied
        Base base = new Base();
        XBeanUtils.copyProperties(role("r", 3, "s"), base);
        assertEquals(Arrays.asList("r", 3), Arrays.asList(base.getName(), base.getLevel()));
        Role child = role("c", 4, "keep");
        XBeanUtils.copyProperties(base, child);
        // Copying from a Base into a Role sets only the Base properties and leaves server as it
        // was.
        assertEquals(Arrays.asList("r", 3, "keep"), Arrays.asList(child.getName(), child.getLevel(), child.getServer()));

        // between two subclasses of Base the shared base's properties are copied
        Base sibling = new Base() { };
        XBeanUtils.copyProperties(role("x", 5, "s"), sibling);
        assertEquals(Arrays.asList("x", 5), Arrays.asList(sibling.getName(), sibling.getLevel()));
    }
}
