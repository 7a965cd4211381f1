/*
 * Second step of changing the bound phone number. newInstance stores the old code and old number
 * as arguments. The layout depends on whether the current login has an account name: without one,
 * an extra username field with a generate button is shown. Sending a code validates the optional
 * username and the new number, then calls verifySmsCode with the old code. Submitting calls
 * changeMobile, updates the stored login and account records, closes this step and the one before
 * it, and shows BindSuccessFragment.
 */
package com.ralmetix.x.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.callback2.AccountApi;
import com.ralmetix.x.sdk.callback2.ErrorHandlingCallback;
import com.ralmetix.x.sdk.common.ToastUtil;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;
import com.ralmetix.x.sdk.utils.AccountManager;
import com.ralmetix.x.sdk.utils.AgreementViewUtils;
import com.ralmetix.x.sdk.utils.InputValidator;
import com.ralmetix.x.sdk.utils.LoginType;

public class ReplacePhoneSecondFragment extends BaseLoginFragment {
    private View rootView;
    private Activity activity;
    private TextView phoneEdit;
    private TextView userNameEdit;

    public View findView(int vId) {
        return rootView.findViewById(vId);
    }

    /**
     * Both values are carried in the arguments Bundle, which onCreateView and the submit handler
     * read back by the keys oldCode and oldPhone.
     */
    public static BaseLoginFragment newInstance(String oldCode, String oldPhone) {
        Bundle bundle = new Bundle();
        bundle.putString("oldCode", oldCode);
        bundle.putString("oldPhone", oldPhone);
        BaseLoginFragment f = new ReplacePhoneSecondFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        XSdkLoginResponse loginResponse = SdkCore.getLoginResponse();
        // An account that is null or empty selects the layout with a username field; userNameEdit
        // is set only in this branch and stays null otherwise, and later code uses that null to
        // tell the two layouts apart.
        if (loginResponse.getAccount() == null || "".equals(loginResponse.getAccount())) {
            rootView = inflater.inflate(R.layout.hl_sdk_replace_phone_2_1, container, false);
            TitleBarHelper.setUp(activity, rootView, true, false);
            userNameEdit = (TextView) findView(R.id.hl_login_edit_user_name);

            Button generateButton = (Button) findView(R.id.hl_generate_account);
            generateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fillGeneratedAccount();
                }
            });

        } else {
            rootView = inflater.inflate(R.layout.hl_sdk_replace_phone_2, container, false);
            TitleBarHelper.setUp(activity, rootView, true, false);
        }
        // Both layouts share this id for the new phone input, so this lookup works for either
        // branch.
        phoneEdit = (TextView) findView(R.id.hl_login_edit_account);

        Bundle bundle = getArguments();
        final String oldCode = bundle.getString("oldCode");

        CaptchaHelper.create(activity, phoneEdit, rootView, new CaptchaHelper.CaptchaSender() {
            @Override
            public void sendCode(final CaptchaHelper.CaptchaCallback callback) {
                final String phone = phoneEdit.getText().toString();

                // The username is checked before the phone; either failure calls onFail and
                // returns, so no code is requested.
                if (userNameEdit != null) {
                    String name = userNameEdit.getText().toString();
                    if (!InputValidator.validateAccount(activity, name)) {
                        callback.onFail();
                        return;
                    }
                }

                if (!InputValidator.validatePhone(activity, phone)) {
                    callback.onFail();
                    return;
                }

                // The new number is sent together with the code from the first step; the countdown
                // starts only on success.
                AccountApi.verifySmsCode(activity, phone, oldCode, new ErrorHandlingCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onSend();
                        ToastUtil.makeStyledToast(activity,
                                "更换手机号发送验证码成功",
                                Toast.LENGTH_LONG,
                                ToastUtil.ToastType.info).show();
                    }
                });
            }
        });

        Button submitButton = (Button) findView(R.id.hl_Submit);
        AgreementViewUtils.resetButtons(submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null for the layout without a username field and is passed to changeMobile
                // as null.
                String account = null;
                if (userNameEdit != null) {
                    account = userNameEdit.getText().toString();
                }
                final String phone = phoneEdit.getText().toString();
                final String code = CaptchaHelper.getCode(activity);

                // Phone and code are validated together; an invalid pair stops the submit before
                // any request.
                if (!InputValidator.validatePhoneAndCode(activity, phone, code)) {
                    return;
                }
                Bundle bundle = getArguments();
                final String oldCode = bundle.getString("oldCode");
                final String oldPhone = bundle.getString("oldPhone");
                AccountApi.changeMobile(activity, oldCode, account, phone, code, new ErrorHandlingCallback<XSdkLoginResponse>() {
                    @Override
                    public void onSuccess(XSdkLoginResponse loginResponse) {
                        // Stores the new response first, so the following getUserId calls read the
                        // uid from the updated response.
                        SdkCore.setLoginResponse(loginResponse);
                        AccountManager.updateAccountByUid(SdkCore.getLoginResponse().getUserId(), loginResponse.getAccount(), LoginType.OFFICIAL);
                        AccountManager.updatePasswordByUid(SdkCore.getLoginResponse().getUserId(), loginResponse.getAccessToken(), LoginType.OFFICIAL);
                        /** 提示手机绑定成功 */
                        Toast.makeText(activity, "手机号更换成功", Toast.LENGTH_LONG).show();
                        /** 提交成功后修改当前保存的账号 */
                        AccountManager.updateAccount(oldPhone, phone);
                        /** 退出当前及上一页 */
                        popFragment();
                        // The second pop also removes the first step, so the user does not go back
                        // to a code that has already been used.
                        popFragment();

                        // Set on BindSuccessFragment's static field before the fragment is created
                        // and shown.
                        BindSuccessFragment.loginResponse = loginResponse;
                        showFragment(new BindSuccessFragment());
                    }
                });
            }
        });

        return rootView;
    }

    private void fillGeneratedAccount() {
        AccountApi.generateAccount(activity, new ErrorHandlingCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only reachable from the layout with a username field, where userNameEdit is set.
                userNameEdit.setText(result);
            }
        });
    }
}
