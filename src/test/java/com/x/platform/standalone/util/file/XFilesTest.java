package com.x.platform.standalone.util.file;

import com.x.platform.returnvalue.exception.XException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class XFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void job33WriteReadAndHash() {
        String path = new File(tmp.getRoot(), "notes.tar.gz").getPath();
        XFiles.write(new ByteArrayInputStream("abc\r\n中\n".getBytes(StandardCharsets.UTF_8)), path);
        assertEquals("abc\n中", XFiles.readAllLines(path));
        assertEquals(Arrays.asList("abc", "中"), XFiles.readLines(path));
        assertEquals(Arrays.asList("x", "y"), XFiles.readLines(new ByteArrayInputStream("x\ny".getBytes())));
        XFiles.write(new ByteArrayInputStream("abc".getBytes()), path);
        assertEquals("900150983cd24fb0d6963f7d28e17f72", XFiles.getMD5(path));
        assertEquals(".gz", XFiles.getExtension(path));
        assertEquals(path.substring(0, path.length() - 3), XFiles.discardExtension(path));
        assertEquals(".bashrc", XFiles.discardExtension(".bashrc"));
    }

    @Test
    public void missingFilesAndResources() {
        // not a file, so read from the class path
        assertTrue(XFiles.readAllLines("org/junit/Test.class").length() > 0);
        assertNull(XFiles.readAllLines("no/such/file"));
        assertNull(XFiles.readLines("no/such/file"));
        assertNull(XFiles.readLines((java.io.InputStream) null));
        try {
            XFiles.write(new ByteArrayInputStream(new byte[1]), tmp.getRoot().getPath());
            fail();
        } catch (XException expected) {
        }
        try {
            XFiles.getMD5(new File(tmp.getRoot(), "none"));
            fail();
        } catch (XException expected) {
        }
    }
}
