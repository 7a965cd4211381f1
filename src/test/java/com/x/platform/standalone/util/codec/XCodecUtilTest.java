/*
 * Checks XCodecUtil's encodings, digests, HMACs, RSA, 3DES and AES helpers against fixed expected
 * values or round trips. It also checks that bad keys, sizes or input fail with XException.
 * keyPair makes one RSA key pair for the whole class, with the public key at index 0 and the
 * private key at 1, and the RSA tests share it. assertFails passes only when XException is thrown;
 * any other exception propagates and fails the test.
 */
package com.x.platform.standalone.util.codec;

import com.x.platform.returnvalue.exception.XException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class XCodecUtilTest {

    private static final String FOX = "The quick brown fox jumps over the lazy dog";
    private static String[] keys;

    @BeforeClass
    public static void keyPair() {
        keys = XCodecUtil.generateKeyPair();
    }

    @Test
    public void job27DigestsAndEncodings() {
        assertEquals("5Lit5paHYQ==", XCodecUtil.encodeBase64String("中文a"));
        assertEquals("中文a", XCodecUtil.decodeBase64String("5Lit5paHYQ=="));
        // The charset argument decides the bytes, so GBK gives a different Base64 than the UTF-8
        // forms above.
        assertEquals("1tDOxA==", XCodecUtil.encodeBase64("中文", "GBK"));
        assertEquals("中文", XCodecUtil.decodeBase64("1tDOxA==", "GBK"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", XCodecUtil.encryptMd5("abc"));
        // The second argument is the number of rounds: 2 hashes the first hex digest again, and 0
        // returns the input unchanged.
        assertEquals(XCodecUtil.encryptMd5("900150983cd24fb0d6963f7d28e17f72"), XCodecUtil.encryptMd5("abc", 2));
        assertEquals("abc", XCodecUtil.encryptMd5("abc", 0));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", XCodecUtil.sha1("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", XCodecUtil.SHA256("abc"));
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8", XCodecUtil.hmacSha256(FOX, "key"));
        assertEquals("3nybhbi3iqa8ino29wqQcBydtNk=", XCodecUtil.hmacSha1Base64(FOX, "key"));
        assertEquals("a+b%26%E4%B8%AD", XCodecUtil.urlEncode("a b&中"));
        assertEquals("a b&中", XCodecUtil.urlDecode("a+b%26%E4%B8%AD"));
        // The count bounds repeated decoding: a%25253Db becomes a%253Db, then a%3Db, then a=b, and
        // further passes leave it as is.
        assertEquals("a=b", XCodecUtil.urlDecode("a%25253Db", 5));
        // Input that is not valid percent-encoding comes back unchanged instead of failing.
        assertEquals("%zz", XCodecUtil.urlDecode("%zz", 2));
    }

    @Test
    public void job28RsaSignVerifyEncryptDecrypt() {
        String pub = keys[0], pri = keys[1];
        String sign = XCodecUtil.sha1WithRsaSign("pay=1", pri);
        assertTrue(XCodecUtil.sha1WithRsaSignVerify("pay=1", sign, pub));
        assertFalse(XCodecUtil.sha1WithRsaSignVerify("pay=2", sign, pub));
        String md5Sign = XCodecUtil.md5WithRSA("pay=1", pri);
        assertTrue(XCodecUtil.md5WithRsaSignVerify("pay=1", md5Sign, pub));
        // A SHA-1 signature does not verify as an MD5 one.
        assertFalse(XCodecUtil.md5WithRsaSignVerify("pay=1", sign, pub));
        assertEquals("秘密", XCodecUtil.decryptRsa(XCodecUtil.encryptRsa("秘密", pub), pri));
        // Encrypting with the private key and decrypting with the public key also round-trips.
        assertEquals("秘密", XCodecUtil.decryptRsaByPublicKey(XCodecUtil.encryptRsaByPrivateKey("秘密", pri), pub));
    }

    @Test
    public void rsaInBlocksAndItsErrors() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            sb.append("block ").append(i);
        }
        String plain = sb.toString();
        // The numbers are the key size in bits and the padding overhead in bytes: each block holds
        // 2048 / 8 - 11 = 245 plain bytes and yields 256 cipher bytes.
        String enc = XCodecUtil.RSAEncrypt(plain, keys[0], 2048, 11, "RSA/ECB/PKCS1Padding");
        // 790 bytes of plain text in 245-byte blocks give four 256-byte blocks
        assertEquals(4 * 256, XCodecUtil.decodeBase64(enc).length);
        assertEquals(plain, XCodecUtil.RSADecrypt(XCodecUtil.decodeBase64(enc), keys[1], 2048, 11, "RSA/ECB/PKCS1Padding"));
        // The plain encryptRsa fails on the 790-byte text, which exceeds one block.
        assertFails(() -> XCodecUtil.encryptRsa(plain, keys[0]));
        // Decrypting with another pair's private key fails, and so does signing with the public
        // key.
        assertFails(() -> XCodecUtil.decryptRsa(XCodecUtil.encryptRsa("x", keys[0]), XCodecUtil.generateKeyPair()[1]));
        assertFails(() -> XCodecUtil.sha1WithRsaSign("x", keys[0]));
    }

    @Test
    public void job29DesAndAesRoundTrips() {
        String key24 = "0123456789abcdefghijklmn";
        String enc = XCodecUtil.encrypt3Des("三重 DES", key24);
        assertEquals("三重 DES", XCodecUtil.decrypt3Des(enc, key24));
        // The text's 10 UTF-8 bytes are padded to two 8-byte blocks, which gives 16 cipher bytes.
        assertEquals(16, XCodecUtil.decodeBase64(enc).length);

        // encryptJD3Des takes its key Base64-encoded and returns lowercase hex; one 8-byte block
        // is 16 hex digits.
        String jdKey = XCodecUtil.encodeBase64String(key24);
        String hex = XCodecUtil.encryptJD3Des("jd", jdKey);
        assertTrue(hex, hex.matches("[0-9a-f]{16}"));
        assertEquals("jd", XCodecUtil.decryptJD3Des(hex, jdKey));
        // Empty text round-trips to empty.
        assertEquals("", XCodecUtil.decryptJD3Des(XCodecUtil.encryptJD3Des("", jdKey), jdKey));
        // Five characters give 32 hex digits, that is, two 8-byte blocks.
        assertEquals(32, XCodecUtil.encryptJD3Des("12345", jdKey).length());

        String aes = XCodecUtil.AESEncrypt("aes 文本", "0123456789abcdef", "AES", "AES/CBC/PKCS5Padding", "fedcba9876543210");
        assertEquals("aes 文本", XCodecUtil.AESDecrypt(XCodecUtil.decodeBase64(aes), "0123456789abcdef", "AES", "AES/CBC/PKCS5Padding", "fedcba9876543210"));
        String ecb = XCodecUtil.AESEncrypt("e", "0123456789abcdef", "AES", "AES/ECB/PKCS5Padding", null);
        // ECB takes no IV, so null when encrypting and an empty string when decrypting both work.
        assertEquals("e", XCodecUtil.AESDecrypt(XCodecUtil.decodeBase64(ecb), "0123456789abcdef", "AES", "AES/ECB/PKCS5Padding", ""));
    }

    @Test
    public void desAndAesErrors() {
        // A 9-character key fails, and so does 4-character input that is not a whole cipher block.
        assertFails(() -> XCodecUtil.encrypt3Des("x", "short key"));
        assertFails(() -> XCodecUtil.decrypt3Des("AAAA", "0123456789abcdefghijklmn"));
        String jdKey = XCodecUtil.encodeBase64String("0123456789abcdefghijklmn");
        assertFails(() -> XCodecUtil.encryptJD3Des("x", XCodecUtil.encodeBase64String("0123456789")));
        // Hex input of odd length, or with non-hex digits, fails.
        assertFails(() -> XCodecUtil.decryptJD3Des("abc", jdKey));
        assertFails(() -> XCodecUtil.decryptJD3Des("zz00000000000000", jdKey));
        // CBC needs a 16-byte IV and AES a 16-byte key, so the 8-byte IV and the 15-byte key fail.
        assertFails(() -> XCodecUtil.AESEncrypt("x", "0123456789abcdef", "AES", "AES/CBC/PKCS5Padding", "short iv"));
        assertFails(() -> XCodecUtil.AESEncrypt("x", "15 bytes key!!!", "AES", "AES/ECB/PKCS5Padding", null));
    }

    @Test
    public void job30AliyunSignatureByTheDocumentedSteps() throws Exception {
        // The parameters are inserted unsorted, so the signer must sort them itself.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("Timestamp", "2016-02-23T12:46:24Z");
        params.put("Action", "DescribeRegions");
        params.put("Name", "a b*~");
        // sorted, each name and value percent-encoded, then the whole query encoded again
        String toSign = "GET&%2F&Action%3DDescribeRegions%26Name%3Da%2520b%252A~%26Timestamp%3D2016-02-23T12%253A46%253A24Z";
        // The expected value comes independently from the JDK's HmacSHA1, keyed with the secret
        // plus a trailing ampersand and Base64-encoded.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("testsecret&".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected, XCodecUtil.aliyunSignature("GET", params, "testsecret"));
    }

    private static void assertFails(Runnable r) {
        // fail throws AssertionError, which this catch does not take, so a call that returns
        // normally fails the test.
        try {
            r.run();
            fail("no exception");
        } catch (XException expected) {
        }
    }
}
