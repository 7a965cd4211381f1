package com.ralmetix.x.sdk.common.util;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.x.platform.returnvalue.XReturnValue;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class RequestBuilder {
    private HttpTask dialog;

    private static String defaultTitle;

    public static void setDefaultTitle(String text) {
        defaultTitle = text;
    }

    public RequestBuilder(Activity activity, ResultCallback callback) {
        dialog = new HttpTask(activity, callback);
    }

    public RequestBuilder setDelayMillis(Integer delayMillis) {
        dialog.setDelayMillis(delayMillis);
        return this;
    }

    public RequestBuilder addButton(String url, View.OnClickListener listener) {
        dialog.setButton(url, listener);
        return this;
    }

    public RequestBuilder setMessage(String url) {
        dialog.setUrl(url);
        return this;
    }

    public RequestBuilder setExtras(Map<String, String> headers) {
        dialog.setHeaders(headers);
        return this;
    }

    public RequestBuilder setCancelable(boolean isPost) {
        dialog.setPost(isPost);
        return this;
    }

    public RequestBuilder setSecondaryMessage(String loadingMessage) {
        dialog.setLoadingMessage(loadingMessage);
        return this;
    }

    public RequestBuilder setCanceledOnTouchOutside(boolean showLoading) {
        dialog.setShowLoading(showLoading);
        return this;
    }

    public RequestBuilder setRetryCount(int retryCount) {
        dialog.setRetryCount(retryCount);
        return this;
    }
    public RequestBuilder setTitleFromDefault(String title) {
        dialog.setSignKey(defaultTitle);
        return this;
    }

    protected static Type getInterfaceTypeArgument(Class<?> clazz) {
        Type[] ts = ((ParameterizedType) clazz.getGenericInterfaces()[0]).getActualTypeArguments();
        return ts[0];
    }

    public static <T> RequestBuilder request(final Activity act, final XSdkHttpResponse<T> response) {
        final RequestBuilder oss = new RequestBuilder(act, new ResultCallback() {
            @Override
            public void onResult(int status, String data) {
                try {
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
        oss.setTitleFromDefault(defaultTitle);
        return oss;
    }

    public void show() {
        dialog.execute();
    }

    public void dismiss() {
        dialog.cancelTask();
    }


}
