/*
 * Static client for the user service: each request method builds a fresh HashMap of form
 * parameters, points a RequestBuilder at userBaseUrl plus a path from Constants, and passes the
 * parsed result or the XSdkException, with the activity, to the caller's callback. Parameters
 * start from one of three helpers. baseParams gives appId only and serves calls that need no
 * session; authParams adds the uid and token of the current SdkCore login response and serves
 * calls on the signed-in user; groupParams adds groupId and serves the group query. fetchConfig
 * and queryGroupInfo ask for 5 retries with no loading dialog, while loginByPassport and
 * loginBySavedAccount add a delay and a cancel button. Many endpoints answer with a PlayerUser,
 * which is wrapped into a new XSdkLoginResponse before the callback sees it.
 */
package com.ralmetix.x.sdk.callback2;

import android.app.Activity;
import android.view.View;

import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.common.util.Constants;
import com.ralmetix.x.sdk.common.util.RequestBuilder;
import com.ralmetix.x.sdk.common.util.XSdkException;
import com.ralmetix.x.sdk.common.util.XSdkHttpResponse;
import com.ralmetix.x.sdk.model.PlayerUser;
import com.ralmetix.x.sdk.model.SubUser;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;
import com.ralmetix.x.sdk.utils.AccountManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method builds a fresh parameter map and sends it to userBaseUrl plus an endpoint path
 * through RequestBuilder, which parses the reply's value into the type argument of the method's
 * XSdkHttpResponse.
 */
public class AccountApi {

    /**
     * Evaluated once, when the class is first initialized, so SdkCore's configuration must already
     * hold the base URL by then, and a later change of base URL is not picked up here. With base
     * URL B, every endpoint becomes B + "/user/" + path.
     */
    private static String userBaseUrl = SdkCore.getConfigure().getBaseUrl() + "/user/";

    /**
     * Used by every call that acts on the signed-in user. It reads the login response at call
     * time, so it must run after a login has been stored; if there is no login response, getUserId
     * is called on null and throws NullPointerException. The + "" turns the user id into its text
     * form.
     */
    public static Map<String, String> authParams() {
        XSdkLoginResponse loginResponse = SdkCore.getLoginResponse();
        Map<String, String> params = baseParams();
        params.put("uid", loginResponse.getUserId() + "");
        params.put("token", loginResponse.getAccessToken());
        return params;
    }

