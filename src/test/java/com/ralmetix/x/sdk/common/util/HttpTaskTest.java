/*
 * Checks HttpTask's result codes and request format against the StandInServer, a closed port and a
 * server that answers 500: code 1 for a reply, 2 for a refused connection once retries are used,
 * and 4 for other failures and for no network. The run helper sends the same two parameters signed
 * with client-key and waits for the callback to set a non-zero code.
 */
package com.ralmetix.x.sdk.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ralmetix.x.sdk.SdkTestBase;
import com.ralmetix.x.sdk.common.channel.DeviceInfoCollector;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpTaskTest extends SdkTestBase {

    private int code;
    private String message;

    private void run(String url, int retries) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", "7");
        // A space and non-ASCII text check that form encoding round-trips.
        params.put("name", "张 三");
        // Reset so waitFor below sees only this request's callback.
        code = 0;
        new HttpTask(game, (c, m) -> {
            code = c;
            message = m;
        }).setUrl(url).setParams(params).setSignKey("client-key").setRetryCount(retries).execute();
        waitFor(() -> code != 0);
    }

    @Test
    public void aReplyIsCodeOneAndTheRequestIsSignedFormEncodedAndTimestamped() throws Exception {
        init(configure());
        run(server.baseUrl() + "/user/generateAccount", 0);

        assertEquals(1, code);
        assertTrue(message.contains("\"success\":true"));
        Map<String, String> sent = server.lastParams("/user/generateAccount");
        assertEquals("张 三", sent.get("name"));
        Map<String, String> headers = server.lastHeaders("/user/generateAccount");
        String ts = sent.get("requestTs");
        // The token is the SHA-1 of udid, RequestSigner.SALT and the requestTs the task added to
        // the parameters.
        assertEquals(Sha1Util.sha1(DeviceInfoCollector.getUdid() + RequestSigner.SALT + ts), headers.get("hf-sdk-token"));
        // signed: the device headers (the token hashed), the parameters and requestTs
        Map<String, String> signed = new TreeMap<>(DeviceInfoCollector.getHeaders());
        signed.put("hf-sdk-token", headers.get("hf-sdk-token"));
        signed.putAll(sent);
        // The expected sign is rebuilt from the same URL and key over the sorted merged map.
        assertEquals(RequestSigner.sign(server.baseUrl() + "/user/generateAccount", signed, "client-key"), headers.get("hf-sdk-sign"));

        // a request with no parameters at all is sent too
        code = 0;
        new HttpTask(game, (c, m) -> code = c).setUrl(server.baseUrl() + "/user/groupInfo").execute();
        waitFor(() -> code != 0);
        assertEquals(1, code);
        assertTrue(server.lastParams("/user/groupInfo").containsKey("requestTs"));
    }

    @Test
    public void aRefusedConnectionIsCodeTwoOnceTheRetriesAreSpent() throws Exception {
        init(configure());
        int port;
        // The port is taken from a socket that is closed again, so nothing listens on it and
        // connections are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        run("http://127.0.0.1:" + port + "/user/config", 2);
        assertEquals(2, code);
        assertTrue(message.startsWith("connect timeot,url:http://127.0.0.1:" + port));
    }

    @Test
    public void otherFailuresAreCodeFour() throws Exception {
        init(configure());
        AtomicInteger hits = new AtomicInteger();
        // A server that answers every request with 500 and no body, counting hits.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        broken.start();
        try {
            run("http://127.0.0.1:" + broken.getAddress().getPort() + "/user/config", 1);
        } finally {
            broken.stop(0);
        }
        assertEquals(4, code);
        // With retry count 1 the request is sent twice before code 4 is reported.
        assertEquals(2, hits.get());
        assertTrue(message.startsWith("other errors,url:"));

        // With no active network the task reports code 4 and its own message.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        run(server.baseUrl() + "/user/config", 0);
        assertEquals(4, code);
        assertEquals("网络连接不可用,请检查网络设置", message);
    }
}
