/*
 * Runs one signed HTTP request or file download off the UI thread and reports the outcome to a
 * ResultCallback as a code and a message. Callers configure it with chained setters and then call
 * execute, which runs it on a shared five-thread pool. onPreExecute may show a loading dialog;
 * doInBackground optionally sleeps, signs the request once through addSignature, then loops over
 * requestWithNetworkCheck or downloadFile with retries; onPostExecute dismisses the dialog and
 * calls the callback on the main thread. addSignature rewrites the url, body, params and headers
 * fields before the first attempt, so every setter must be called before execute, and like any
 * AsyncTask an instance runs only once.
 */
package com.ralmetix.x.sdk.common.util;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Debug;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ralmetix.x.sdk.account.AccountConfig;
import com.ralmetix.x.sdk.common.SdkStrings;
import com.ralmetix.x.sdk.common.callback.SafeCallback;
import com.ralmetix.x.sdk.common.channel.DeviceInfoCollector;
import com.ralmetix.x.sdk.common.channel.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpTask extends AsyncTask<Void, Void, HttpResult> {
    /**
     * Numbers the pool's threads x_http_task_1, x_http_task_2 and so on across all instances.
     */
    private static AtomicInteger threadCounter = new AtomicInteger(1);
    /**
     * Shared by every HttpTask, so at most five requests run at once and later ones wait in the
     * pool's queue.
     */
    private static final Executor threadPool = Executors.newFixedThreadPool(5,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread result = new Thread(r);
                    result.setName("x_http_task_" + threadCounter.getAndIncrement());
                    return result;
                }
            });

    /**
     * Milliseconds, passed to HttpUtil.openConnection on every attempt: 20 s to read, 10 s to
     * connect.
     */
    private int readTimeout = 20000;
    private int connectTimeout = 10000;

    /**
     * Extra attempts allowed after timeouts, connection failures or other errors; with the default
     * 0 the first such failure ends the task. doInBackground decrements it on each failure.
     */
    private int retryCount = 0;

    private Activity activity;
    private ResultCallback callback;
    private String url;
    /**
     * Starts as a HashMap copy of DeviceInfoCollector's headers, so addSignature can replace the
     * token and add the sign header without changing that source map.
     */
    private Map<String, String> headers = new HashMap<>(
            DeviceInfoCollector.getHeaders());
    /**
     * Form-encoded parameters written as the request body; addSignature appends requestTs here
     * when the URL carries no query.
     */
    private String body = "";

    /**
     * Only setPost(true) changes it; setPost(false) leaves an earlier POST in place.
     */
    private String method = "GET";
    private boolean showLoading = true;

    /**
     * Parameters that get signed; setParams stores a copy, so the requestTs that addSignature adds
     * never reaches the caller's map.
     */
    private Map<String, String> params = new HashMap<>();

    /**
     * When non-empty, doInBackground saves the response to this file path and returns the path
     * instead of the body.
     */
    private String downloadPath;
    private String buttonText;
    private View.OnClickListener buttonListener;

    private LoadingDialog loadingDialog;
    private String loadingMessage;
    private Handler handler = new Handler();

    /**
     * Passed to RequestSigner.sign together with the URL and the sorted parameters.
     */
    private String signKey;
    /**
     * Optional pause before the first attempt, taken on the background thread.
     */
    private Integer delayMillis;

    public HttpTask(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = new SafeCallback(activity, callback);
    }

    public HttpTask setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Dismisses a visible dialog first because a cancelled AsyncTask gets onCancelled instead of
     * onPostExecute, where the dialog is otherwise dismissed.
     */
    public Boolean cancelTask() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        return cancel(true);
    }

    public HttpTask setLoadingMessage(String loadingMessage) {
        this.loadingMessage = loadingMessage;
        return this;
    }

    public HttpTask setDelayMillis(Integer delayMillis) {
        this.delayMillis = delayMillis;
        return this;
    }

    public HttpTask setButton(String buttonText, View.OnClickListener listener) {
        this.buttonText = buttonText;
        this.buttonListener = listener;
        return this;
    }

    /**
     * The URL-encoded body is built here from the map, so later changes to the caller's map affect
     * neither params nor body.
     */
    public HttpTask setParams(Map<String, String> params) {
        this.params = new HashMap<>(params);
        this.body = buildQuery(params, true);
        return this;
    }

    public HttpTask setPost(boolean post) {
        if (post) {
            this.method = "POST";
        }
        return this;
    }

    public HttpTask setSignKey(String signKey) {
        this.signKey = signKey;
        return this;
    }

    public HttpTask setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public HttpTask setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    @Override
    protected void onPreExecute() {
        // A failure to create or show the dialog is logged and the request still proceeds.
        if (showLoading) {
            try {
                String message = loadingMessage == null
                        ? SdkStrings.getString("Key_Request_Network")
                        : loadingMessage;
                loadingDialog = new LoadingDialog(activity, message);
                loadingDialog.setButton(buttonText, buttonListener);
                loadingDialog.show();
            } catch (Exception e) {
                Logger.error("onPreExecute", e);
            }
        }
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        try {
            // An interruption during the delay, as cancel(true) causes, ends the task with a null
            // result before any request is made.
            if (delayMillis != null && delayMillis > 0) {
                Thread.sleep(delayMillis);
            }
        } catch (InterruptedException e) {
            return null;
        }
        HttpResult result = new HttpResult();
        int i = 0;
        // Signing happens once before the loop, so every retry resends the same timestamp,
        // signature and hashed token.
        addSignature();
        // Runs at most nine attempts; each failure branch either continues while retryCount stays
        // non-negative or records a code and breaks. Example: retryCount 2 allows three attempts,
        // and the third failure leaves retryCount at -1 and records the error.
        while (++i < 10) {
            try {
                String message = TextUtils.isEmpty(downloadPath)
                        ? requestWithNetworkCheck(url)
                        : downloadFile(url);
                result.setMessage(message);
                // Code 1 marks success, with the response body or the saved file path as the
                // message.
                result.setCode(1);
                break;
            } catch (SocketTimeoutException e) {
                retryCount--;
                if (retryCount >= 0) {
                    continue;
                }
                result.setMessage("read timeout,url:" + url + ",msg:" + e
                        .getMessage());
                result.setCode(3);
                break;
            } catch (XSdkException e) {
                String message = "host illegal,url:" + url + ",msg:" + e.getMessage();
                result.setMessage(message);
                result.setCode(5);
                break;
            } catch (ConnectException e) {
                retryCount--;
                if (retryCount >= 0) {
                    continue;
                }
                result.setMessage("connect timeot,url:" + url + ",msg:" + e
                        .getMessage());
                result.setCode(2);
                break;
            } catch (InterruptedException e) {
                result.setMessage("InterruptedException errors,url:" + url
                        + ",msg:" + e.getMessage());
                result.setCode(6);
                break;
            } catch (Exception e) {
                retryCount--;
                if (retryCount >= 0) {
                    continue;
                }
                result.setMessage("other errors,url:" + url + ",msg:" + e
                        .getMessage());
                if (e instanceof NetworkErrorException) {
                    // For the no-network case the bare user-facing message replaces the
                    // url-and-error text.
                    result.setMessage(e.getMessage());
                }
                if (e instanceof UnknownHostException) {
                    String host = null;
                    try {
                        host = new URL(url).getHost();
                    } catch (MalformedURLException ignored) {
                    }
                    // User-facing text saying the domain could not be resolved, suggesting another
                    // network or checking network and DNS settings, and asking for location,
                    // network and ping results for support; host stays null if the URL cannot be
                    // parsed.
                    String hostMessage = "无法解析域名:" + host + ",请尝试更换网络或者检查网络设置和DNS后,再进行访问." +
                            "如需帮助请提供所在地和使用的网络以及ping " +
                            host + "的结果反馈给客服.";
                    result.setMessage(hostMessage);
                }
                result.setCode(4);
                break;
            }
        }
        return result;
    }

    /**
     * Only status 200 is accepted; any other throws a RuntimeException, which doInBackground
     * treats as a retryable generic error.
     */
    private String downloadToFile(HttpURLConnection conn) throws IOException {
        BufferedInputStream bin = null;
        FileOutputStream fout = null;
        try {
            int responseCode = conn.getResponseCode();
            if (responseCode != 200) {
                throw new RuntimeException("responseCode not 200");
            }
            bin = new BufferedInputStream(conn.getInputStream());
            // Missing parent directories are created and an existing file at downloadPath is
            // overwritten.
            new File(downloadPath).getParentFile().mkdirs();
            fout = new FileOutputStream(downloadPath);
            byte[] buffer = new byte[2048];
            int c;
            while ((c = bin.read(buffer)) != -1) {
                fout.write(buffer, 0, c);
                fout.flush();
            }
            return downloadPath;
        } finally {
            if (bin != null) {
                bin.close();
            }
            if (fout != null) {
                fout.close();
            }
        }
    }

    /**
     * Builds the signing input in a TreeMap, so keys are sorted: headers whose names start with
     * hf-sdk-, plus the request parameters and a requestTs from the server-adjusted clock.
     */
    private void addSignature() {
        Map<String, String> requestParamMap = new TreeMap<>();
        String timeStamp = TimeUtil.getServerTime() + "";
        // 该请求头的值与时间戳一起做哈希
        if (headers.containsKey(Constants.HEADER_TOKEN)) {
            String token = headers.get(Constants.HEADER_TOKEN);
            // The header is overwritten with SHA-1 of token, RequestSigner.SALT and the timestamp,
            // so only the hash is sent.
            headers.put(Constants.HEADER_TOKEN,
                    Sha1Util.sha1(token + RequestSigner.SALT + timeStamp));
        }
        // Runs after the token replacement, so if the token header's name starts with hf-sdk-, its
        // hashed value is what gets signed.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().startsWith("hf-sdk-")) {
                requestParamMap.put(entry.getKey(), entry.getValue());
            }
        }

        // A URL without ? or ending in ? counts as having no query, so the timestamp goes into
        // params and the body. Otherwise it is appended to the URL and the signed parameters come
        // from parsing that query, not from params. Example: p?a=1 becomes p?a=1&requestTs=T and
        // signs a and requestTs.
        int queryIndex = url.indexOf("?");
        if (queryIndex == -1 || queryIndex == url.length() - 1) {
            params.put("requestTs", timeStamp);
            requestParamMap.putAll(params);
            // The body is already form text, so the timestamp is appended with & rather than by
            // rebuilding it from params.
            body = body + "&requestTs=" + timeStamp;
        } else {
            url += "&requestTs=" + timeStamp;
            requestParamMap.putAll(
                    parseQuery(url.substring(queryIndex + 1)));
            // Body parameters are not signed in this branch, which is why having both draws a
            // warning that URL and map both carry parameters.
            if (!TextUtils.isEmpty(body)) {
                Logger.warn("URL和Map都带参数了");
            }
        }
        String signMsg = RequestSigner.sign(url,
                requestParamMap, signKey);
        // Stored as a header, so every later attempt sends the same signature.
        headers.put(Constants.HEADER_SIGN, signMsg);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        if (showLoading && loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                Logger.error("onPostExecute", e);
            }
        }
        // Runs on the main thread after the dialog is dismissed, passing on the code and message
        // set in doInBackground.
        callback.onResult(result.getCode(), result.getMessage());
    }

    /**
     * Flattens each header to its first value; entries with an empty or null name, such as the
     * status line that HttpURLConnection lists under a null key, are skipped, and a null or empty
     * value list becomes "".
     */
    private Map<String, String> getResponseHeaders(HttpURLConnection connection) {
        Map headers = new HashMap();
        Iterator iterator = connection.getHeaderFields().entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            if (StringUtil.isEmpty(key)) {
                continue;
            }
            List value = entry.getValue() == null
                    ? new ArrayList()
                    : (List) entry.getValue();
            if (value.size() == 0) {
                headers.put(key, "");
            }
            if (value.size() >= 1) {
                headers.put(key, value.get(0));
            }
        }

        return headers;
    }

    /**
     * Fails fast with NetworkErrorException, whose message tells the user the network is
     * unavailable, when NetworkUtil reports no connection.
     */
    private String requestWithNetworkCheck(String url) throws NetworkErrorException, IOException,
            XSdkException, InterruptedException {
        if (NetworkUtil.getNetworkType(activity) == NetworkUtil.NetworkType.NONE) {
            throw new NetworkErrorException("网络连接不可用,请检查网络设置");
        }
        // Stages are timed in order: DNS, connect, wait, read, and parse only on success; the
        // total and the log line are written even when the request fails.
        TimingRecorder timingRecorder = new TimingRecorder();
        Exception failure = null;
        URL requestUrl = new URL(url);
        try {
            // dns解析
            InetAddress.getByName(new URL(url).getHost());
            timingRecorder.recordDns();
            HttpURLConnection httpURLConnection = HttpUtil
                    .openConnection(url, method, readTimeout, connectTimeout,
                            body, headers);
            timingRecorder.recordConnect();
            writeBody(httpURLConnection, body);
            // Forces the request to complete and the response headers to arrive before the wait
            // stage is recorded.
            httpURLConnection.getInputStream();
            timingRecorder.recordWait();
            String s = readResponse(httpURLConnection);
            recordTraceHeaders(timingRecorder, httpURLConnection);
            timingRecorder.recordRead();
            // A traceId from the JSON body, if any, tags the timing log; it is null when the body
            // is not JSON.
            String traceId = parseTraceId(s);
            timingRecorder.setTag(traceId);
            return s;
        } catch (Exception e) {
            // Kept only so the finally block can tell whether to record the parse stage, then
            // rethrown unchanged.
            failure = e;
            throw e;
        } finally {
            // 只有未抛出异常时才记录该阶段
            if (failure == null) {
                timingRecorder.recordParse();
            }
            timingRecorder.recordTotal();
            Logger.info(requestUrl.getPath() + timingRecorder.toString());
        }
    }

    /**
     * Any failure here is swallowed, so the timing extras never make a request fail. The
     * response-time header is multiplied by 1000 and truncated, e.g. 0.1257 becomes 125.
     */
    private void recordTraceHeaders(TimingRecorder timingRecorder, HttpURLConnection httpURLConnection) {
        try {
            Map<String, String> responseHeaders = getResponseHeaders(httpURLConnection);
            String serverResponseTime = responseHeaders.get(Constants.HEADER_RESPONSE_TIME);
            String traceId = responseHeaders.get(Constants.HEADER_TRACE_ID);
            if (!StringUtil.isEmpty(serverResponseTime)) {
                serverResponseTime = new BigDecimal(serverResponseTime)
                        .multiply(new BigDecimal(1000))
                        .longValue() + "";
                timingRecorder.addExtra(Constants.HEADER_RESPONSE_TIME, serverResponseTime);
            }
            if (!StringUtil.isEmpty(traceId)) {
                timingRecorder.addExtra(Constants.HEADER_TRACE_ID, traceId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the body is not JSON or has no traceId; parse errors are swallowed.
     */
    private String parseTraceId(String s) {
        String traceId = null;
        try {
            JSONObject jsonObject = JSONObject.parseObject(s);
            traceId = jsonObject.getString("traceId");
        } catch (Exception e) {
        }
        return traceId;
    }

    /**
     * Statuses 200 to 399 read the input stream and all others the error stream, so an error body
     * becomes the message. Lines are joined without separators, so newlines in the body are lost.
     */
    private String readResponse(HttpURLConnection httpURLConnection) throws IOException {
        BufferedReader bufferedReader = null;
        try {
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode >= 200 && responseCode < 400) {
                bufferedReader = new BufferedReader(new InputStreamReader
                        (httpURLConnection.getInputStream(),
                                Constants.CHARSET));
            } else {
                bufferedReader = new BufferedReader(new InputStreamReader
                        (httpURLConnection.getErrorStream(),
                                Constants.CHARSET));
            }
            String line = null;
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        }
    }


    /**
     * Null or whitespace-only text writes nothing; otherwise it is sent encoded in
     * Constants.CHARSET.
     */
    private void writeBody(HttpURLConnection con, String json) throws IOException {
        if (hasText(json)) {
            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            out.write(json.getBytes(Constants.CHARSET));
            out.flush();
            out.close();
        }
    }

    /**
     * Joins entries as key=value with &, trimming values and URL-encoding them when isEncoder is
     * true; keys are never encoded and a null value gives key=. If encoding throws, the value is
     * left out, and entry order follows the map's iteration order.
     */
    private String buildQuery(Map<String, String> params, Boolean isEncoder) {
        StringBuilder buf = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (buf.length() != 0) {
                buf.append("&");
            }
            buf.append(entry.getKey()).append("=");
            if (entry.getValue() != null) {
                if (isEncoder) {
                    try {
                        buf.append(URLEncoder.encode(entry.getValue().trim(),
                                Constants.CHARSET));
                    } catch (UnsupportedEncodingException e) {
                    }
                } else {
                    buf.append(entry.getValue().trim());
                }
            } else {
                buf.append("");
            }
        }
        return buf.toString();
    }

    /**
     * Splits a query into a sorted map without URL-decoding. Trailing = signs in a value are kept,
     * e.g. sig=ab== gives sig mapped to ab==, while a or a= maps a to an empty string.
     */
    private Map<String, String> parseQuery(String param) {
        Map<String, String> result = new TreeMap<>();
        if (TextUtils.isEmpty(param)) {
            return result;
        }
        String[] params = param.split("&");
        for (String s : params) {
            String[] keyValue = s.split("=");
            if (keyValue.length == 1) {
                // 就是空的,所以签名的时候加一个空的shit
                result.put(keyValue[0].trim(), "");
            } else {
                // 判断最后字符是否为"="
                StringBuilder endEqual = new StringBuilder("");
                while (s.endsWith("=")) {
                    s = s.substring(0, s.length() - 1);
                    endEqual.append("=");
                }
                String[] keyValue2 = s.split("=");
                result.put(keyValue2[0].trim(), keyValue2[1].trim() + endEqual
                        .toString());
            }
        }
        return result;
    }

    private boolean hasText(String s) {
        return s != null && s.trim().length() > 0;
    }


    /**
     * In a non-debug build with AccountConfig.ENABLED, an attached debugger ends the process
     * before anything runs; otherwise the task goes to the shared pool instead of AsyncTask's
     * default executor.
     */
    public void execute() {
        if (!Constants.isDebugMode() && AccountConfig.ENABLED) {
            if (Debug.isDebuggerConnected()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        executeOnExecutor(threadPool);
    }

    /**
     * Uses the same connection and body writing as a normal request, but skips the network check
     * and timing and streams the response into downloadToFile.
     */
    private String downloadFile(String url) throws IOException {
        HttpURLConnection httpURLConnection = HttpUtil
                .openConnection(url, method, readTimeout, connectTimeout,
                        body, headers);
        writeBody(httpURLConnection, body);
        return downloadToFile(httpURLConnection);
    }
}
