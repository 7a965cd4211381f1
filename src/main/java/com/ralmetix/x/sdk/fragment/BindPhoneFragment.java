/*
 * Phone-number binding screen. The user requests an SMS code through CaptchaHelper, then submits
 * the number and code, which AccountApi.checkSmsCode verifies. On success the stored credential
 * for the previous user id is updated, the returned response replaces the SDK's current one, and
 * the flow moves to BindSuccessFragment, which gets the response through its static field. As in
 * BindNameFragment, the "isAuto" argument chooses between a switch-to-username title bar and a
 * plain one. It also decides whether success finishes the host activity or pops the back stack
 * before the success page is added.
 */
package com.ralmetix.x.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.activity.BaseActivity;
import com.ralmetix.x.sdk.callback2.AccountApi;
import com.ralmetix.x.sdk.callback2.ErrorHandlingCallback;
import com.ralmetix.x.sdk.common.ToastUtil;
import com.ralmetix.x.sdk.common.activity.ActivityUtil;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;
import com.ralmetix.x.sdk.utils.AccountManager;
import com.ralmetix.x.sdk.utils.AgreementViewUtils;
import com.ralmetix.x.sdk.utils.InputValidator;
import com.ralmetix.x.sdk.utils.LoginType;

/**
 * 手机号绑定页面
 */
public class BindPhoneFragment extends BaseLoginFragment {

    /**
     * Inflated layout, kept so findView can look up children after onCreateView returns.
     */
    private View rootView;
    private BaseActivity baseActivity;
    /**
     * Kept as a field because both the captcha sender and the submit listener read the number from
     * it when they fire.
     */
    private TextView phoneEdit;

    public static BaseLoginFragment newInstance(boolean isAuto) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAuto", isAuto);
        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Works only after onCreateView has set rootView; an earlier call throws NullPointerException.
     */
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseActivity = (BaseActivity) getActivity();
        rootView = inflater.inflate(R.layout.hl_sdk_bind_phone, container, false);

        phoneEdit = (TextView) findView(R.id.hl_login_edit_account);

        boolean isAuto = getArguments().getBoolean("isAuto", false);
        if (isAuto) {
            TitleBarHelper.setUp(baseActivity, rootView, new TitleBarHelper.OnSwitchListener() {
                @Override
                public void onSwitch() {
                    // 调用 BaseActivity 的 addFragment 方法切换到 BindNameFragment
                    baseActivity.addFragment(BindNameFragment.newInstance(isAuto), false);

                }
            });
            ImageView switchIcon = rootView.findViewById(R.id.hl_sdk_switch);
            switchIcon.setImageResource(R.drawable.hl_sdk_user);
        } else {
            TitleBarHelper.setUp(baseActivity, rootView,
                    true, false);
        }

        // 设置验证码相关
        CaptchaHelper.create(baseActivity, phoneEdit, rootView,
                new CaptchaHelper.CaptchaSender() {

                    @Override
                    public void sendCode(CaptchaHelper.CaptchaCallback callback) {

                        // The number is read when a code is requested, not when the screen is
                        // built, so later edits are picked up.
                        String mobileNo = phoneEdit.getText().toString();
                        // An invalid number reports onFail to CaptchaHelper and shows an error
                        // toast without contacting the server.
                        if (!ActivityUtil.isValidPhone(mobileNo)) {
                            callback.onFail();
                            ToastUtil.makeStyledToast(baseActivity, "请输入正确的手机号码！", Toast.LENGTH_SHORT,
                                    ToastUtil.ToastType.error).show();
                            return;
                        }
                        AccountApi.sendBindSms(baseActivity, mobileNo,
                                new ErrorHandlingCallback<String>() {

                                    @Override
                                    public void onSuccess(String data) {
                                        // onSend is reported only after the server accepts the
                                        // request. On failure it is never called, and the error
                                        // goes to ErrorHandlingCallback's default handling.
                                        callback.onSend();
                                        ToastUtil.makeStyledToast(baseActivity, "发送绑定验证码成功",
                                                        Toast.LENGTH_LONG,
                                                        ToastUtil.ToastType.info)
                                                .show();
                                    }
                                });
                    }
                });

        Button bindButton = (Button) findView(R.id.hl_Submit);
        AgreementViewUtils.resetButtons(bindButton);
        bindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String mobileNo = phoneEdit.getText().toString();
                final String code = CaptchaHelper.getCode(baseActivity);

                // A false result stops the submit before any request is made.
                if (!InputValidator.validatePhoneAndCode(baseActivity, mobileNo, code)) {
                    return;
                }

                AccountApi.checkSmsCode(baseActivity, mobileNo, code,
                        new ErrorHandlingCallback<XSdkLoginResponse>() {

                            @Override
                            public void onSuccess(XSdkLoginResponse response) {
                                // The user id is read from SdkCore's current response before
                                // setLoginResponse replaces it. The stored credential for the
                                // previous uid therefore gets the new access token. Swapping these
                                // two statements would use the new response's uid instead.
                                AccountManager.updatePasswordByUid(SdkCore.getLoginResponse().getUserId(),
                                        response.getAccessToken(),
                                        LoginType.OFFICIAL);
                                SdkCore.setLoginResponse(response);

                                // In auto mode the activity is finished, yet execution still goes
                                // on to set the static field and call showFragment.
                                if (isAuto) {
                                    baseActivity.finish();
                                } else {
                                    // Pops this page even when it is the only one (bindPhone), so
                                    // the success page below takes its place.
                                    getFragmentManager().popBackStack();
                                }
                                // Static hand-off: BindSuccessFragment reads this in onCreateView
                                // without a null check, so it must be set before showFragment.
                                BindSuccessFragment.loginResponse = response;

                                // showFragment adds the page through getBaseActivity(), the
                                // activity cached in onAttach.
                                showFragment(new BindSuccessFragment());
                            }

                        });
            }
        });

        // 设置按钮状态
        ActivityUtil.bindSubmitButton((TextView) findView(R.id.hl_yzm_editText), bindButton);

        return rootView;
    }

}
