/*
 * Checks RequestSigner's two steps against a SHA-1 computed here. buildQuery turns a parameter map
 * into a key-sorted query string. sign hashes the URL path, that query, a fixed marker and the
 * secret, joined by ampersands. The local sha1 helper builds the expected digest, so the test does
 * not rely on the signer's own hashing.
 */
package com.ralmetix.x.sdk.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

    /**
     * Renders the digest as 40 lowercase hex digits; signum 1 makes BigInteger read the bytes as
     * unsigned, and %040x restores leading zeros that the number form would drop.
     */
    private static String sha1(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%040x", new BigInteger(1, d));
    }

    @Test
    public void theQueryIsSortedByKeyWithValuesTrimmedAndNullsEmpty() {
        // LinkedHashMap keeps the insertion order b, a, c, so the sorted result shows that
        // buildQuery sorts rather than keeping map order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", " 2 ");
        params.put("a", "1");
        params.put("c", null);
        assertEquals("a=1&b=2&c=", RequestSigner.buildQuery(params));
    }

    @Test
    public void theSignatureIsSha1OfPathQueryKeyAndSecretJoinedByAmpersands() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "7");
        params.put("appId", "3");
        String sign = RequestSigner.sign("http://127.0.0.1:8080/user/config", params, "secret");

        assertEquals(sha1("/user/config&appId=3&uid=7&x-sdk&secret"), sign);
        // When the URL already has a query, that query stays after the path and the sorted
        // parameters follow it: /XSdk_order.hl?userId=9 then &appId=3&uid=7.
        assertEquals(sha1("/XSdk_order.hl?userId=9&appId=3&uid=7&x-sdk&secret"),
                RequestSigner.sign("http://127.0.0.1:8080/XSdk_order.hl?userId=9", params, "secret"));
    }
}
