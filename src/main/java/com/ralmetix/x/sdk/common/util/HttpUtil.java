/*
 * Opens HTTP and HTTPS connections and checks server certificates against two certificates shipped
 * as encrypted app assets. init reads each asset, decrypts its text, parses it as X.509 and builds
 * one SSLSocketFactory around CertTrustManager. openConnection applies timeouts, method, fixed
 * body length and URL-encoded headers, and installs that factory on HTTPS connections before
 * connecting. init must run before the first HTTPS request, because setSSLSocketFactory rejects a
 * null factory.
 */
package com.ralmetix.x.sdk.common.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpUtil {

    /**
     * Every connection shares this factory. It is null until init runs, and stays null if
     * createSocketFactory fails.
     */
    private static SSLSocketFactory sslSocketFactory;

    public static void init(Context context) {
        sslSocketFactory = createSocketFactory(loadCertificates(context, Constants.certificateAsset1, Constants.certificateAsset2));
    }

    /**
     * The body is only measured here, not written. With fixed-length streaming the caller must
     * write exactly that many UTF-8 bytes, so a body "é" declares 2, not 1. A null or blank body
     * turns output off.
     */
    public static HttpURLConnection openConnection(String url, String method, int readTimeout, int connectTimeout, String body, Map<String, String> headers) throws IOException {
        HttpURLConnection conn;
        boolean requestOutput = !StringUtil.isEmpty(body);
        URL url1 = new URL(url);
        conn = (HttpURLConnection) url1.openConnection();
        conn.setReadTimeout(readTimeout);
        conn.setConnectTimeout(connectTimeout);
        conn.setRequestMethod(method);
        conn.setDoInput(true);
        conn.setDoOutput(requestOutput);
        if (requestOutput) {
            conn.setFixedLengthStreamingMode(body.getBytes(Constants.CHARSET).length);
        }
        // headers must not be null, because encodeParams iterates it directly. Values are
        // URL-encoded, so "a b" is sent as "a+b", and blank values are sent as empty strings.
        headers = encodeParams(headers);
        applyHeaders(conn, headers);
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) conn;
            https.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            https.setSSLSocketFactory(sslSocketFactory);
        }
        conn.connect();
        return conn;
    }

    private static Map<String, String> encodeParams(Map<String, String> params) {
        Map<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                String value = entry.getValue();
                if (!StringUtil.isEmpty(value)) {
                    result.put(entry.getKey(), URLEncoder.encode(value, Constants.CHARSET));
                } else {
                    result.put(entry.getKey(), "");
                }
            } catch (UnsupportedEncodingException e) {
                // entries that cannot be encoded are skipped
            }
        }

        return result;
    }

    /**
     * addRequestProperty adds to any value already set for the same name instead of replacing it.
     */
    private static void applyHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }


    private static List<X509Certificate> loadCertificates(Context context, String... paths) {
        return parseCertificates(context, paths);
    }

    /**
     * The key managers are null, so no client certificate is presented. If the context cannot be
     * created or initialized, the error is logged and null is returned.
     */
    private static SSLSocketFactory createSocketFactory(List<X509Certificate> cers) {
        SSLSocketFactory ssf = null;
        try {
            TrustManager[] tm = new TrustManager[]{new CertTrustManager(cers)};
            SSLContext sslcontext = SSLContext.getInstance("SSL");
            sslcontext.init(null, tm, null);
            ssf = sslcontext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            Logger.error(e.getMessage(), e);
        } catch (KeyManagementException e) {
            Logger.error(e.getMessage(), e);
        }
        return ssf;
    }


    public static class CertTrustManager implements TrustManager, X509TrustManager {
        List<X509Certificate> localCertificates;

        private CertTrustManager(List<X509Certificate> cers) {
            localCertificates = cers;
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        /**
         * Finds the root of the received chain, then takes the first local certificate whose
         * subject equals that root's issuer and verifies the root's signature with its public key.
         * Only that first match is tried; a failed signature throws at once.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, //服务器返回的证书；
                                       String authType) throws CertificateException {
            if (localCertificates == null || localCertificates.isEmpty()) {//本地存储的证书
                throw new CertificateException("local cer is null");
            }
            //检查所有的证书
            X509Certificate rootCa = findRootCertificate(chain);
            if (rootCa == null) {
                throw new CertificateException(Constants.certMismatchMessage);
            }

            Boolean isMatched = false;
            for (X509Certificate local : localCertificates) {
                if (rootCa.getIssuerDN().equals(local.getSubjectDN())) {
                    isMatched = true;
                    try {
                        rootCa.verify(local.getPublicKey());
                    } catch (Exception e) {
                        throw new CertificateException(Constants.certMismatchMessage);
                    }
                    break;
                }
            }
            if (!isMatched) {
                throw new CertificateException(Constants.certMismatchMessage);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType) {
            System.out.println("ss");
        }


        //-- 查找根证书
        private X509Certificate findRootCertificate(X509Certificate[] chain) {
            // A null or empty chain has no root, and a single certificate is its own root.
            // Otherwise the forward walk checks each certificate against the next one's key, so
            // for a linked [leaf, intermediate, ca] the root is ca. The walk stops at the first
            // broken link.
            if (chain == null) {
                return null;
            }

            if (chain.length == 0) {
                return null;
            }

            if (chain.length == 1) {
                return chain[0];
            }

            X509Certificate root = null;
            for (int i = 0; i < chain.length - 1; i++) {
                try {
                    chain[i].verify(chain[i + 1].getPublicKey());
                    root = chain[i + 1];
                } catch (Exception e) {
                    break;
                }
            }
            // This is reached only when the first forward link failed, as with a chain sent as
            // [ca, intermediate, leaf]. Reversing gives [leaf, intermediate, ca], and the caller's
            // array stays reversed after return.
            if (null == root) {
                // the list is backed by the array, so reversing it also reverses chain
                List list = Arrays.asList(chain);
                Collections.reverse(list);
                for (int i = 0; i < list.size() - 1; i++) {
                    try {
                        ((X509Certificate) list.get(i)).verify(((X509Certificate) list.get(i + 1)).getPublicKey());
                        // chain is reversed along with list, so chain[i + 1] is the same
                        // certificate as list.get(i + 1).
                        root = chain[i + 1];
                    } catch (Exception e) {
                        // the server's own certificate is last here; a walk that stops before it links no root to it
                        root = null;
                        break;
                    }
                }
            }

            if (root != null) {
                Logger.info(Constants.trustedChainLogMessage);
            } else {
                Logger.info(Constants.untrustedChainLogMessage);
            }

            return root;
        }
    }

    /**
     * A missing asset or one that fails to parse is logged and skipped, so the list may be shorter
     * than paths or even empty, which makes every server check fail.
     */
    private static List<X509Certificate> parseCertificates(Context context, String... paths) {
        List<X509Certificate> cers = new ArrayList<X509Certificate>();
        for (String path : paths) {
            InputStream cerStream = openAsset(context, path);
            if (null == cerStream) {
                continue;
            }

            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                Certificate certificate = cf.generateCertificate(cerStream);
                X509Certificate cer = (X509Certificate) certificate;
                cers.add(cer);
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
        }
        return cers;
    }

    /**
     * Any failure, including a missing asset, gives null, and parseCertificates skips that path.
     */
    private static InputStream openAsset(Context context, String path) {
        try {
            InputStream is = context.getAssets().open(path);
            return decodeToStream(is);
        } catch (Exception e) {
            Logger.debug(Constants.assetErrorMessage, e);

        }
        return null;
    }

    /**
     * Lines are joined with "\n" and trimmed, the whole text is decrypted in one call, and the
     * result becomes UTF-8 bytes for CertificateFactory. The reader itself uses the platform
     * default charset.
     */
    private static InputStream decodeToStream(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            // continue with what has been read so far
        }
        try {
            byte[] data = DesUtil.decrypt(sb.toString().trim()).getBytes(Constants.CHARSET);
            return new ByteArrayInputStream(data);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
