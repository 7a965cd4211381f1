/*
 * Builds one HttpTask through chained setters, each of which forwards to the task and returns the
 * builder. request creates a builder whose callback turns the response body into the type argument
 * of the given XSdkHttpResponse and then calls onSuccess or onError. send executes the task and
 * cancel stops it. defaultSignKey is static, so one setDefaultSignKey call covers every builder
 * that request makes afterwards.
 */
package com.ralmetix.x.sdk.common.util;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.x.platform.returnvalue.XReturnValue;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class RequestBuilder {
    private HttpTask task;

    private static String defaultSignKey;

    public static void setDefaultSignKey(String signKey) {
        defaultSignKey = signKey;
    }

    public RequestBuilder(Activity activity, ResultCallback callback) {
        task = new HttpTask(activity, callback);
    }

    public RequestBuilder setDelayMillis(Integer delayMillis) {
        task.setDelayMillis(delayMillis);
        return this;
    }

    public RequestBuilder addButton(String text, View.OnClickListener listener) {
        task.setButton(text, listener);
        return this;
    }

    public RequestBuilder setUrl(String url) {
        task.setUrl(url);
        return this;
    }

    public RequestBuilder setParams(Map<String, String> params) {
        task.setParams(params);
        return this;
    }

    public RequestBuilder setPost(boolean isPost) {
        task.setPost(isPost);
        return this;
    }

    public RequestBuilder setLoadingMessage(String loadingMessage) {
        task.setLoadingMessage(loadingMessage);
        return this;
    }

    public RequestBuilder setShowLoading(boolean showLoading) {
        task.setShowLoading(showLoading);
        return this;
    }

    public RequestBuilder setRetryCount(int retryCount) {
        task.setRetryCount(retryCount);
        return this;
    }
    public RequestBuilder setSignKeyFromDefault(String defaultKey) {
        task.setSignKey(defaultSignKey);
        return this;
    }

    /**
     * Reads the first type argument of the class's first directly implemented generic interface,
     * so an anonymous new XSdkHttpResponse<User>() {} gives User. A lambda, or a class that only
     * inherits the interface, throws instead, and onResult's catch reports that as a network
     * error.
     */
    protected static Type getInterfaceTypeArgument(Class<?> clazz) {
        Type[] ts = ((ParameterizedType) clazz.getGenericInterfaces()[0]).getActualTypeArguments();
        return ts[0];
    }

    public static <T> RequestBuilder request(final Activity act, final XSdkHttpResponse<T> response) {
        final RequestBuilder builder = new RequestBuilder(act, new ResultCallback() {
            @Override
            public void onResult(int status, String data) {
                try {
                    // Status 1 means a body arrived; any other status passes data as the error
                    // text. On success the value is written back to JSON and parsed again as the
                    // declared type.
                    if (1 == status) {
                        Logger.debug(data);
                        Type type = getInterfaceTypeArgument(response.getClass());
                        XReturnValue _return = JSON.parseObject(data, XReturnValue.class);
                        if (_return.isSuccess()) {
                            T t = JSON.parseObject(JSON.toJSONString(_return.getValue()), type);
                            response.onSuccess(t);
                        } else {
                            response.onError(new XSdkException(_return.getI18NDesc(), _return.getDesc(), _return.getCode(), _return.getTraceId()));
                        }
                    } else {
                        response.onError(new XSdkException(data,XSdkException.NETWORK_EXCEPTION));
                    }
                } catch (Exception e) {
                    Logger.error("response exception", e);
                    response.onError(new XSdkException(e,XSdkException.NETWORK_EXCEPTION));
                }
            }
        });
        // The key is read once, when the builder is created, so a later setDefaultSignKey call
        // does not change this builder.
        builder.setSignKeyFromDefault(defaultSignKey);
        return builder;
    }

    public void send() {
        task.execute();
    }

    public void cancel() {
        task.cancelTask();
    }


}
