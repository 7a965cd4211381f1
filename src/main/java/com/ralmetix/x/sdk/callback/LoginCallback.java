package com.ralmetix.x.sdk.callback;

import com.ralmetix.x.sdk.model.XSdkLoginResponse;

/**
 * 登录回调
 */
public interface LoginCallback {

    /**
     * 登录成功
     *
     * @param response
     */
    void onLoginSuccess(XSdkLoginResponse response);

    /**
     * 登录失败
     *
     * @param info
     */
    void onLoginFailed(String info);

    /**
     * 用户登出
     *
     * @param args
     */
    void onLogout(Object... args);
}