    /**
     * A new map per call lets each request add its own keys without leaking them into another
     * request.
     */
    private static Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", SdkCore.getConfigure().getAppId() + "");
        return params;
    }

    /**
     * Builds appId itself rather than starting from baseParams. groupId is put as returned, so a
     * null groupId is stored as a null value, which HashMap allows.
     */
    private static Map<String, String> groupParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", SdkCore.getConfigure().getAppId() + "");
        params.put("groupId", SdkCore.getConfigure().getGroupId());
        return params;
    }

    /**
     * Uses only baseParams, so no login is needed; the reply value is passed to the callback as a
     * String, and the given loading message is shown meanwhile.
     */
    public static void generateAccount(final Activity activity, final ErrorHandlingCallback<String> callback) {
        Map<String, String> params = baseParams();
        params.put("test", "测试中文");
        params.put("base64", "5L+u5pS55Zue6LCD5//Zyw5Z2A=");
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.generateAccountPath).setParams(params)
                .setLoadingMessage("账号生成中").setShowLoading(true).send();
    }

    /**
     * The credentials are sent as given, with no checks here. The reply is parsed as a PlayerUser
     * and wrapped into a new XSdkLoginResponse for onSuccess, and errors reach the
     * ErrorHandlingCallback, whose default shows a toast.
     */
    public static void loginByUserName(final Activity activity, String userName, String password,
                                       final ErrorHandlingCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = baseParams();
        params.put("userName", userName);
        params.put("password", password);
        RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                callback.onSuccess(new XSdkLoginResponse(result));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.userNameLoginPath).setParams(params).setShowLoading(true)
                .send();
    }

    /**
     * Sends only appId; as in the user-name login, the PlayerUser reply is wrapped into an
     * XSdkLoginResponse.
     */
    public static void loginAsGuest(final Activity activity, final ErrorHandlingCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = baseParams();
        RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                callback.onSuccess(new XSdkLoginResponse(result));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.guestLoginPath).setParams(params).setShowLoading(true)
                .send();
    }

    /**
     * Unlike the user actions, this asks for 5 retries and shows no loading dialog. Entries of
     * the result map are not type-checked; a wrong type fails later, where it is read.
     */
    public static void fetchConfig(final Activity activity, final ResultCallback<Map<String, Object>> callback) {
        Map<String, String> params = baseParams();
        RequestBuilder.request(activity, new XSdkHttpResponse<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.configPath).setParams(params).setRetryCount(5)
                .setShowLoading(false).send();
    }

    /**
     * showLoading decides whether the loading dialog is shown. Errors go to a plain
     * ResultCallback, so nothing is shown unless the caller shows it.
     */
    public static void loginByPassport(final Activity activity, String passport, String password,
                                       boolean showLoading, final ResultCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = baseParams();
        params.put("passport", passport);
        params.put("password", password);
        // The loading message puts the passport first, so passport "p1" shows "p1,登录中...".
        RequestBuilder builder = RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                callback.onSuccess(new XSdkLoginResponse(result));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.passportLoginPath).setParams(params).setShowLoading(showLoading)
                .setLoadingMessage(passport + ",登录中...");
        // The builder is referenced from the button listener, so it must stay effectively final;
        // the "切换账号" button cancels this same request. The delay is 1000 ms.
        builder.setDelayMillis(Integer.valueOf(1000)).addButton("切换账号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();
            }
        }).send();
    }

    /**
     * The saved account's stored password travels under the key "token", together with its uid, to
     * the token-login path. As in loginByPassport, the account name leads the loading message and
     * errors reach a plain ResultCallback with no default display.
     */
    public static void loginBySavedAccount(final Activity activity,
                                           final AccountManager.AccountInfo account, final ResultCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = baseParams();
        params.put("uid", "" + account.getUid());
        params.put("token", account.getPassword());
        RequestBuilder builder = RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                callback.onSuccess(new XSdkLoginResponse(result));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.tokenLoginPath).setParams(params).setShowLoading(true)
                .setLoadingMessage(account.getAccount() + ",登录中...");
        // Same 1000 ms delay and cancel button as loginByPassport; the listener captures this
        // builder, so a press cancels this request.
        builder.setDelayMillis(Integer.valueOf(1000)).addButton("切换账号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();
            }
        }).send();
    }

    /**
     * The third-party type, uid and token are sent next to appId, and a PlayerUser reply is
     * wrapped into XSdkLoginResponse; errors go to a plain ResultCallback.
     */
    public static void loginByThirdParty(final Activity activity,
                                         String thirdPartyType, String thirdPartyUid, String token, Map<String, String> thirdPartyInfo,
                                         final ResultCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = baseParams();
        params.put("thirdParty", thirdPartyType);
        params.put("thirdPartyUid", thirdPartyUid);
        params.put("thirdPartyToken", token);
        // Copied after the fixed keys, so an entry with the same key, even appId or
        // thirdPartyToken, replaces the earlier value. A null thirdPartyInfo makes putAll throw
        // NullPointerException before any request is built.
        params.putAll(thirdPartyInfo);
        RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                callback.onSuccess(new XSdkLoginResponse(result));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.thirdPartyLoginPath).setParams(params).setShowLoading(true)
                .setLoadingMessage("登录中...").send();
    }

    /**
     * Uses only baseParams, so it works before login; the mobile number is sent unchanged.
     */
    public static void sendSmsCode(final Activity activity, String
            mobile, final ErrorHandlingCallback<String> callback) {
        Map<String, String> params = baseParams();
        params.put("mobile", mobile);
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.sendSmsPath).setParams(params).setShowLoading(true).send();
    }

    /**
     * Sends the change-password code to the logged-in user's bound phone. Needs a logged-in user
     * for uid and token.
     */
    public static void sendPasswordSms(final Activity activity, final ErrorHandlingCallback<Void> callback) {
        Map<String, String> params = authParams();
        // Void is the parse target, so onSuccess carries no usable value.
        RequestBuilder.request(activity, new XSdkHttpResponse<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.passwordSmsPath).setParams(params).setShowLoading(true).send();
    }

    /**
     * Needs a logged-in user through authParams. The code and the password go out in one request,
     * and a PlayerUser reply is wrapped into XSdkLoginResponse.
     */
    public static void bindMobileSms(final Activity activity, String smsCode, String password,
                                     final ErrorHandlingCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = authParams();
        params.put("smsCode", smsCode);
        params.put("password", password);
        RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                callback.onSuccess(new XSdkLoginResponse(result));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.bindMobilePath).setParams(params)
                .setShowLoading(true).send();
    }

    /**
     * Resets the password of the account whose phone got the code (find password).
     */
    public static void resetPasswordByMobile(final Activity activity, String
            mobile, String smsCode, String password, final ErrorHandlingCallback<XSdkLoginResponse> callback) {
        // Starts from baseParams instead of authParams, so it works without a session.
        Map<String, String> params = baseParams();
        params.put("mobile", mobile);
        params.put("smsCode", smsCode);
        params.put("password", password);
        RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                callback.onSuccess(new XSdkLoginResponse(result));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.resetPasswordPath).setParams(params).setShowLoading(true).send();
    }

    /**
     * Unlike sendSmsCode, this carries uid and token, so it needs a logged-in user.
     */
    public static void sendBindSms(final Activity activity, String
            mobile, final ErrorHandlingCallback<String> callback) {
        Map<String, String> params = authParams();
        params.put("mobile", mobile);
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.sendBindSmsPath).setParams(params).setShowLoading(true).send();
    }

    /**
     * Needs a logged-in user. The code is sent under "smsCode", and a PlayerUser reply is wrapped
     * into XSdkLoginResponse.
     */
    public static void checkSmsCode(final Activity activity, String mobile, String code,
                                    final ErrorHandlingCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = authParams();
        params.put("mobile", mobile);
        params.put("smsCode", code);
        RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                callback.onSuccess(new XSdkLoginResponse(result));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.checkSmsCodePath).setParams(params).setShowLoading(true).send();
    }

    /**
     * This endpoint's result is parsed directly as XSdkLoginResponse rather than wrapped from a
     * PlayerUser.
     */
    public static void verifyAccountPassword(final Activity activity, String
            account, String password, final ErrorHandlingCallback<XSdkLoginResponse> callback) {
        // The account and password are added on top of the session's uid and token.
        Map<String, String> params = authParams();
        params.put("account", account);
        params.put("password", password);
        RequestBuilder.request(activity, new XSdkHttpResponse<XSdkLoginResponse>() {
            @Override
            public void onSuccess(XSdkLoginResponse result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.verifyPasswordPath).setParams(params).setShowLoading(true).send();
    }

    /**
     * Needs a logged-in user. identity and name go out unchanged and, as in verifyAccountPassword,
     * the reply is parsed straight into XSdkLoginResponse.
     */
    public static void verifyRealName(final Activity activity, final String
            identity, final String name, final ErrorHandlingCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = authParams();
        params.put("identity", identity);
        params.put("name", name);
        RequestBuilder.request(activity, new XSdkHttpResponse<XSdkLoginResponse>() {
            @Override
            public void onSuccess(XSdkLoginResponse result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.realNamePath).setParams(params).setShowLoading(true).send();
    }

    /**
     * Sends only the session parameters and hands the reply back as a String, whose format the
     * caller must read.
     */
    public static void fetchBindStatus(final Activity activity, final ErrorHandlingCallback<String> callback) {
        Map<String, String> params = authParams();
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.bindStatusPath).setParams(params).setShowLoading(true).send();
    }

    public static void verifySmsCode(final Activity activity, String mobile,
                                     String code, final ErrorHandlingCallback<String> callback) {
        Map<String, String> params = authParams();
        params.put("mobile", mobile);
        // The code goes under "smsCode1", the same key changeMobile uses for its first code, not
        // the "smsCode" used by checkSmsCode.
        params.put("smsCode1", code);
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.verifySmsCodePath).setParams(params).setShowLoading(true).send();
    }

    /**
     * Needs a logged-in user and sends the code under "smsCode" with no mobile number.
     */
    public static void submitSmsCode(final Activity activity, String smsCode, final
    ErrorHandlingCallback<String> callback) {
        Map<String, String> params = authParams();
        params.put("smsCode", smsCode);
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.submitSmsCodePath).setParams(params).setShowLoading(true).send();
    }

    /**
     * Sends both codes and the new number in one request on top of the session parameters; the
     * reply is wrapped into XSdkLoginResponse.
     */
    public static void changeMobile(final Activity activity, String smsCode1,
                                    String userName, String newMobile, String smsCode2,
                                    final ErrorHandlingCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = authParams();
        // userName is optional. If it is null or "", the key is left out and the request carries
        // only appId, uid, token, smsCode1, newMobile and smsCode2.
        if (userName != null && !userName.isEmpty()) {
            params.put("userName", userName);
        }
        params.put("smsCode1", smsCode1);
        params.put("newMobile", newMobile);
        params.put("smsCode2", smsCode2);
        RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                callback.onSuccess(new XSdkLoginResponse(result));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.changeMobilePath).setParams(params).setShowLoading(true).send();
    }

    /**
     * Sends nickName with the session parameters; the reply is parsed as a SubUser.
     */
    public static void updateSubUser
            (Activity activity, String nickName, final ErrorHandlingCallback<SubUser> callback) {
        Map<String, String> params = authParams();
        params.put("nickName", nickName);
        RequestBuilder.request(activity, new XSdkHttpResponse<SubUser>() {
            @Override
            public void onSuccess(SubUser result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.updateSubUserPath).setParams(params).setShowLoading(true).send();
    }

    /**
     * The reply is parsed as a List of SubUser, as the type argument chooses, and passed on as is.
     */
    public static void listSubUsers(final Activity activity, final ErrorHandlingCallback<List<SubUser>> callback) {
        Map<String, String> params = authParams();
        RequestBuilder.request(activity, new XSdkHttpResponse<List<SubUser>>() {
            @Override
            public void onSuccess(List<SubUser> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.listSubUsersPath).setParams(params).setShowLoading(true).send();
    }

    public static void selectSubUser
            (Activity activity, Long subUserId, final ErrorHandlingCallback<String> callback) {
        Map<String, String> params = authParams();
        // Concatenation turns the id into text, so 42L becomes "42"; a null id becomes the text
        // "null" instead of throwing.
        params.put("subPid", "" + subUserId);
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.selectSubUserPath).setParams(params).setShowLoading(true).send();
    }

    /**
     * All role fields go out unchanged next to the session parameters, and extend is sent under
     * the key "extend1".
     */
    public static void reportRoleInfo(final Activity activity, String roleId,
                                      String roleName, String roleLevel, String serverId, String serverName, String extend,
                                      final ErrorHandlingCallback<String> callback) {
        Map<String, String> params = authParams();
        // authParams already holds this key, so this put replaces it with the same value.
        params.put("appId", SdkCore.getConfigure().getAppId() + "");
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("roleLevel", roleLevel);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("extend1", extend);
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.reportRolePath).setParams(params).setShowLoading(true).send();
        System.out.println(roleId);
    }

    public static void submitExtraInfo(final Activity activity, Map extraInfo,
                                       final ErrorHandlingCallback<String> callback) {
        Map<String, String> params = baseParams();
        // Copied after appId, so an appId entry in extraInfo wins. Because the Map is raw,
        // non-String entries are copied unchecked and fail with ClassCastException only where a
        // value is later read as String; a null extraInfo throws NullPointerException.
        params.putAll(extraInfo);
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.extraInfoPath).setParams(params)
                .setShowLoading(true).send();
    }

    /**
     * Uses groupParams, so no login is needed. Like fetchConfig, it asks for 5 retries and
     * shows no loading dialog. Errors go to a plain ResultCallback, which
     * has no default display.
     */
    public static void queryGroupInfo(final Activity activity, final ResultCallback<String> callback) {
        Map<String, String> params = groupParams();
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setUrl(userBaseUrl + Constants.groupInfoPath).setParams(params).setRetryCount(5)
                .setShowLoading(false).send();
    }
}
