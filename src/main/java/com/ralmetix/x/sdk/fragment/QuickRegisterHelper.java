/*
 * Offers one-tap guest registration on a register screen; the button is shown only when
 * SdkCore.getAutoShowBindPhone() is true. A click logs in as a guest through AccountApi. On
 * success the handler stores the account and password with AccountManager and clears the password
 * from the response. It then passes the response to SdkCore.handleLoginResult, records the access
 * token for the uid, and opens BaseContentActivity with the argument 4.
 */
package com.ralmetix.x.sdk.fragment;

import android.view.View;
import android.widget.Button;

import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.activity.BaseActivity;
import com.ralmetix.x.sdk.activity.BaseContentActivity;
import com.ralmetix.x.sdk.callback2.AccountApi;
import com.ralmetix.x.sdk.callback2.ErrorHandlingCallback;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;
import com.ralmetix.x.sdk.utils.AccountManager;
import com.ralmetix.x.sdk.utils.LoginType;

/**
 * 快速注册助手类
 * 统一处理注册界面的快速注册功能
 */
public class QuickRegisterHelper {

    /**
     * 绑定快速注册功能
     *
     * @param activity 上下文
     * @param rootView 根视图
     */
    public static void bindQuickRegister(final BaseActivity activity, View rootView) {
        Button btnQuickRegister = rootView.findViewById(R.id.hl_quick_regist);

        if (SdkCore.getAutoShowBindPhone()) {
            btnQuickRegister.setVisibility(View.VISIBLE);
            btnQuickRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startQuickRegister(activity);
                }
            });
        } else {
            // GONE also removes the button from the layout, rather than leaving an empty space.
            btnQuickRegister.setVisibility(View.GONE);
        }
    }

    /**
     * 启动快速注册流程
     *
     * @param activity 上下文
     */
    private static void startQuickRegister(final BaseActivity activity) {
        AccountApi.loginAsGuest(activity,
                new ErrorHandlingCallback<XSdkLoginResponse>() {

                    @Override
                    public void onSuccess(XSdkLoginResponse loginResponse) {
                        AccountManager.setUserSession(loginResponse.getAccount(), loginResponse.getPassword());
                        // Cleared after setUserSession has received it and before
                        // handleLoginResult gets the response, so the password goes no further on
                        // that object.
                        loginResponse.setPassword(null);
                        SdkCore.handleLoginResult(activity, loginResponse, loginResponse.getAccount());
                        AccountManager.updatePasswordByUid(loginResponse.getUserId(),
                                loginResponse.getAccessToken(), LoginType.OFFICIAL);
                        // Started from SdkCore.getActivity() rather than from the activity passed
                        // in.
                        BaseContentActivity.start(SdkCore.getActivity(), 4);
                    }
                });
    }

}
