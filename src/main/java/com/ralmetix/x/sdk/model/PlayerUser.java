/*
 * Holds one player account, as returned by the server's login, register and bind calls, with a
 * plain getter and setter per field and no logic. Ids and flags use boxed Long and Boolean, so
 * each stays null until set. Check for null before unboxing: a condition such as if
 * (user.getCertification()) throws NullPointerException when the field is null.
 */
package com.ralmetix.x.sdk.model;

/**
 * 服务端返回的玩家账号信息（登录、注册、绑定等接口的结果）
 */
public class PlayerUser {

    /**
     * 用户 pid
     */
    private Long pid;

    /**
     * 用户名（账号）
     */
    private String userName;

    /**
     * 登录令牌
     */
    private String token;

    /**
     * 手机号
     */
    private String mobile;

    /**
     * 密码
     */
    private String password;

    /**
     * 游戏侧用户id
     */
    private Long mgMemId;

    /**
     * 是否是空密码
     */
    private Boolean emptyPassword;

    /**
     * 是否已实名
     */
    private Boolean playerStatus;

    /**
     * 是否需要实名认证
     */
    private Boolean certification;

    /**
     * 是否跳过实名认证
     */
    private Boolean skipCertification;

    /**
     * 是否默认账号
     */
    private Boolean defaultAccount;

    /**
     * 昵称
     */
    private String nickName;

    /**
     * 第三方登录方式
     */
    private String thirdParty;

    /**
     * pid and mgMemId are separate ids held in separate fields, and nothing here converts one into
     * the other.
     */
    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The token is stored as given; this class neither checks nor refreshes it.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getMgMemId() {
        return mgMemId;
    }

    public void setMgMemId(Long mgMemId) {
        this.mgMemId = mgMemId;
    }

    /**
     * Null, true and false are three distinct states here; Boolean.TRUE.equals(...) treats null as
     * false without throwing.
     */
    public Boolean getEmptyPassword() {
        return emptyPassword;
    }

    public void setEmptyPassword(Boolean emptyPassword) {
        this.emptyPassword = emptyPassword;
    }

    public Boolean getPlayerStatus() {
        return playerStatus;
    }

    public void setPlayerStatus(Boolean playerStatus) {
        this.playerStatus = playerStatus;
    }

    /**
     * certification, skipCertification and playerStatus are stored independently; nothing in this
     * class keeps them consistent with each other.
     */
    public Boolean getCertification() {
        return certification;
    }

    public void setCertification(Boolean certification) {
        this.certification = certification;
    }

    public Boolean getSkipCertification() {
        return skipCertification;
    }

    public void setSkipCertification(Boolean skipCertification) {
        this.skipCertification = skipCertification;
    }

    /**
     * Same null rule as the other flags; unbox only after a check.
     */
    public Boolean getDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(Boolean defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Stored as plain text; this class does not check it against any fixed set of names.
     */
    public String getThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(String thirdParty) {
        this.thirdParty = thirdParty;
    }
}
