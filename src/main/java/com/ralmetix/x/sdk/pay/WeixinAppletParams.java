/*
 * Holds three strings used to open a WeChat mini program from the pay page; it has no logic, and
 * every field stays null until set.
 */
package com.ralmetix.x.sdk.pay;

/**
 * 支付页跳转微信小程序时带的参数（http://weixin.applet?params=...）
 */
public class WeixinAppletParams {
    /**
     * 微信开放平台的 appId
     */
    private String openAppId;
    /**
     * 小程序原始id
     */
    private String userName;
    /**
     * 小程序内的页面路径
     */
    private String path;

    public String getOpenAppId() {
        return openAppId;
    }

    public void setOpenAppId(String openAppId) {
        this.openAppId = openAppId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The path is stored as given, with no check of its form.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
