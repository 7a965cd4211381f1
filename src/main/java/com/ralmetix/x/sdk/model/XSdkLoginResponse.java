/*
 * Carries the account data returned by login: ids, token, bound phone, email and account name,
 * real-name data, status flags and third-party login fields. An instance is filled through
 * setters, mapped from a PlayerUser, or copied field by field from another response. Several
 * getters derive their value instead of returning a field: the nickname falls back to the real
 * name, the identity number is masked, and the bind checks look at phone, email and account. The
 * current-device checks combine userId, the stored udid and the udid reported by
 * DeviceInfoCollector.
 */
package com.ralmetix.x.sdk.model;

import android.text.TextUtils;

import com.ralmetix.x.sdk.common.channel.DeviceInfoCollector;
import com.ralmetix.x.sdk.common.util.StringUtil;

import java.util.Map;

/**
 * xSDK 登录响应，可由{@link PlayerUser}构造
 */
public class XSdkLoginResponse {


    /**
     * 用户 pid
     */
    private Long userId;
    /**
     * 登录令牌
     */
    private String accessToken;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 邮箱
     */
    private String email;
    /**
     * 用户名（账号）
     */
    private String account;

    /**
     * udid
     */
    private String udid;

    /**
     * Used as the fallback in getNickName and, together with identityCard, by isRealNameAuth.
     */
    private String realName;

    /**
     * Stored unmasked; getIdentityCard masks it on read, while isRealNameAuth and the copy
     * constructor read the raw value.
     */
    private String identityCard;
    /**
     * 密码
     */
    private String password;

    /**
     * 游戏侧用户id
     */
    private Long mgMemId;

    private Boolean playerStatus;
    /**
     * 是否已实名认证
     */
    private Boolean certification;
    /**
     * 是否需要跳过用户实名认证
     */
    private Boolean skipCertification;

    /**
     * 是否默认账号
     */
    private Boolean isDefaultAccount;
    /**
     * 是否是空密码
     */
    private Boolean emptyPassword = false;

    /**
     * 昵称
     */
    private String nickName;

    /**
     * 登录方式
     */
    private String loginType;

    /**
     * 第三方uid
     */
    private String thirdPartyUid;
    /**
     * 第三方token
     */
    private String thirdPartyToken;

    /**
     * 第三方其他参数
     */
    private Map<String,String> thirdPartyOtherParams;

    /**
     * 获取nickName，没有时返回真实姓名
     */
    public String getNickName() {
        // Only null falls through to realName; an empty nickname is returned as it is.
        return nickName != null ? nickName : realName;
    }

    /**
     * 是否是空密码
     */
    public Boolean getEmptyPassword() {
        return emptyPassword;
    }

    /**
     * 是否是空密码
     *
     * @param emptyPassword
     */
    public void setEmptyPassword(Boolean emptyPassword) {
        this.emptyPassword = emptyPassword;
    }

    /**
     * 是否是当前设备上，udid注册的没有绑定信息的用户
     */
    public boolean isCurrentDeviceAccountAndNotBind() {
        // A device account is one whose udid matches this device; getBindPassport gives null when
        // both account name and phone are null, so this is true for a device account with neither
        // set.
        return isCurrentDeviceAccount() && getBindPassport() == null;
    }

    /**
     * 是否是当前设备上，udid注册的有绑定信息的用户
     */
    private boolean isCurrentDeviceAccountAndHaveBind() {
        return isCurrentDeviceAccount() && getBindPassport() != null;
    }

    private void updateCurrentDeviceBindAccount() {
        isCurrentDeviceAccountAndHaveBind();
    }

    /**
     * 是否是当前设备上，udid注册用户
     */
    private boolean isCurrentDeviceAccount() {
        // Without a user id the response is never treated as this device's account, whatever the
        // udid.
        if (userId == null) {
            return false;
        }

        // The stored udid must be non-null and equal the udid DeviceInfoCollector reports for the
        // running device.
        return udid != null && udid.equals(DeviceInfoCollector.getUdid());
    }

    public void setShowRealNameAuthBeforePay(int showBeforePay) {

    }

    /**
     * 是不是绑定手机
     */
    public boolean isBindPhone() {
        return !TextUtils.isEmpty(phone);
    }

    /**
     * 是不是绑定邮箱
     */
    public boolean isBindEmail() {
        return !TextUtils.isEmpty(email);
    }

    /**
     * 是不是绑定账号
     */
    public boolean isBindAccount() {
        return !TextUtils.isEmpty(account);
    }

