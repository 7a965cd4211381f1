/*
 * Sends GET requests to a base URL held per instance, either unsigned or signed. The signed path
 * adds a millisecond requestTs to the caller's params and sorts them by name. It then SHA-1 hashes
 * the uri, the unencoded sorted string and a fixed secret, and sends the digest in the hf-sdk-sign
 * header. Both paths hand the final URL and headers to one XHttpService owned by the client.
 */
package com.x.platform.standalone.util.hfsdk;

import com.x.platform.standalone.util.codec.XCodecUtil;
import com.x.platform.standalone.util.date.XTimeUtil;
import com.x.platform.standalone.util.http.XHttpRequestUtil;
import com.x.platform.standalone.util.http.XHttpService;

import java.util.Map;
import java.util.TreeMap;

public class HFSdkClient {

    private String url;

    public HFSdkClient(String url){
        this.url = url;
    }

    private XHttpService xHttpService = new XHttpService();

    /**
     * 公共接口：不签名
     */
    public String publicApi(String uri, Map<String,String> params,Map<String, String> headers){
        String queryString = XHttpRequestUtil.toRequestString(params);
        return xHttpService.doGet(url + uri + "?" + queryString,headers);
    }


    /**
     * 签名规则：
     * 1.参数中加入 requestTs 时间戳，按参数名排序后拼接成 参数名=参数值&参数名2=参数值2
     * 2.签名内容为 uri&拼接后的字符串&秘钥
     * 3.对签名内容 用sha1加密，放入请求头 hf-sdk-sign
     */
    public String signedApi(String uri,Map<String,String> params,Map<String, String> headers){
        // Writes into the caller's map, so it must accept put, and requestTs stays in it after the
        // call; headers is changed the same way below.
        params.put("requestTs", XTimeUtil.currentTimeMillis() + "");
        // The query string is built from the map in its own order, while the signed content is
        // built from the sorted copy with the non-encoding variant; both include requestTs because
        // it is added first.
        String queryString = XHttpRequestUtil.toRequestString(params);

        Map<String,String> sortedParams = sortByName(params);
        String content = XHttpRequestUtil.toRequestStringWithoutURLEncoding(sortedParams);

        // For uri /a with params b=2 and a=1, the hashed text is /a&a=1&b=2&requestTs=<ts>
        // followed by & and the secret.
        String sign = XCodecUtil.sha1(uri + "&" + content + "&<sdk-sign-secret>");
        headers.put("hf-sdk-sign",sign);

        return xHttpService.doGet(url + uri + "?" + queryString,headers);
    }

    private Map<String,String> sortByName(Map<String,String> params){
        // TreeMap uses natural String order, which is case-sensitive, so uppercase names sort
        // before lowercase ones; a null key in params makes putAll throw.
        Map<String,String> treeMap = new TreeMap<>();
        treeMap.putAll(params);
        return treeMap;
    }

}
