/*
 * Tests the purchase notification path against a local HTTP server: each case sends purchase JSON
 * through GooglePayNotifyTask or ASyncTaskService, then checks what the server received and which
 * tokens the activity recorded as confirmed. The server logs each request's Content-Type and body
 * in posted. A request to /hold blocks until release opens, so a send can be caught while it is
 * still in flight. The cases cover confirming a token once, dropping a token that is already being
 * sent, posting nothing for JSON without a token, and freeing a token after a failed post.
 */
package com.bravozo.fishing.ttqby;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/**
 * The game server answers SUCCESS at once, so no case reaches the 60-second wait. Tokens are
 * unique per case: the task's token set is shared by the whole process.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePayNotifyTaskTest {

    private HttpServer server;
    private String url;
    /**
     * A CopyOnWriteArrayList because the server thread adds to it while the test thread reads it.
     */
    private final List<String> posted = new CopyOnWriteArrayList<>();
    /**
     * Opened by a test, or at the latest by stop, to let a held /hold request finish.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Opened by the handler once a /hold request has arrived, so the test knows the first send is
     * in flight.
     */
    private final CountDownLatch holding = new CountDownLatch(1);
    private final UnityPlayerActivity activity = new UnityPlayerActivity();

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port; url is built from the port actually bound, once
        // the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            posted.add(ex.getRequestHeaders().getFirst("Content-Type") + " " + body);
            if (ex.getRequestURI().getPath().equals("/hold")) {
                holding.countDown();
                await(release);
            }
            byte[] ok = "success".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, ok.length);
            ex.getResponseBody().write(ok);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Opening release first frees a handler still held on /hold, so its thread does not sit
        // out the rest of its 10-second wait.
        release.countDown();
        server.stop(0);
    }

    private static String purchase(String token) {
        return "{\"orderId\":\"o1\",\"purchaseToken\":\"" + token + "\"}";
    }

    private void notify(String url, String json) {
        new GooglePayNotifyTask().doInBackground(url, json, activity);
    }

    @Test
    public void job23PurchaseIsPostedAndConfirmedOnce() throws Exception {
        ASyncTaskService.request(url + "/notify", purchase("t-job"), activity);
        // Polls every 20 ms for up to ten seconds and stops at the first confirmed token.
        long end = System.currentTimeMillis() + 10000;
        while (activity.confirmedTokens.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(List.of("t-job"), activity.confirmedTokens);
        // The server received the JSON unchanged, with a JSON UTF-8 content type.
        assertEquals(List.of("application/json;charset=utf-8 " + purchase("t-job")), posted);

        // Sending a token that is already confirmed must post nothing and confirm nothing new.
        notify(url + "/notify", purchase("t-job"));
        assertEquals(1, posted.size());
        assertEquals(1, activity.confirmedTokens.size());
    }

    @Test
    public void tokenBeingSentIsDropped() throws Exception {
        Thread first = new Thread(() -> notify(url + "/hold", purchase("t-pending")));
        first.start();
        assertTrue(holding.await(10, TimeUnit.SECONDS));
        // The same token sent while the first send is held on /hold must be dropped without a
        // request.
        notify(url + "/notify", purchase("t-pending"));
        assertEquals(1, posted.size());
        release.countDown();
        first.join(10000);
        // The held send confirms the token once release lets it finish.
        assertEquals(List.of("t-pending"), activity.confirmedTokens);
    }

    @Test
    public void jsonWithoutTokenPostsNothing() {
        // JSON without purchaseToken and text that is not JSON both lead to no request.
        notify(url + "/notify", "{\"orderId\":\"o2\"}");
        notify(url + "/notify", "not json");
        assertTrue(posted.isEmpty());
        assertTrue(activity.confirmedTokens.isEmpty());
    }

    @Test
    public void failedPostFreesTheToken() throws IOException {
        int closed;
        // Binds a socket and closes it again to get a local port that nothing listens on, so a
        // post to it fails to connect.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        notify("http://127.0.0.1:" + closed + "/notify", purchase("t-retry"));
        assertTrue(activity.confirmedTokens.isEmpty());
        // The failed post must leave the token free: sending it to the working server then posts
        // and confirms it.
        notify(url + "/notify", purchase("t-retry"));
        assertEquals(List.of("t-retry"), activity.confirmedTokens);
    }

    private static void await(CountDownLatch latch) {
        try {
            // The wait is bounded so a latch that is never opened cannot hold the server thread
            // forever; the timeout result is ignored.
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
