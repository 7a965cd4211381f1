/*
 * Reads text streams into lines or one joined string and copies byte streams. Read errors in the
 * text methods are wrapped in XException, while copy passes IOException on unchanged.
 */
package com.x.platform.standalone.util.io;

import com.x.platform.returnvalue.exception.XException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Streams are read as UTF-8. Every method consumes and closes the streams it is given.
 */
public class XIOUtils {

    /**
     * Line endings are dropped. A read error is wrapped in XException.
     */
    public static List<String> readLines(InputStream in) {
        List<String> lines = new ArrayList<>();
        // try-with-resources closes the reader, and the stream under it with it, even when a read
        // fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            // readLine ends a line at \n, \r or \r\n; a last line with no ending is still added,
            // and an empty stream gives an empty list.
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
        return lines;
    }

    /**
     * The lines joined with "\n" and no final line ending, e.g. "a\r\nb\n" gives "a\nb".
     */
    public static String readAllLines(InputStream in) {
        return String.join("\n", readLines(in));
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // try-with-resources closes output first and then input, the reverse of the order they are
        // declared in, even when a read or write fails.
        try (InputStream input = in; OutputStream output = out) {
            // Copies in 8 KB chunks; a read may fill less than the buffer, so only length bytes
            // are written each time, and -1 marks the end of the stream.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
        }
    }
}
