/*
 * Holds the host game's settings for the SDK: screen orientation, request base URL, app id, client
 * key, float-window switches and integer modes for the real-name and account-upgrade prompts.
 * RalmetixSDK.init copies landscape, base URL, app id and client key into a PayPlatformConfig, and
 * SdkCore.completeLogin copies them again at each login. SdkCore keeps this instance and reads the
 * other flags live through getConfigure, so later setter calls affect those flags but not the pay
 * values already copied.
 */
package com.ralmetix.x.sdk;

import com.ralmetix.x.sdk.common.util.Constants;

/**
 * sdk's 配置类
 */

public class RalmetixSDKConfigure {

    /**
     * 游戏区服id
     */
    private Long appId;
    /**
     * 是否为横屏游戏
     */
    private boolean landscape = true;
    /**
     * 请求地址根路径
     */
    private static String defaultBaseUrl = Constants.DEFAULT_BASE_URL;
    /**
     * Starts from the static default, read when the instance is created; setBaseUrl replaces it
     * for this instance only.
     */
    private String baseUrl = defaultBaseUrl;
    /**
     * 游戏名称
     */
    private String title;

    /**
     * 游戏英文名称
     */
    private String enTitle = "ttaby";

    /**
     * 是否显示浮标
     */
    private boolean showFloatWindow = true;
    /**
     * 是否自动显示绑定手机号
     */
    private Boolean autoShowBindPhoneFromServer = null;
    /**
     * 游戏clientKey
     */
    private String clientKey;
    /**
     * 是否在登录后显示实名认证页面
     */
    private int showRealNameAuthAfterLogin ;
    /**
     * 支付前是否显示账号升级
     */
    private int showUpgradeAccountBeforePay ;
    /**
     * 支付前是否显示实名认证
     */
    private int showRealNameAuthBeforePay ;
    /**
     * 浮标是否显示
     */
    private boolean clientShow = true;

    private String currentDeviceBindAccount;

    /**
     * Public and also reachable through getDebugKey and setDebugKey.
     */
    public String debugKey;

    /**
     * Left null until setGroupId is called; getGroupId reports that case as "0".
     */
    private String groupId;

    /**
     * SdkCore.handlePermissionResult unboxes this value, so it must not be set to null. When true,
     * a denied permission ends in a dialog that only offers to exit.
     */
    private Boolean disableUsernameRegister = false;

    /**
     * @return true 为横屏游戏，false 为竖屏
     */
    public boolean isLandscape() {
        return landscape;
    }

    /**
     * 设置游戏为横屏或是竖屏游戏。默认为横屏。
     * @param landscape true 为横屏，false 为竖屏
     */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /**
     * 获取 请求地址的根路径
     * @return .
     */
    public String getBaseUrl() {
        // SdkCore.init logs this value, and it is passed into every PayPlatformConfig that is
        // built.
        return baseUrl;
    }

    /**
     * 设置 请求地址的根路径。
     * @param baseUrl 请求地址的根路径
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * @return 游戏的服务器Id
     */
    public Long getAppId() {
        return appId;
    }

    /**
     * @param appId 设置 游戏的服务器Id
     */
    public void setAppId(Long appId) {
        this.appId = appId;
    }

    /**
     * 浮标是否显示
     */
    public boolean isShowFloatWindow() {
        return showFloatWindow;
    }

    /**
     * 设置浮标是否显示
     */
    public void setShowFloatWindow(boolean showFloatWindow) {
        // SdkCore pauses, resumes, stops or releases the float window only when both this flag and
        // clientShow are true. At login only this flag is checked, and clientShow is then forced
        // to true.
        this.showFloatWindow = showFloatWindow;
    }

    /**
     * 是否自动显示绑定,手机号。
     */
    public Boolean getAutoShowBindPhoneFromServer() {
        return autoShowBindPhoneFromServer;
    }

    /**
     * 是否在登陆成功的时候，提示输入绑定手机号。
     */
    public void setAutoShowBindPhoneFromServer(Boolean autoShowBindPhoneFromServer) {
        this.autoShowBindPhoneFromServer = autoShowBindPhoneFromServer;
    }

    /**
     * SdkCore.init sets this as the default signing key for requests, and it also goes into
     * PayPlatformConfig.
     */
    public String getClientKey() {
        return clientKey;
    }

    /**
     * 设置游戏clientKey
     * @param clientKey .
     */
    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    /**
     * Defaults to 0 because the int field is never initialised.
     */
    public int getShowRealNameAuthAfterLogin() {
        return showRealNameAuthAfterLogin;
    }

    /**
     * 设置是否在登录后显示实名认证页面
     * <ul>
     * <li> 0 默认 - 登录完成后不显示实名认证。
     * <li> 1 - 登录完成后显示实名认证，提示未认证的玩家认证。
     */
    public void setShowRealNameAuthAfterLogin(int showRealNameAuthAfterLogin) {
        this.showRealNameAuthAfterLogin = showRealNameAuthAfterLogin;
    }

    public int getShowUpgradeAccountBeforePay() {
        return showUpgradeAccountBeforePay;
    }

    /**
     * 设置支付前是否显示账号升级
     * <ul>
     * <li> 0 默认 - 不显示账号升级
     * <li> 1 临时账号显示账号升级，可跳过。
     * <li> 2 临时账号显示账号升级，不可跳过。
     */
    public void setShowUpgradeAccountBeforePay(int showUpgradeAccountBeforePay) {
        this.showUpgradeAccountBeforePay = showUpgradeAccountBeforePay;
    }

    /**
     * SdkCore.onPayCheckFinish treats any value of 1 or more as a reason to open the real-name
     * page for an unverified account before paying. Only the value 2 turns an unverified account
     * into a failed payment after that page.
     */
    public int getShowRealNameAuthBeforePay() {
        return showRealNameAuthBeforePay;
    }

    /**
     * 设置支付前是否显示实名认证
     * <ul>
     * <li> 0 默认 - 不显示实名认证
     * <li> 1 未认证账号显示实名认证，可跳过。
     * <li> 2 未认证账号显示实名认证，不可跳过。
     */
    public void setShowRealNameAuthBeforePay(int showRealNameAuthBeforePay) {
        this.showRealNameAuthBeforePay = showRealNameAuthBeforePay;
    }

    /**
     * 悬浮框展示状态
     */
    public boolean isClientShow() {
        return clientShow;
    }

    /**
     * 设置悬浮框展示状态
     */
    public void setClientShow(boolean clientShow) {
        // Besides this setter, SdkCore.completeLogin sets the flag to true when it shows the float
        // window after an official login.
        this.clientShow = clientShow;
    }

    /**
     * 获取当前设备绑定手机号
     */
    public String getCurrentDeviceBindAccount() {
        return currentDeviceBindAccount;
    }

    /**
     * 设置当前设备绑定手机号
     * @param currentDeviceBindAccount 当前设备绑定手机号
     */
    public void setCurrentDeviceBindAccount(String currentDeviceBindAccount) {
        this.currentDeviceBindAccount = currentDeviceBindAccount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public String getDebugKey() {
        return debugKey;
    }

    public void setDebugKey(String debugKey) {
        this.debugKey = debugKey;
    }

    public String getGroupId() {
        // An unset group id is returned as the string "0", so callers never receive null.
        if (groupId == null){
            return "0";
        }
        return groupId;
    }

    public Boolean getDisableUsernameRegister() {
        return disableUsernameRegister;
    }

    public void setDisableUsernameRegister(Boolean disableUsernameRegister) {
        this.disableUsernameRegister = disableUsernameRegister;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
