package com.ralmetix.x.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ralmetix.x.sdk.callback.EventCallback;
import com.ralmetix.x.sdk.callback.LoginCallback;
import com.ralmetix.x.sdk.common.channel.ChannelInfoReader;
import com.ralmetix.x.sdk.common.channel.PayCallback;
import com.ralmetix.x.sdk.common.channel.PayParams;
import com.ralmetix.x.sdk.pay.PayPlatformConfig;

import java.util.Map;

/**
 * sdk的对外使用类
 */

public class RalmetixSDK {

    /**
     * sdk 初始化
     * @param activity activity
     * @param ralmetixSDKConfigure RalmetixSDKConfigure
     * @param loginCallback LoginCallback
     */
    public static synchronized void init(Activity activity, RalmetixSDKConfigure ralmetixSDKConfigure, LoginCallback loginCallback) {
        // SdkCore.init keeps only the first call's activity, configuration and callback, but
        // PayManager.init below runs on every call. Pay starts here with no access token or user
        // id; completeLogin calls PayManager.init again with both.
        SdkCore.init(activity, ralmetixSDKConfigure, loginCallback);
        PayManager.init(new PayPlatformConfig(ralmetixSDKConfigure.isLandscape(), ralmetixSDKConfigure.getBaseUrl(), ralmetixSDKConfigure.getAppId(),
            ralmetixSDKConfigure.getClientKey(), null, null));
    }

    /**
     * sdk 登录
     */
    public static void login() {
        SdkCore.login();
    }

    /**
     * 权限回调
     * @param requestCode 权限调用code
     * @param permissions 权限数组
     * @param grantResults 权限结果
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forward this from the host activity's onRequestPermissionsResult, and only after init,
        // because SdkCore reads its instance here without a null check.
        SdkCore.dispatchPermissionResult(requestCode, permissions, grantResults);
    }


    /**
     * 退出登录
     */
    public static void logout() {
        // isLoggedIn is false before init, so calling this early only logs.
        if(SdkCore.isLoggedIn()) {
            SdkCore.logout();
        } else {
            Log.i("boyousdk", "is not login so can not call logout");
        }
    }

    /**
     * 账号管理
     */
    public static void accountManage() {
        if(SdkCore.isLoggedIn()) {
            SdkCore.accountManage();
        } else {
            Log.i("boyousdk", "is not login so can not call accountManage");
        }
    }

    /**
     * SDK Pause生命周期回调
     * @param context Context
     */
    public static void onPause(Context context) {
        SdkCore.onSdkPause(context);
    }

    /**
     * SDK Resume生命周期回调
     * @param context Context
     */
    public static void onResume(Context context) {
        SdkCore.onSdkResume(context);
    }

    /**
     * SDK Destroy生命周期回调
     * @param context Context
     */
    public static void onDestroy(Context context) {
        SdkCore.onSdkDestroy(context);
    }

    /**
     * 获取当前自定义渠道名
     * @param context Context
     * @return channel name
     */
    public static String getChannelCode(Context context) {
        return ChannelInfoReader.getChannelCode(context);
    }

    /**
     * 支付
     * @param payActivity Activity
     * @param payParams PayParams
     * @param payCallback PayCallback
     */
    public static void pay(final Activity payActivity, final PayParams payParams, final PayCallback payCallback) {
        // There is no login check here. Until a login completes, PayManager holds the
        // configuration set at init, without a token. The pre-pay real-name check runs first, as
        // RalmetixSDKConfigure.showRealNameAuthBeforePay sets it.
        SdkCore.checkBeforePay(payActivity, new SdkCore.PayCheckListener() {
            @Override
            public void onSuccess() {
                PayManager.pay(payActivity, payParams, payCallback);
            }

            @Override
            public void onFailed(String msg) {
                payCallback.onFail(msg);
            }
        });
    }

    /**
     * 登录状态事件回调（如实名认证完成）
     * @param eventCallback EventCallback
     */
    public static void setLoginStateCallback(EventCallback eventCallback) {
        SdkCore.setLoginStateCallback(eventCallback);
    }

    /**
     * 上报角色信息
     * @param context Context
     * @param roleServerId 角色区服id
     * @param roleId 角色id
     * @param roleName 角色名
     * @param roleLevel 角色等级
     * @param rolePower 角色战力
     * @param roleServerName 角色区服名称
     */
    public static void updateRole(Activity context, String roleServerId, String roleId, String roleName, String roleLevel, String rolePower, String roleServerName) {
        SdkCore.updateRole(context, roleServerId, roleId, roleName, roleLevel, rolePower, roleServerName);
    }

    /**
     * 第三方登录
     * @param loginType 登录方式
     * @param uid 第三方用户ID
     * @param idToken 第三方token
     * @param otherParams 第三方参数
     */
    public static void loginByThirdParty(String loginType, String uid, String idToken, Map<String, String> otherParams) {
        // The result comes back through the LoginCallback given to init.
        SdkCore.loginByThirdParty(loginType, uid, idToken, otherParams);
    }

    /**
     * 绑定手机号
     */
    public static void bindPhone() {
        if(SdkCore.isLoggedIn()) {
            SdkCore.bindPhone();
        } else {
            Log.i("boyousdk", "is not login so can not call bindPhone");
        }
    }
}
