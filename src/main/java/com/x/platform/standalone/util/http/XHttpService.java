/*
 * Sends one HTTP or HTTPS request per attempt through HttpURLConnection and returns an
 * XHttpResponse carrying status, headers, body, timing and any failure as an XException. The doGet
 * and doPost helpers set Content-Type and call doService. doService runs up to retries+1 attempts
 * of doService0 and stops at the first attempt without an exception. Each attempt merges per-call
 * and common headers, opens the connection, records timing points and reads the body from the
 * input or error stream. HTTPS trust comes from an SSLSocketFactory built over
 * AddedCertificatesTrustManager and the crts list, and it is rebuilt when certificates are added.
 * The settings live on the instance and apply to every later call.
 */
package com.x.platform.standalone.util.http;

import com.x.platform.returnvalue.XReturnUtil;
import com.x.platform.returnvalue.exception.XException;
import com.x.platform.standalone.util.exception.XStandaloneUtilExceptionEnum;
import com.x.platform.standalone.util.lang.XLists;
import com.x.platform.standalone.util.lang.XStrings;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class XHttpService {
    /**
     * Both timeouts are in milliseconds and are applied to each new connection in
     * createConnection; the value is also recorded on the read or connect failure it belongs to.
     */
    private Integer connectTimeOut = 5000;
    private Integer readTimeOut = 5000;
    /**
     * When null, openConnection uses URL.openConnection() without an explicit proxy.
     */
    private Proxy proxy;
    /**
     * Read only for HTTPS when useSystemCert is false; null keeps the connection's default
     * hostname check instead of hostnameVerifier.
     */
    private String domain;
    /**
     * Extra attempts after the first, so 0 means one attempt; a null value would fail unboxing in
     * doService's loop condition.
     */
    private Integer retries = 0;
    /**
     * When true, HTTPS connections keep the JVM's default socket factory and hostname verifier
     * instead of the added-certificate trust manager.
     */
    private Boolean useSystemCert = false;

    public Integer getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(Integer readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public Integer getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(Integer connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public String getDomain() {
        return domain;
    }

    public Integer getRetries() {
        return retries;
    }

    public void setRetries(Integer retries) {
        this.retries = retries;
    }

    public Boolean getUseSystemCert() {
        return useSystemCert;
    }

    public void setUseSystemCert(Boolean useSystemCert) {
        this.useSystemCert = useSystemCert;
    }

    /**
     * Content-Type is refused because common headers are merged after per-call headers and would
     * override the type that each doPost helper sets; null keys or values throw because the store
     * is a ConcurrentHashMap.
     */
    public void addCommonHeader(Map<String, String> headers) {
        if (headers.containsKey(CONTENT_TYPE)) {
            throw XException.XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.THE_CONTENT_TYPE_HEADER_CANNOT_BE_SET).build();
        }
        commonHeaders.putAll(headers);
    }

    /**
     * Same rule for a single header; a null name passes the check and then throws from
     * ConcurrentHashMap.put.
     */
    public void addCommonHeader(String header, String value) {
        if (CONTENT_TYPE.equals(header)) {
            throw XException.XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.THE_CONTENT_TYPE_HEADER_CANNOT_BE_SET).build();
        }
        commonHeaders.put(header, value);
    }

    private static final String CONTENT_TYPE = "Content-Type";
    public static final String SSL = "ssl";
    public static final String TLSv1_1 = "TLSv1.1";
    public static final String TLSv1_2 = "TLSv1.2";
    /**
     * Shared by every request from this instance and merged after the per-call headers, so a
     * common header wins over a per-call one with the same key.
     */
    private Map<String, String> commonHeaders = new ConcurrentHashMap<>();
    /**
     * Protocol name for SSLContext.getInstance; setSsl changes only factories built later, such as
     * by addCrts, because the first factory is created during construction.
     */
    private String ssl = "SSL";
    /**
     * The same list object is held by the trust manager inside each factory, so certificates
     * appended here are also seen by factories that were already built.
     */
    private List<X509Certificate> crts = new ArrayList<>();
    /**
     * Field initialisers run in textual order, so this sees the ssl and crts values declared
     * above; placed earlier, it would see null fields.
     */
    private SSLSocketFactory sslSocketFactory = createSSLSocketFactory();

    public enum XHttpMethod {
        POST, GET, PUT, HEAD, OPTIONS, DELETE;

        /**
         * Matching ignores case, so "post" returns POST; an unknown name, including null, throws
         * UNSUPPORTED_METHOD.
         */
        public static XHttpMethod getMethod(String method) {
            for (XHttpMethod xHttpMethod : values()) {
                if (xHttpMethod.toString().equalsIgnoreCase(method)) {
                    return xHttpMethod;
                }
            }
            throw
                    XException.XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.UNSUPPORTED_METHOD)
                            .addAttribute("method", method)
                            .build();
        }
    }

    /**
     * Goes through the throwing overload, so a failure that remains after all attempts propagates
     * as XException instead of yielding a body.
     */
    public String doGet(String url) {
        return doService(url, XHttpMethod.GET, null, null).getBody();
    }

    public String doGet(String url, Map<String, String> headers) {
        return doService(url, XHttpMethod.GET, null, headers).getBody();
    }


    /**
     * Later maps override earlier ones for equal keys and null maps are skipped, so doService0
     * accepts a null per-call header map.
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> mergeHeaders(Map<String, String>... headerMaps) {
        Map<String, String> newHeaders = new HashMap<>();
        for (Map<String, String> headerMap : headerMaps) {
            if (headerMap != null) {
                newHeaders.putAll(headerMap);
            }
        }
        return newHeaders;
    }

    /**
     * headers must be non-null because putAll runs on it; the copy leaves the caller's map
     * unchanged, and the form type is put last so it replaces a caller value under the same key.
     */
    public String doPostForm(String url, Map<String, String> params, Map<String, String> headers) {
        Map<String, String> newHeaders = new HashMap<>();
        newHeaders.putAll(headers);
        newHeaders.put(CONTENT_TYPE, "application/x-www-form-urlencoded;charset=utf-8");
        return doService(url, XHttpMethod.POST, XHttpRequestUtil.toRequestString(params), newHeaders).getBody();
    }

    public String doPostForm(String url, Map<String, String> params) {
        return doPostForm(url, params, new HashMap<>());
    }

    /**
     * Same copy-then-set pattern as doPostForm, with a text Content-Type.
     */
    public String doPostBody(String url, String body, Map<String, String> headers) {
        Map<String, String> newHeaders = new HashMap<>();
        newHeaders.putAll(headers);
        newHeaders.put(CONTENT_TYPE, "application/text;charset=utf-8");
        return doService(url, XHttpMethod.POST, body, newHeaders).getBody();
    }

    /**
     * Sends no caller headers, only the XML Content-Type plus any common headers.
     */
    public String doPostXml(String url, String body) {
        Map<String, String> newHeaders = new HashMap<>();
        newHeaders.put(CONTENT_TYPE, "application/xml;charset=utf-8");
        return doService(url, XHttpMethod.POST, body, newHeaders).getBody();
    }

    public String doPostBody(String url, String body) {
        return doPostBody(url, body, new HashMap<>());
    }

    public String doPostJSON(String url, String json, Map<String, String> headers) {
        Map<String, String> newHeaders = new HashMap<>();
        newHeaders.putAll(headers);
        newHeaders.put(CONTENT_TYPE, "application/json;charset=utf-8");
        return doService(url, XHttpMethod.POST, json, newHeaders).getBody();
    }

    public String doJSONRPC(String url, String json) {
        return doJSONRPC(url, json, new HashMap<>());
    }

    /**
     * Uses application/json-rpc with no charset parameter, although the body is still written as
     * UTF-8 by writeMsg.
     */
    public String doJSONRPC(String url, String json, Map<String, String> headers) {
        Map<String, String> newHeaders = new HashMap<>();
        newHeaders.putAll(headers);
        newHeaders.put(CONTENT_TYPE, "application/json-rpc");
        return doService(url, XHttpMethod.POST, json, newHeaders).getBody();
    }


    public String doPostJSON(String url, String json) {
        return doPostJSON(url, json, new HashMap<>());
    }

    /**
     * An unknown method name throws from getMethod before any connection is opened.
     */
    public XHttpResponse doService(String url, String method, String postData, Map<String, String> headers) {
        return doService(url, XHttpMethod.getMethod(method), postData, headers, true);
    }

    public XHttpResponse doService(String url, XHttpMethod method, String postData, Map<String, String> headers) {
        return doService(url, method, postData, headers, true);
    }

    /**
     * Each new response links to the previous one through setLast, so the last response carries
     * the chain of earlier failed attempts. With retries 2 and three connect failures, attempts
     * run with time 0, 1 and 2, the loop ends at time 3, and the third response is thrown or
     * returned.
     */
    public XHttpResponse doService(String url, XHttpMethod method, String postData, Map<String, String> headers, Boolean throwException) {
        int time = 0;
        XHttpResponse response = null;
        do {
            XHttpResponse xHttpResponse = doService0(url, method, postData, headers, time);
            if (response != null) {
                xHttpResponse.setLast(response);
            }
            response = xHttpResponse;
            if (xHttpResponse.getException() == null) {
                return xHttpResponse;
            } else {
                if (canRetry(xHttpResponse.getException())) {

                }
            }
            time++;
        } while (time <= retries);
        // Reached only when every attempt failed; a null or false flag returns the last failed
        // response with its chain instead of throwing.
        if (throwException != null && throwException == true) {
            throw response.getException();
        }
        return response;
    }

    private boolean canRetry(XException exception) {
        return XReturnUtil.eq(exception, XStandaloneUtilExceptionEnum.HTTP_READ_FAILED)
                || XReturnUtil.eq(exception, XStandaloneUtilExceptionEnum.HTTP_CONNECT_FAILED);
    }

    /**
     * Request failures do not escape: validation, network and I/O errors are caught and stored on
     * the response, and timing is attached in finally for every outcome. The steps run as lookup,
     * connect, optional body write, then getInputStream to send, with a timing point after each so
     * that each figure covers one stage.
     */
    private XHttpResponse doService0(String url, XHttpMethod method, String postData, Map<String, String> headers, Integer retryTimes) {
        // The result is a fresh map, so neither the caller's map nor commonHeaders is modified;
        // commonHeaders is merged second and wins on equal keys.
        headers = mergeHeaders(headers, commonHeaders);
        XHttpTiming xHttpTiming = new XHttpTiming();
        XHttpResponse xHttpResponse = new XHttpResponse();
        HttpURLConnection conn = null;
        try {
            // A null or empty url becomes THE_PARAMETER_CANNOT_BE_EMPTY and is stored on the
            // response like any other failure.
            if (XStrings.isNullOrEmpty(url)) {
                throw XException.XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.THE_PARAMETER_CANNOT_BE_EMPTY)
                        .addAttribute("paramName", "url")
                        .build();
            }
            Boolean isHttps = isHttps(url);
            Boolean isHttp = isHttp(url);
            Boolean hasData = !XStrings.isNullOrEmpty(postData);
            if (!isHttp && !isHttps) {
                throw XException.XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.ONLY_HTTP_OR_HTTPS)
                        .addAttribute("url", url)
                        .build();
            }
            conn = createConnection(url, method, hasData);
            fillRequestHeader(conn, headers);
            // 验证域名解析
            InetAddress.getByName(new URL(url).getHost());
            // resolve therefore covers connection setup plus the lookup, measured from when the
            // timing object was created; an unknown host raises UnknownHostException, an
            // IOException, reported as HTTP_SOCKET_EXCEPTION.
            xHttpTiming.resolved();
            conn.connect();
            xHttpTiming.connected();
            // The body is written only for non-empty postData, which matches setDoOutput(hasData);
            // getOutputStream throws when doOutput is false.
            if (hasData) {
                writeMsg(conn, postData);
            }
            try {
                // 触发请求；错误响应稍后从 error stream 读取
                conn.getInputStream();
            } catch (IOException ignored) {
            }
            // The received time spans from the end of writing to the response becoming available.
            xHttpTiming.received();
            // The charset is fixed to UTF-8 whatever the response's Content-Type says.
            readXHttpResponse(xHttpResponse, conn, "utf-8");
            xHttpTiming.read();
        } catch (SocketTimeoutException e) {
            XException exception = XException.XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.HTTP_READ_FAILED)
                    .addAttribute("url", url)
                    .addAttribute("timeout", "" + readTimeOut)
                    .addAttribute("retryTimes", retryTimes)
                    .addAttribute("msg", e.getMessage())
                    .build();
            xHttpResponse.setException(exception);
        } catch (ConnectException e) {
            XException exception = XException.XExceptionBuilder.newBuilder(XStandaloneUtilExceptionEnum.HTTP_CONNECT_FAILED)
                    .addAttribute("url", url)
                    .addAttribute("retryTimes", retryTimes)
                    .addAttribute("timeout", "" + connectTimeOut)
                    .addAttribute("msg", e.getMessage())
                    .build();
            xHttpResponse.setException(exception);
        } catch (IOException e) {
            XException exception = XException.XExceptionBuilder.newBuilder(e)
                    .setReturnCode(XStandaloneUtilExceptionEnum.HTTP_SOCKET_EXCEPTION)
                    .addAttribute("url", url)
                    .addAttribute("msg", e.getMessage())
                    .build();
            xHttpResponse.setException(exception);
        } catch (XException e) {
            xHttpResponse.setException(e);
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // close is set only on a successful attempt, so it stays null on failure, while total
            // is always set.
            if (xHttpResponse.getException() == null) {
                xHttpTiming.closed();
            }
            xHttpTiming.total();
            xHttpResponse.setxHttpTiming(xHttpTiming);
        }
        return xHttpResponse;
    }

    /**
     * Fills code, then headers, then body from the same connection; an IOException here reaches
     * doService0's catch blocks.
     */
    private void readXHttpResponse(XHttpResponse xHttpResponse, HttpURLConnection conn, String charSet) throws IOException {
        xHttpResponse.setCode(conn.getResponseCode());
        setResponseHeaders(conn, xHttpResponse);
        setResponseBody(conn, charSet, xHttpResponse);
    }

    private void setResponseBody(HttpURLConnection conn, String charSet, XHttpResponse xHttpResponse) throws IOException {
        BufferedReader bufferedReader;
        int responseCode = conn.getResponseCode();
        StringBuilder sb = new StringBuilder();
        String line;
        // 2xx and 3xx bodies come from the input stream and every other code uses the error
        // stream, which is null when there is nothing to read, giving a null body.
        if (responseCode >= 200 && responseCode < 400) {
            bufferedReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), charSet));
        } else {
            if (conn.getErrorStream() == null) {
                xHttpResponse.setBody(null);
                return;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(conn.getErrorStream(), charSet));
        }
        // readLine drops line terminators, so lines are rejoined with \n and the final one
        // removed: "a\r\nb\n" becomes "a\nb".
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        xHttpResponse.setBody(sb.toString());
    }

    /**
     * HttpURLConnection reports the status line under a null key, which is stored here as
     * protocol-and-code. A multi-valued header keeps its first value under its name, and all
     * values joined with "," under the name plus -x-access-extend-list.
     */
    private void setResponseHeaders(HttpURLConnection conn, XHttpResponse xHttpResponse) {
        Map<String, List<String>> headerFields = conn.getHeaderFields();
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            String key = entry.getKey();
            if (XStrings.isNullOrEmpty(key)) {
                key = "protocol-and-code";
            }
            List<String> fieldValue = entry.getValue();
            if (fieldValue == null) {
                fieldValue = new ArrayList<>();
            }
            if (fieldValue.size() == 0) {
                xHttpResponse.putHeader(key, "");
            }
            if (fieldValue.size() == 1) {
                xHttpResponse.putHeader(key, fieldValue.get(0));
            }
            if (fieldValue.size() > 1) {
                xHttpResponse.putHeader(key, fieldValue.get(0));
                xHttpResponse.putHeader(key + "-x-access-extend-list", XLists.join(fieldValue, ","));
            }
        }
    }

    /**
     * Encodes as UTF-8 whatever charset the caller put in Content-Type; the stream is flushed but
     * not closed here, and doService0 disconnects in finally.
     */
    private void writeMsg(HttpURLConnection conn, String postData) throws IOException {
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        dos.write(postData.getBytes("utf-8"));
        dos.flush();
    }

    /**
     * addRequestProperty appends rather than replaces, and a null or empty map adds nothing to the
     * new connection.
     */
    private void fillRequestHeader(HttpURLConnection conn, Map<String, String> headers) {
        // 填充请求头
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    private static boolean isHttp(String url) {
        return url.startsWith("http://");
    }

    private static boolean isHttps(String url) {
        return url.startsWith("https://");
    }

    /**
     * Method, timeouts and the output flag must be set before connect, which doService0 calls
     * afterwards.
     */
    private HttpURLConnection createConnection(String url, XHttpMethod method, boolean hasData) throws IOException {
        HttpURLConnection conn = openConnection(new URL(url));
        conn.setReadTimeout(readTimeOut);
        conn.setConnectTimeout(connectTimeOut);
        conn.setRequestMethod(method.name());
        conn.setDoOutput(hasData);
        conn.setDoInput(true);
        if (isHttps(url) && !useSystemCert) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) conn;
            // 未指定域名时保留默认的主机名校验
            if (domain != null) {
                httpsConnection.setHostnameVerifier(hostnameVerifier);
            }
            // The factory field is read for each connection, so one rebuilt by addCrts applies to
            // later requests.
            httpsConnection.setSSLSocketFactory(sslSocketFactory);
        }
        return conn;
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection conn = null;
        if (proxy != null) {
            conn = (HttpURLConnection) url.openConnection(proxy);
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        return conn;
    }

    /**
     * Takes effect only when a factory is next created, which happens in addCrts.
     */
    public void setSsl(String ssl) {
        this.ssl = ssl;
    }

    /**
     * createConnection reads it for each request to decide whether to install hostnameVerifier,
     * and the verifier reads it again during the handshake.
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Once domain is set, the request host must equal it exactly, compared case-sensitively, and
     * the default verifier must accept the certificate for that host.
     */
    private HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String urlHostName, SSLSession session) {
            if (domain == null) {
                return true;
            }
            return urlHostName.equals(domain) && HttpsURLConnection.getDefaultHostnameVerifier().verify(urlHostName, session);
        }
    };

    /**
     * Each stream is parsed as one X.509 certificate. The first unparsable stream aborts with an
     * XException after earlier ones from the same array were already added. Streams are not closed
     * here. The factory is rebuilt once at the end, using the current ssl value.
     */
    public void addCrts(InputStream[] inputStreams) {
        for (InputStream is : inputStreams) {
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                X509Certificate cacert = (X509Certificate) cf.generateCertificate(is);
                crts.add(cacert);
            } catch (CertificateException e) {
                throw XException.XExceptionBuilder.newBuilder(e).build();
            }
        }
        sslSocketFactory = createSSLSocketFactory();
    }

    /**
     * Client certificates are accepted without checks. A server chain must link correctly. Then,
     * with no added certificates it goes to the system trust store, otherwise each certificate must
     * be within its validity dates and the last must verify against the public key of any added
     * certificate.
     */
    public static class AddedCertificatesTrustManager implements TrustManager, X509TrustManager {
        /**
         * The same list object as the service's crts, so later additions are seen by this manager.
         */
        private List<X509Certificate> crts;

        public AddedCertificatesTrustManager(List<X509Certificate> crts) {
            this.crts = crts;
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        public boolean isServerTrusted(X509Certificate[] certs) {
            return true;
        }

        public boolean isClientTrusted(X509Certificate[] certs) {
            return true;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            X509Certificate root = verifyChain(certs);
            if (root == null) {
                throw new CertificateException("server certs is empty!");
            }
            if (crts == null || crts.isEmpty()) {
                // 未添加证书时使用系统默认的信任库
                systemTrustManager().checkServerTrusted(certs, authType);
                return;
            }
            for (X509Certificate cert : certs) {
                // checkValidity uses the current time and throws CertificateExpiredException or
                // CertificateNotYetValidException, both of which are CertificateExceptions.
                cert.checkValidity();
            }
            Exception certificateException = null;
            // For a chain [leaf, intermediate], verifyChain has already checked leaf against
            // intermediate's key; here intermediate must verify against the key of some added
            // certificate, and the first success returns while the last failure is wrapped.
            for (X509Certificate crt : crts) {
                try {
                    root.verify(crt.getPublicKey());
                    return;
                } catch (Exception e) {
                    certificateException = e;
                }
            }
            throw new CertificateException(certificateException);
        }

        /**
         * Initialising with a null KeyStore selects the JVM default trust store; a new factory is
         * built on each call.
         */
        private static X509TrustManager systemTrustManager() throws CertificateException {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager trustManager : tmf.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("no default X509TrustManager");
        }

        /**
         * Verifies chain[i] with chain[i+1]'s key for each adjacent pair and returns the last
         * element, so a length-3 chain checks 0 against 1 and 1 against 2 and then returns
         * chain[2]; a single certificate is returned without any check.
         */
        private X509Certificate verifyChain(X509Certificate[] chain) throws CertificateException {
            if (chain == null) {
                return null;
            }
            if (chain.length == 0) {
                return null;
            }
            if (chain.length == 1) {
                return chain[0];
            }
            int i = 0;
            for (; i < chain.length - 1; i++) {
                try {
                    chain[i].verify(chain[i + 1].getPublicKey());
                } catch (Exception e) {
                    throw new CertificateException(e.getMessage(), e);
                }
            }
            return chain[i];
        }
    }

    /**
     * Null key managers mean no client certificate is presented; a failure from an unknown
     * protocol name or from init is wrapped as XException, and during field initialisation this
     * makes construction itself fail.
     */
    private SSLSocketFactory createSSLSocketFactory() {
        SSLContext sc;
        TrustManager[] tm = new TrustManager[]{new AddedCertificatesTrustManager(crts)};
        try {
            sc = SSLContext.getInstance(ssl);
            // 用上面的TrustManager初始化SSLContext对象
            sc.init(null, tm, null);
        } catch (Exception e) {
            throw XException.XExceptionBuilder.newBuilder(e).build();
        }
        return sc.getSocketFactory();
    }
}