    /**
     * 获取身份证号，长度大于4时中间部分用****遮盖
     */
    public String getIdentityCard() {
        // Keeps the first three and last four characters around four asterisks, so a ten-character
        // value ABCDEFGHIJ reads ABC****GHIJ; null and values of four characters or fewer come
        // back unchanged.
        if(identityCard!=null &&  identityCard.length()>4)
        {
            return identityCard.substring(0,3)
                    + "****"
                    + identityCard.substring(identityCard.length()-4);
        }
        return identityCard;
    }
    public boolean isRealNameAuth() {
        // Reads the raw identityCard field, so masking in the getter has no effect on this check;
        // both values must be non-empty.
        return !StringUtil.isEmpty(realName) && !StringUtil.isEmpty(identityCard);
    }

    /**
     * 绑定的账号，没有时返回手机号
     */
    public String getBindPassport() {
        // Only null counts as absent here, unlike the TextUtils.isEmpty checks in the isBind
        // methods, so an empty account string is still returned ahead of the phone.
        if (account != null) {
            return account;
        }
        if (phone != null) {
            return phone;
        }
        return null;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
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

    public Boolean getPlayerStatus() {
        return playerStatus;
    }

    public void setPlayerStatus(Boolean playerStatus) {
        this.playerStatus = playerStatus;
    }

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

    public Boolean getDefaultAccount() {
        return isDefaultAccount;
    }

    public void setDefaultAccount(Boolean defaultAccount) {
        isDefaultAccount = defaultAccount;
    }

    public XSdkLoginResponse() {
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getThirdPartyUid() {
        return thirdPartyUid;
    }

    public void setThirdPartyUid(String thirdPartyUid) {
        this.thirdPartyUid = thirdPartyUid;
    }

    public String getThirdPartyToken() {
        return thirdPartyToken;
    }

    public void setThirdPartyToken(String thirdPartyToken) {
        this.thirdPartyToken = thirdPartyToken;
    }

    public Map<String, String> getThirdPartyOtherParams() {
        return thirdPartyOtherParams;
    }

    public void setThirdPartyOtherParams(Map<String, String> thirdPartyOtherParams) {
        this.thirdPartyOtherParams = thirdPartyOtherParams;
    }

    /**
     * Maps the PlayerUser fields that have counterparts; email, udid, realName, identityCard and
     * the third-party uid, token and params are left null, and loginType takes the user's
     * third-party value.
     */
    public XSdkLoginResponse(PlayerUser user){
        this.accessToken = user.getToken();
        this.userId = user.getPid();
        this.account = user.getUserName();
        this.phone = user.getMobile();
        this.password = user.getPassword();
        this.mgMemId = user.getMgMemId();
        // Replaces the false initial value of emptyPassword with whatever the user carries.
        this.emptyPassword = user.getEmptyPassword();
        this.playerStatus = user.getPlayerStatus();
        this.certification = user.getCertification();
        this.skipCertification = user.getSkipCertification();
        this.isDefaultAccount = user.getDefaultAccount();
        this.nickName = user.getNickName();
        this.loginType = user.getThirdParty();
    }

    /**
     * Copies every field of another response; fields whose getters derive a value are read
     * directly so the copy holds the stored values.
     */
    public XSdkLoginResponse(XSdkLoginResponse response){
        this.accessToken = response.getAccessToken();
        this.userId = response.getUserId();
        this.account = response.getAccount();
        this.phone = response.getPhone();
        this.email = response.email;
        this.udid = response.udid;
        this.realName = response.realName;
        this.identityCard = response.identityCard;
        this.password = response.getPassword();
        this.mgMemId = response.getMgMemId();
        this.emptyPassword = response.getEmptyPassword();
        this.playerStatus = response.getPlayerStatus();
        this.certification = response.getCertification();
        this.skipCertification = response.getSkipCertification();
        this.isDefaultAccount = response.getDefaultAccount();
        // Reads the field rather than getNickName, so a null nickname stays null instead of taking
        // the real name; likewise identityCard above is copied unmasked.
        this.nickName = response.nickName;
        this.loginType = response.getLoginType();
        this.thirdPartyUid = response.thirdPartyUid;
        this.thirdPartyToken = response.thirdPartyToken;
        // The same Map object is shared, so changes made through either response's map are seen by
        // both.
        this.thirdPartyOtherParams = response.thirdPartyOtherParams;
    }

}
