package com.x.platform.standalone.util.hfsdk;

import com.sun.net.httpserver.HttpServer;
import com.x.platform.standalone.util.codec.XCodecUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class HFSdkClientTest {

    private HttpServer server;
    private HFSdkClient client;

    @Before
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // answers "path?query|hf-sdk-sign|X-A"
        server.createContext("/", ex -> {
            byte[] b = (ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getRawQuery() + "|"
                    + ex.getRequestHeaders().getFirst("hf-sdk-sign") + "|" + ex.getRequestHeaders().getFirst("X-A"))
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        client = new HFSdkClient("http://127.0.0.1:" + server.getAddress().getPort() + "/sdk");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void job26PublicAndSignedCalls() {
        Map<String, String> params = new HashMap<>();
        params.put("name", "a b");
        assertEquals("/sdk/user?name=a+b|null|null", client.publicApi("/user", params, null));

        params.put("id", "7");
        Map<String, String> headers = new HashMap<>();
        headers.put("X-A", "h");
        String answer = client.signedApi("/pay", params, headers);
        String ts = params.get("requestTs");
        // uri & params sorted by name, not URL-encoded & secret; the headers are not signed
        String sign = XCodecUtil.sha1("/pay&id=7&name=a b&requestTs=" + ts + "&<sdk-sign-secret>");
        assertEquals(sign, headers.get("hf-sdk-sign"));
        assertTrue(answer, answer.startsWith("/sdk/pay?"));
        assertTrue(answer, answer.contains("requestTs=" + ts));
        assertTrue(answer, answer.contains("name=a+b"));
        assertTrue(answer, answer.endsWith("|" + sign + "|h"));
    }
}
