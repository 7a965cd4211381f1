/*
 * Static helpers for reading, writing and hashing files. The text readers first treat the name as
 * a filesystem path and, when no such file exists, fall back to a classpath resource of the same
 * name, returning null when neither is found; the actual reading is delegated to XIOUtils. Write
 * and MD5 failures are rethrown as XException, while missing input becomes null rather than an
 * exception.
 */
package com.x.platform.standalone.util.file;

import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.codec.XHex;
import com.x.platform.standalone.util.io.XIOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

public class XFiles {
    public static String getExtension(String fileName) {
        // Returns the suffix from the last dot inclusive, so "a.tar.gz" gives ".gz".
        return fileName.substring(fileName.lastIndexOf("."));
    }

    public static String readAllLines(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            try {
                return XIOUtils.readAllLines(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                // Reached if the file cannot be opened even though the exists check passed.
                return null;
            }
        } else {
            InputStream resourceAsStream = XFiles.class.getClassLoader().getResourceAsStream(fileName);
            if (resourceAsStream != null) {
                return XIOUtils.readAllLines(resourceAsStream);
            } else {
                return null;
            }
        }
    }

    public static List<String> readLines(InputStream stream) {
        if (stream != null) {
            try {
                return XIOUtils.readLines(stream);
            } catch (Exception e) {
                // Any failure from XIOUtils is printed to standard output and reported as null,
                // the same result as a null stream.
                System.out.println(e.toString());
                return null;
            }
        } else {
            return null;
        }
    }

    public static List<String> readLines(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            try {
                return XIOUtils.readLines(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                return null;
            }
        } else {
            InputStream resourceAsStream = XFiles.class.getClassLoader().getResourceAsStream(fileName);
            if (resourceAsStream != null) {
                return XIOUtils.readLines(resourceAsStream);
            } else {
                return null;
            }
        }
    }

    public static void write(InputStream s, String fileName) {
        try {
            XIOUtils.copy(s, new FileOutputStream(fileName));
        } catch (IOException e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
    }

    public static String discardExtension(String fileName) {
        if (fileName == null) {
            return fileName;
        }
        // Index 0 means a leading dot, as in ".bashrc", and -1 means no dot; both return the name
        // unchanged, while "a.b.txt" gives "a.b".
        if (fileName.lastIndexOf(".") <= 0) {
            return fileName;
        }
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    public static String getMD5(String file) {
        return getMD5(new File(file));
    }

    public static String getMD5(File file) {
        FileInputStream fileInputStream = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(file);
            // Reads in 8 KB chunks so large files are hashed without loading them whole; only the
            // first length bytes of each read are fed to the digest.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = fileInputStream.read(buffer)) != -1) {
                md5.update(buffer, 0, length);
            }
            return XHex.convertToHex(md5.digest());
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        } finally {
            // Null when the stream never opened, for instance on a missing file; a failure while
            // closing is also rethrown as XException.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    throw XException.XExceptionBuilder.newBuilder(e).build();
                }
            }
        }
    }
}
