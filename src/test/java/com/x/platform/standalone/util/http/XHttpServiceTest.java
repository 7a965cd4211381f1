package com.x.platform.standalone.util.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.x.platform.returnvalue.XReturnUtil;
import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.exception.XStandaloneUtilExceptionEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class XHttpServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private final XHttpService http = new XHttpService();
    private final AtomicInteger slowCalls = new AtomicInteger();
    private final List<HttpServer> tlsServers = new ArrayList<>();

    /** Answers "METHOD|Content-Type|X-A|body"; /missing answers 404, /slow sleeps on its first call. */
    static void echo(HttpExchange ex, AtomicInteger slowCalls) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/slow") && slowCalls.getAndIncrement() == 0) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException ignored) {
            }
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer = path.equals("/missing") ? "no\r\nsuch\n" : ex.getRequestMethod() + "|"
                + ex.getRequestHeaders().getFirst("Content-Type") + "|" + ex.getRequestHeaders().getFirst("X-A") + "|"
                + ex.getRequestURI().getRawQuery() + "|" + body;
        ex.getResponseHeaders().put("Set-cookie", Arrays.asList("a=1", "b=2"));
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    @Before
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> echo(ex, slowCalls));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
        tlsServers.forEach(s -> s.stop(0));
    }

    @Test
    public void job25GetAndPostJson() {
        assertEquals("GET|null|null|q=1|", http.doGet(base + "/x?q=1"));
        assertEquals("POST|application/json;charset=utf-8|null|null|{\"a\":\"中\"}", http.doPostJSON(base + "/x", "{\"a\":\"中\"}"));
    }

    @Test
    public void postKindsSetTheirContentType() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1 2");
        params.put("b", "&");
        Map<String, String> mine = new HashMap<>(Collections.singletonMap("Content-Type", "text/plain"));
        assertEquals("POST|application/x-www-form-urlencoded;charset=utf-8|null|null|a=1+2&b=%26",
                http.doPostForm(base + "/f", params, mine));
        assertEquals("text/plain", mine.get("Content-Type"));
        assertEquals("POST|application/text;charset=utf-8|null|null|t", http.doPostBody(base + "/b", "t"));
        assertEquals("POST|application/xml;charset=utf-8|null|null|<x/>", http.doPostXml(base + "/x", "<x/>"));
        assertEquals("POST|application/json-rpc|null|null|{}", http.doJSONRPC(base + "/r", "{}"));
        assertEquals("PUT|null|null|null|p", http.doService(base + "/p", "put", "p", null).getBody());
    }

    @Test
    public void commonHeadersWinAndMayNotSetContentType() {
        http.addCommonHeader("X-A", "common");
        assertEquals("GET|null|common|null|", http.doGet(base + "/", Collections.singletonMap("X-A", "mine")));
        Map<String, String> two = new HashMap<>();
        two.put("X-B", "b");
        two.put("Content-Type", "text/plain");
        for (Runnable r : new Runnable[]{() -> http.addCommonHeader("Content-Type", "x"), () -> http.addCommonHeader(two)}) {
            try {
                r.run();
                fail();
            } catch (XException e) {
                assertTrue(XReturnUtil.eq(e, XStandaloneUtilExceptionEnum.THE_CONTENT_TYPE_HEADER_CANNOT_BE_SET));
            }
        }
        http.addCommonHeader(Collections.singletonMap("X-A", "again"));
        assertEquals("POST|application/json;charset=utf-8|again|null|{}", http.doPostJSON(base + "/", "{}"));
    }

    @Test
    public void errorStatusAndRepeatedHeadersAreRead() {
        XHttpResponse r = http.doService(base + "/missing", XHttpService.XHttpMethod.GET, null, null);
        assertEquals(404, r.getCode());
        assertEquals("no\nsuch", r.getBody());
        assertNull(r.getException());
        // the JDK lists repeated values last-first; the first listed is kept under the name
        String[] all = r.getHeader("Set-cookie-x-access-extend-list").split(",");
        assertEquals(new HashSet<>(Arrays.asList("a=1", "b=2")), new HashSet<>(Arrays.asList(all)));
        assertEquals(all[0], r.getHeader("Set-cookie"));
        assertEquals("HTTP/1.1 404 Not Found", r.getHeader("protocol-and-code"));
    }

    @Test
    public void readTimeoutIsRetried() {
        http.setReadTimeOut(300);
        http.setRetries(1);
        XHttpResponse r = http.doService(base + "/slow", XHttpService.XHttpMethod.GET, null, null);
        assertEquals(200, r.getCode());
        assertTrue(XReturnUtil.eq(r.getLast().getException(), XStandaloneUtilExceptionEnum.HTTP_READ_FAILED));
        assertTrue(r.getLast().getException().getMessage(), r.getLast().getException().getMessage().contains("retryTimes:[0],timeout:[300]"));

        slowCalls.set(0);
        http.setRetries(0);
        assertFailsWith(XStandaloneUtilExceptionEnum.HTTP_READ_FAILED, base + "/slow");
    }

    @Test
    public void badTargetsFail() throws IOException {
        int closed;
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        http.setRetries(2);
        XException e = assertFailsWith(XStandaloneUtilExceptionEnum.HTTP_CONNECT_FAILED, "http://127.0.0.1:" + closed + "/");
        assertTrue(e.getMessage(), e.getMessage().contains("retryTimes:[2]"));
        XHttpResponse r = http.doService("http://127.0.0.1:" + closed + "/", XHttpService.XHttpMethod.GET, null, null, false);
        assertNotNull(r.getLast().getLast());
        assertNull(r.getxHttpTiming().getClose());

        e = assertFailsWith(XStandaloneUtilExceptionEnum.ONLY_HTTP_OR_HTTPS, "ftp://127.0.0.1/x");
        assertEquals("Only HTTP or HTTPS is supported, url:ftp://127.0.0.1/x", e.getMessage());
        e = assertFailsWith(XStandaloneUtilExceptionEnum.THE_PARAMETER_CANNOT_BE_EMPTY, null);
        assertEquals("The parameter url cannot be empty", e.getMessage());
        try {
            http.doService(base, "TRACE", null, null);
            fail();
        } catch (XException ex) {
            assertEquals("unsupported method:TRACE", ex.getMessage());
        }
    }

    @Test
    public void tlsTrustsOnlyAddedCertificates() throws Exception {
        String url = serveTls("s", "CN=127.0.0.1", "ip:127.0.0.1", "-validity", "2");
        // not in the system trust store
        assertFailsWith(XStandaloneUtilExceptionEnum.HTTP_SOCKET_EXCEPTION, url);
        addCrt("s");
        assertEquals("GET|null|null|null|", http.doGet(url));
        http.setDomain("127.0.0.1");
        assertEquals("GET|null|null|null|", http.doGet(url));
        // an added certificate for another host, or one that has expired, is refused
        String other = serveTls("o", "CN=example.org", "dns:example.org", "-validity", "2");
        addCrt("o");
        assertFailsWith(XStandaloneUtilExceptionEnum.HTTP_SOCKET_EXCEPTION, other);
        String expired = serveTls("e", "CN=127.0.0.1", "ip:127.0.0.1", "-startdate", "-3d", "-validity", "1");
        addCrt("e");
        assertFailsWith(XStandaloneUtilExceptionEnum.HTTP_SOCKET_EXCEPTION, expired);
    }

    /** Starts an https echo server on a new keytool key pair and returns its url; the certificate goes to name.crt. */
    private String serveTls(String name, String dname, String san, String... dates) throws Exception {
        File ks = new File(tmp.getRoot(), name + ".p12");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        List<String> gen = new ArrayList<>(Arrays.asList(keytool, "-genkeypair", "-alias", "s", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", dname, "-ext", "SAN=" + san, "-storetype", "PKCS12", "-keystore", ks.getPath(),
                "-storepass", "secret", "-keypass", "secret"));
        gen.addAll(Arrays.asList(dates));
        run(gen.toArray(new String[0]));
        run(keytool, "-exportcert", "-rfc", "-alias", "s", "-keystore", ks.getPath(), "-storepass", "secret",
                "-file", new File(tmp.getRoot(), name + ".crt").getPath());

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ex -> echo(ex, slowCalls));
        https.start();
        tlsServers.add(https);
        return "https://127.0.0.1:" + https.getAddress().getPort() + "/t";
    }

    private void addCrt(String name) throws IOException {
        http.addCrts(new InputStream[]{Files.newInputStream(new File(tmp.getRoot(), name + ".crt").toPath())});
    }

    private XException assertFailsWith(XStandaloneUtilExceptionEnum code, String url) {
        try {
            http.doGet(url);
        } catch (XException e) {
            assertEquals(code.getCode(), e.getCode());
            return e;
        }
        throw new AssertionError("no exception");
    }

    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
    }
}
