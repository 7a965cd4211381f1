/*
 * Changes the password through SMS. The session's phone is shown masked, CaptchaHelper requests a
 * code through AccountApi.sendPasswordSms (which takes no phone number), and submit sends the code
 * and the new password through AccountApi.bindMobileSms. On success the returned response becomes
 * SdkCore's login response, the stored credential for its uid gets the new access token, and the
 * fragment pops itself. SdkCore.getLoginResponse() must hold a session when the view is built and
 * again when submit is clicked.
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
import com.ralmetix.x.sdk.common.activity.ActivityUtil;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;
import com.ralmetix.x.sdk.utils.AccountManager;
import com.ralmetix.x.sdk.utils.AgreementViewUtils;
import com.ralmetix.x.sdk.utils.InputValidator;
import com.ralmetix.x.sdk.utils.LoginType;

public class ChangePasswordFragment extends BaseLoginFragment {

    private View rootView;
    private Activity hostActivity;
    private TextView phoneText;
    private TextView passwordEdit;

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = getActivity();
        rootView = inflater.inflate(R.layout.x_sdk_fragment_change_password_phone, container, false);

        TitleBarHelper.setUp(hostActivity, rootView, true, false);

        // 设置密码显示/隐藏切换功能
        PasswordVisibilityHelper.bindPasswordField(hostActivity, rootView, "新密码");
        // 绑定手机号码
        phoneText = (TextView) findView(R.id.hl_text_view_phone);
        // Only the displayed text is masked. The unmasked phone is read again from SdkCore at
        // submit.
        phoneText.setText(InputValidator.maskMiddle(SdkCore.getLoginResponse().getPhone()));

        // 绑定密码
        passwordEdit = (TextView) findView(R.id.hl_login_edit_pwd);

        // 点击获取短信验证码
        CaptchaHelper.create(hostActivity, null, rootView, new CaptchaHelper.CaptchaSender() {
            @Override
            public void sendCode(CaptchaHelper.CaptchaCallback callback) {

                AccountApi.sendPasswordSms(hostActivity, new ErrorHandlingCallback<Void>() {

                    @Override
                    public void onSuccess(Void data) {
                        // onSend is reported only after the server accepts the request. Failures
                        // go to ErrorHandlingCallback's default handling.
                        callback.onSend();
                        ToastUtil.makeStyledToast(hostActivity, "修改密码发送验证码成功", Toast.LENGTH_LONG,
                                        ToastUtil.ToastType.info)
                                .show();
                    }
                });
            }
        });

        // 点击提交密码
        Button changePwd = (Button) findView(R.id.hl_Submit);
        AgreementViewUtils.resetButtons(changePwd);

        changePwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // This phone is used only for validateRegisterForm; bindMobileSms is not given it.
                final String phone = SdkCore.getLoginResponse().getPhone();
                final String code = CaptchaHelper.getCode(hostActivity);
                final String password = passwordEdit.getText().toString();

                if (!InputValidator.validateRegisterForm(hostActivity, phone, password, code)) {
                    return;
                }

                AccountApi.bindMobileSms(hostActivity, code, password,
                        new ErrorHandlingCallback<XSdkLoginResponse>() {

                            @Override
                            public void onSuccess(XSdkLoginResponse response) {
                                // Unlike BindPhoneFragment, the response is stored first, so
                                // getLoginResponse().getUserId() below reads the new response's
                                // uid.
                                SdkCore.setLoginResponse(response);
                                AccountManager.updatePasswordByUid(SdkCore.getLoginResponse().getUserId(),
                                        response.getAccessToken(),
                                        LoginType.OFFICIAL);
                                // The toast comes after the pop but still uses hostActivity, which
                                // stays valid after this fragment is removed.
                                popFragment();
                                ToastUtil.makeStyledToast(hostActivity, "修改密码成功", Toast.LENGTH_LONG,
                                        ToastUtil.ToastType.info).show();
                            }
                        });
            }
        });

        // 设置按钮状态
        ActivityUtil.bindSubmitButton(passwordEdit, changePwd);

        return rootView;
    }

}
