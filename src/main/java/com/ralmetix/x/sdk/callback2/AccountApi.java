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
     * Computed once, when the class is first used, so SdkCore's configuration must be ready by
     * then and later base URL changes are not picked up.
     */
    private static String userBaseUrl = SdkCore.getConfigure().getBaseUrl() + "/user/";

    /**
     * For endpoints that act on the logged-in user; SdkCore must already hold a login response or
     * this throws. The returned map is new and mutable, so callers add their own keys to it.
     */
    public static Map<String, String> authParams() {
        XSdkLoginResponse loginResponse = SdkCore.getLoginResponse();
        Map<String, String> params = baseParams();
        params.put("uid", loginResponse.getUserId() + "");
        params.put("token", loginResponse.getAccessToken());
        return params;
    }

    /**
     * A new map on every call, so one request's extra keys never leak into another.
     */
    private static Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", SdkCore.getConfigure().getAppId() + "");
        return params;
    }

    /**
     * Like baseParams, plus groupId, for group-level endpoints that need no login.
     */
    private static Map<String, String> groupParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", SdkCore.getConfigure().getAppId() + "");
        params.put("groupId", SdkCore.getConfigure().getGroupId());
        return params;
    }

    /**
     * The two fixed entries below are sent and signed like any other parameter on every call;
     * removing them changes the request body.
     */
    public static void generateAccount(final Activity activity, final ErrorHandlingCallback<String> callback) {
        Map<String, String> params = baseParams();
        params.put("test", "测试中文");
        params.put("base64", "5L+u5pS55Zue6LCD5//Zyw5Z2A=");
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                String account = (String) result;
                callback.onSuccess(account);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.generateAccountPath).setExtras(params)
                .setSecondaryMessage("账号生成中").setCanceledOnTouchOutside(true).show();
    }

    /**
     * Login endpoints return a PlayerUser, which is wrapped in XSdkLoginResponse before it reaches
     * the callback.
     */
    public static void loginByUserName(final Activity activity, String userName, String password,
                                       final ErrorHandlingCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = baseParams();
        params.put("userName", userName);
        params.put("password", password);
        RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                PlayerUser loginUser = (PlayerUser) result;
                callback.onSuccess(new XSdkLoginResponse(loginUser));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.userNameLoginPath).setExtras(params).setCanceledOnTouchOutside(true)
                .show();
    }

    public static void loginAsGuest(final Activity activity, final ErrorHandlingCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = baseParams();
        RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                PlayerUser loginUser = (PlayerUser) result;
                callback.onSuccess(new XSdkLoginResponse(loginUser));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.guestLoginPath).setExtras(params).setCanceledOnTouchOutside(true)
                .show();
    }

    /**
     * Unlike the user actions, this asks for 5 retries and keeps the dialog from closing on an
     * outside touch. The cast checks only that the result is a Map; entries of other types fail
     * later, where they are read.
     */
    public static void fetchConfig(final Activity activity, final ResultCallback<Map<String, Object>> callback) {
        Map<String, String> params = baseParams();
        RequestBuilder.request(activity, new XSdkHttpResponse<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                Map<String, Object> configMap = (Map<String, Object>) result;
                callback.onSuccess(configMap);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.configPath).setExtras(params).setRetryCount(5)
                .setCanceledOnTouchOutside(false).show();
    }

    /**
     * canLogout decides whether an outside touch closes the dialog. Errors go to a plain
     * ResultCallback, so nothing is shown unless the caller shows it.
     */
    public static void loginByPassport(final Activity activity, String passport, String password,
                                       boolean canLogout, final ResultCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = baseParams();
        params.put("passport", passport);
        params.put("password", password);
        RequestBuilder builder = RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                PlayerUser loginUser = (PlayerUser) result;
                callback.onSuccess(new XSdkLoginResponse(loginUser));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.passportLoginPath).setExtras(params).setCanceledOnTouchOutside(canLogout)
                .setSecondaryMessage(passport + ",登录中...");
        // The builder is referenced from the button listener, so it must stay effectively final;
        // the "切换账号" button dismisses this same dialog. The delay is 1000 ms.
        builder.setDelayMillis(Integer.valueOf(1000)).addButton("切换账号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        }).show();
    }

    /**
     * The saved account's getPassword value is sent under the key "token", alongside uid, to the
     * token login path.
     */
    public static void loginBySavedAccount(final Activity activity,
                                           final AccountManager.AccountInfo account, final ResultCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = baseParams();
        params.put("uid", "" + account.getUid());
        params.put("token", account.getPassword());
        RequestBuilder builder = RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                PlayerUser loginUser = (PlayerUser) result;
                callback.onSuccess(new XSdkLoginResponse(loginUser));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.tokenLoginPath).setExtras(params).setCanceledOnTouchOutside(true)
                .setSecondaryMessage(account.getAccount() + ",登录中...");
        // Same delayed dialog with a dismiss button as loginByPassport.
        builder.setDelayMillis(Integer.valueOf(1000)).addButton("切换账号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        }).show();
    }

    /**
     * thirdPartyInfo is added last, so any of its keys that match appId or the three fixed keys
     * replace those values; a null map throws.
     */
    public static void loginByThirdParty(final Activity activity,
                                         String thirdPartyType, String thirdPartyUid, String token, Map<String, String> thirdPartyInfo,
                                         final ResultCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = baseParams();
        params.put("thirdParty", thirdPartyType);
        params.put("thirdPartyUid", thirdPartyUid);
        params.put("thirdPartyToken", token);
        // Overwrites earlier entries on key collision.
        params.putAll(thirdPartyInfo);
        RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                PlayerUser loginUser = (PlayerUser) result;
                callback.onSuccess(new XSdkLoginResponse(loginUser));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.thirdPartyLoginPath).setExtras(params).setCanceledOnTouchOutside(true)
                .setSecondaryMessage("登录中...").show();
    }

    /**
     * Uses baseParams, so it works before login; sendBindSms is the logged-in variant.
     */
    public static void sendSmsCode(final Activity activity, String
            mobile, final ErrorHandlingCallback<String> callback) {
        Map<String, String> params = baseParams();
        params.put("mobile", mobile);
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                String message = (String) result;
                callback.onSuccess(message);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.sendSmsPath).setExtras(params).setCanceledOnTouchOutside(true).show();
    }

    /**
     * Sends the change-password code to the logged-in user's bound phone. Needs a logged-in user
     * for uid and token. The cast to Void succeeds only when the result is null.
     */
    public static void sendPasswordSms(final Activity activity, final ErrorHandlingCallback<Void> callback) {
        Map<String, String> params = authParams();
        RequestBuilder.request(activity, new XSdkHttpResponse<Void>() {
            @Override
            public void onSuccess(Void result) {
                Void res = (Void) result;
                callback.onSuccess(res);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.passwordSmsPath).setExtras(params).setCanceledOnTouchOutside(true).show();
    }

    /**
     * Needs a logged-in user; the server's updated PlayerUser comes back as a new login response.
     */
    public static void bindMobileSms(final Activity activity, String smsCode, String password,
                                     final ErrorHandlingCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = authParams();
        params.put("smsCode", smsCode);
        params.put("password", password);
        RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                PlayerUser loginUser = (PlayerUser) result;
                callback.onSuccess(new XSdkLoginResponse(loginUser));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.bindMobilePath).setExtras(params)
                .setCanceledOnTouchOutside(true).show();
    }

    /**
     * Resets the password of the account whose phone got the code (find password).
     */
    public static void resetPasswordByMobile(final Activity activity, String
            mobile, String smsCode, String password, final ErrorHandlingCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = baseParams();
        params.put("mobile", mobile);
        params.put("smsCode", smsCode);
        params.put("password", password);
        RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                PlayerUser loginUser = (PlayerUser) result;
                callback.onSuccess(new XSdkLoginResponse(loginUser));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.resetPasswordPath).setExtras(params).setCanceledOnTouchOutside(true).show();
    }

    /**
     * Unlike sendSmsCode, this sends uid and token, so a login is required.
     */
    public static void sendBindSms(final Activity activity, String
            mobile, final ErrorHandlingCallback<String> callback) {
        Map<String, String> params = authParams();
        params.put("mobile", mobile);
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                String msg = (String) result;
                callback.onSuccess(msg);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.sendBindSmsPath).setExtras(params).setCanceledOnTouchOutside(true).show();
    }

    /**
     * The code goes under "smsCode"; verifySmsCode sends it as "smsCode1".
     */
    public static void checkSmsCode(final Activity activity, String mobile, String code,
                                    final ErrorHandlingCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = authParams();
        params.put("mobile", mobile);
        params.put("smsCode", code);
        RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                PlayerUser res = (PlayerUser) result;
                callback.onSuccess(new XSdkLoginResponse(res));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.checkSmsCodePath).setExtras(params).setCanceledOnTouchOutside(true).show();
    }

    /**
     * This endpoint's result is cast directly to XSdkLoginResponse rather than wrapped from a
     * PlayerUser, so it must already be that type.
     */
    public static void verifyAccountPassword(final Activity activity, String
            account, String password, final ErrorHandlingCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = authParams();
        params.put("account", account);
        params.put("password", password);
        RequestBuilder.request(activity, new XSdkHttpResponse<XSdkLoginResponse>() {
            @Override
            public void onSuccess(XSdkLoginResponse result) {
                XSdkLoginResponse loginResponse = (XSdkLoginResponse) result;
                callback.onSuccess(loginResponse);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.verifyPasswordPath).setExtras(params).setCanceledOnTouchOutside(true).show();
    }

    /**
     * Result handled as in verifyAccountPassword.
     */
    public static void verifyRealName(final Activity activity, final String
            identity, final String name, final ErrorHandlingCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = authParams();
        params.put("identity", identity);
        params.put("name", name);
        RequestBuilder.request(activity, new XSdkHttpResponse<XSdkLoginResponse>() {
            @Override
            public void onSuccess(XSdkLoginResponse result) {
                XSdkLoginResponse loginResponse = (XSdkLoginResponse) result;
                callback.onSuccess(loginResponse);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.realNamePath).setExtras(params).setCanceledOnTouchOutside(true).show();
    }

    public static void fetchBindStatus(final Activity activity, final ErrorHandlingCallback<String> callback) {
        Map<String, String> params = authParams();
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                String message = (String) result;
                callback.onSuccess(message);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.bindStatusPath).setExtras(params).setCanceledOnTouchOutside(true).show();
    }

    /**
     * The code is sent as "smsCode1", matching the first code changeMobile expects.
     */
    public static void verifySmsCode(final Activity activity, String mobile,
                                     String code, final ErrorHandlingCallback<String> callback) {
        Map<String, String> params = authParams();
        params.put("mobile", mobile);
        params.put("smsCode1", code);
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                String message = (String) result;
                callback.onSuccess(message);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.verifySmsCodePath).setExtras(params).setCanceledOnTouchOutside(true).show();
    }

    public static void setSubUserNickName(final Activity activity, String subUserId, final
    ErrorHandlingCallback<String> callback) {
        Map<String, String> params = authParams();
        params.put("smsCode", subUserId);
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                String message = (String) result;
                callback.onSuccess(message);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.submitSmsCodePath).setExtras(params).setCanceledOnTouchOutside(true).show();
    }

    /**
     * smsCode1 and smsCode2 are sent under separate keys, one per code.
     */
    public static void changeMobile(final Activity activity, String smsCode1,
                                    String userName, String newMobile, String smsCode2,
                                    final ErrorHandlingCallback<XSdkLoginResponse> callback) {
        Map<String, String> params = authParams();
        // A null or empty userName leaves the key out entirely rather than sending an empty value.
        if (userName != null && !userName.isEmpty()) {
            params.put("userName", userName);
        }
        params.put("smsCode1", smsCode1);
        params.put("newMobile", newMobile);
        params.put("smsCode2", smsCode2);
        RequestBuilder.request(activity, new XSdkHttpResponse<PlayerUser>() {
            @Override
            public void onSuccess(PlayerUser result) {
                PlayerUser loginUser = (PlayerUser) result;
                callback.onSuccess(new XSdkLoginResponse(loginUser));
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.changeMobilePath).setExtras(params).setCanceledOnTouchOutside(true).show();
    }

    /**
     * activity is captured by the listener without final, which compiles only while it stays
     * effectively final.
     */
    public static void updateSubUser
            (Activity activity, String nickName, final ErrorHandlingCallback<SubUser> callback) {
        Map<String, String> params = authParams();
        params.put("nickName", nickName);
        RequestBuilder.request(activity, new XSdkHttpResponse<SubUser>() {
            @Override
            public void onSuccess(SubUser result) {
                SubUser subUser = (SubUser) result;
                callback.onSuccess(subUser);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.updateSubUserPath).setExtras(params).setCanceledOnTouchOutside(true).show();
    }

    /**
     * Only the List type is checked at the cast; element types are not, so a non-SubUser element
     * fails where it is read.
     */
    public static void listSubUsers(final Activity activity, final ErrorHandlingCallback<List<SubUser>> callback) {
        Map<String, String> params = authParams();
        RequestBuilder.request(activity, new XSdkHttpResponse<List<SubUser>>() {
            @Override
            public void onSuccess(List<SubUser> result) {
                List<SubUser> subUsers = (List<SubUser>) result;
                callback.onSuccess(subUsers);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.listSubUsersPath).setExtras(params).setCanceledOnTouchOutside(true).show();
    }

    /**
     * String concatenation turns a null subUserId into the text "null", which is sent as is.
     */
    public static void selectSubUser
            (Activity activity, Long subUserId, final ErrorHandlingCallback<String> callback) {
        Map<String, String> params = authParams();
        params.put("subPid", "" + subUserId);
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                String s = (String) result;
                callback.onSuccess(s);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.selectSubUserPath).setExtras(params).setCanceledOnTouchOutside(true).show();
    }

    public static void reportRoleInfo(final Activity activity, String roleId,
                                      String roleName, String roleLevel, String serverId, String serverName, String extend,
                                      final ErrorHandlingCallback<String> callback) {
        // authParams already holds appId; the put below writes the same value again.
        Map<String, String> params = authParams();
        params.put("appId", SdkCore.getConfigure().getAppId() + "");
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("roleLevel", roleLevel);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        // extend is sent under the key "extend1".
        params.put("extend1", extend);
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                String s = (String) result;
                callback.onSuccess(s);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.reportRolePath).setExtras(params).setCanceledOnTouchOutside(true).show();
        System.out.println(roleId);
    }

    /**
     * extraInfo is a raw Map, so putAll adds its entries without type checks. Non-String values
     * end up in the parameter map and fail only when read as String. Entries with the key appId
     * replace the configured value.
     */
    public static void submitExtraInfo(final Activity activity, Map extraInfo,
                                       final ErrorHandlingCallback<String> callback) {
        Map<String, String> params = baseParams();
        params.putAll(extraInfo);
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                String message = (String) result;
                callback.onSuccess(message);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.extraInfoPath).setExtras(params)
                .setCanceledOnTouchOutside(true).show();
    }

    /**
     * Uses groupParams, so no login is needed. Like fetchConfig, it asks for 5 retries and the
     * dialog cannot be dismissed by an outside touch. Errors go to a plain ResultCallback, which
     * has no default display.
     */
    public static void queryGroupInfo(final Activity activity, final ResultCallback<String> callback) {
        Map<String, String> params = groupParams();
        RequestBuilder.request(activity, new XSdkHttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                String group = (String) result;
                callback.onSuccess(group);
            }

            @Override
            public void onError(XSdkException e) {
                callback.onError(activity, e);
            }
        }).setMessage(userBaseUrl + Constants.groupInfoPath).setExtras(params).setRetryCount(5)
                .setCanceledOnTouchOutside(false).show();
    }
}
