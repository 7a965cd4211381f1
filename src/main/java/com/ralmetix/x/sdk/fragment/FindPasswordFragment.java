/*
 * Builds the password-reset screen, where the user enters a username, requests an SMS code for it,
 * types the code and a new password, and submits. The code sender and the submit listener both
 * read the same usernameInput when they run, so the code is requested for and checked against
 * whatever name is in the field at that moment. A successful reset passes the response to
 * SdkCore's login handling, so the reset also logs the user in. The returned access token is then
 * stored against the returned user id. The customer-service labels are filled from AccountManager
 * last.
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
import com.ralmetix.x.sdk.common.util.StringUtil;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;
import com.ralmetix.x.sdk.utils.AccountManager;
import com.ralmetix.x.sdk.utils.AgreementViewUtils;
import com.ralmetix.x.sdk.utils.InputValidator;
import com.ralmetix.x.sdk.utils.LoginType;

/**
 * 找回密码
 *
 */
public class FindPasswordFragment extends BaseLoginFragment {

    private View rootView;
    private Activity hostActivity;
    private TextView usernameInput;
    private TextView passwordInput;

    /**
     * Works only after onCreateView has assigned rootView. Called earlier, it throws
     * NullPointerException on the null root.
     */
    public View findView(int resId) {
        return rootView.findViewById(resId);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        rootView = inflater.inflate(R.layout.x_sdk_fragment_find_pwd_phone,
                container, false);

        TitleBarHelper.setUp(hostActivity, rootView, true, false);
        PasswordVisibilityHelper.bindPasswordField(hostActivity, rootView, "新密码");
        usernameInput = (TextView) findView(R.id.hl_login_edit_account);
        usernameInput.setHint("请输入用户名");
        passwordInput = (TextView) findView(R.id.hl_login_edit_pwd);
        // sendCode calls onFail at once for an empty username, without any request. It calls
        // onSend only after the server accepts the request. An error response calls neither here
        // and is left to ErrorHandlingCallback's default handling.
        CaptchaHelper.create(hostActivity, usernameInput, rootView, new CaptchaHelper.CaptchaSender() {
            @Override
            public void sendCode(final CaptchaHelper.CaptchaCallback callback) {
                String username = usernameInput.getText().toString();
                if (!InputValidator.validateNotEmpty(hostActivity, "用户名", username)) {
                    callback.onFail();
                    return;
                }

                AccountApi.sendSmsCode(hostActivity, username, new ErrorHandlingCallback<String>() {
                    @Override
                    public void onSuccess(String msg) {
                        callback.onSend();
                        // The toast shows the message text returned by the server, not a fixed
                        // string.
                        ToastUtil.makeStyledToast(hostActivity, msg, Toast.LENGTH_LONG, ToastUtil.ToastType.info).show();
                    }
                });
            }
        });
        final Button submitButton = (Button) findView(R.id.hl_Submit);
        AgreementViewUtils.resetButtons(submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String username = usernameInput.getText().toString();
                // The code comes from CaptchaHelper for the host activity, not from a view held by
                // this fragment.
                String msgCode = CaptchaHelper.getCode(hostActivity);
                String password = passwordInput.getText().toString();
                // The validator shows its own message on failure, and in that case nothing is
                // sent.
                if (!InputValidator.validateFormWithPassword(hostActivity, "用户名", username, password, msgCode)) {
                    return;
                }

                AccountApi.resetPasswordByMobile(hostActivity, username, msgCode, password, new ErrorHandlingCallback<XSdkLoginResponse>() {
                    @Override
                    public void onSuccess(XSdkLoginResponse response) {
                        // username is the final local read when the button was clicked, so edits
                        // to the field after submitting do not change the name passed on.
                        SdkCore.handleLoginResult(FindPasswordFragment.this.activity, response, username);
                        // Saves the returned access token against the returned user id, under the
                        // official login type.
                        AccountManager.updatePasswordByUid(response.getUserId(), response.getAccessToken(), LoginType.OFFICIAL);
                    }
                });
            }
        });

        // Pressing enter in the password field is routed to the submit button, so it goes through
        // the same validation.
        ActivityUtil.bindEnterKeyAction(passwordInput, submitButton);
        TextView kefuPhoneText = (TextView) findView(R.id.hl_kefu_phone);
        TextView kefuQqText = (TextView) findView(R.id.hl_kefu_qq);
        // An empty value clears the label, so no bare prefix is shown.
        if (StringUtil.isEmpty(AccountManager.getKefuPhone())) {
            kefuPhoneText.setText("");
        } else {
            kefuPhoneText.setText("客服电话:" + AccountManager.getKefuPhone());
        }

        if (StringUtil.isEmpty(AccountManager.getKefuQQ())) {
            kefuQqText.setText("");
        } else {
            kefuQqText.setText("客服QQ:" + AccountManager.getKefuQQ());
        }
        return rootView;
    }
}
