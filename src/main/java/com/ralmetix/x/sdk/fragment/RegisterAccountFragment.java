/*
 * Screen for creating an account with a username and password. As soon as the view is built it
 * asks the server for a generated account name and fills it in; the generate button repeats that
 * request. On submit the input is validated locally and then sent through
 * AccountApi.loginByUserName. On success the credentials and the returned access token are stored,
 * a content activity is opened, and the login result is passed to SdkCore.
 */
package com.ralmetix.x.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.activity.BaseContentActivity;
import com.ralmetix.x.sdk.callback2.AccountApi;
import com.ralmetix.x.sdk.callback2.ErrorHandlingCallback;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;
import com.ralmetix.x.sdk.utils.AccountManager;
import com.ralmetix.x.sdk.utils.InputValidator;
import com.ralmetix.x.sdk.utils.LoginType;

public class RegisterAccountFragment extends BaseLoginFragment {
    private View rootView;
    private Activity activity;

    private TextView accountEdit;
    private TextView passwordEdit;

    public View findView(int vId) {
        return rootView.findViewById(vId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        this.rootView = inflater.inflate(R.layout.x_sdk_fragment_register_account, container, false);

        TitleBarHelper.setUp(activity, this.rootView, true, false);
        PasswordVisibilityHelper.bindPasswordField(activity, rootView, null);

        accountEdit = (TextView) findView(R.id.hl_login_edit_account);
        passwordEdit = (TextView) findView(R.id.hl_login_edit_pwd);

        QuickRegisterHelper.bindQuickRegister(getBaseActivity(), rootView);


        Button registerButton = (Button) findView(R.id.hl_Submit);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String account = accountEdit.getText().toString();
                final String password = passwordEdit.getText().toString();

                // Stops here if validation fails, so no request is sent.
                if (!checkInput(account, password)) {
                    return;
                }
                /** 调用接口进行注册 */
                AccountApi.loginByUserName(activity, account, password,
                        new ErrorHandlingCallback<XSdkLoginResponse>() {
                            @Override
                            public void onSuccess(XSdkLoginResponse loginResponse) {
                                /** 保存用户名密码 */
                                AccountManager.setUserSession(account, password);
                                // The password stored for this uid is replaced with the server's
                                // access token, under the OFFICIAL login type, after the typed
                                // credentials have been saved as the session.
                                AccountManager.updatePasswordByUid(loginResponse.getUserId(), loginResponse.getAccessToken(), LoginType.OFFICIAL);
                                // Starts the content activity with the value 4 before the login
                                // result is handed to SdkCore, so both happen in the same success
                                // callback.
                                BaseContentActivity.start(SdkCore.getActivity(), 4);
                                SdkCore.handleLoginResult(getBaseActivity(), loginResponse, loginResponse.getAccount());
                            }
                        });
            }
        });

        Button generateButton = (Button) findView(R.id.hl_generate_account);
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillGeneratedAccount();
            }
        });

        Button switchPhoneButton = (Button) findView(R.id.hl_switch_phone);
        // The switch-to-phone button is always hidden on this screen.
        switchPhoneButton.setVisibility(View.GONE);

        // Fills in a generated account when the screen opens, so the user starts with a name
        // already in the field.
        fillGeneratedAccount();

        return rootView;
    }

    private void fillGeneratedAccount() {
        AccountApi.generateAccount(activity, new ErrorHandlingCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Overwrites whatever the user has typed in the account field.
                accountEdit.setText(result);
            }
        });
    }

    private boolean checkInput(String account, String password) {
        // Short-circuits: the password is only checked when the account passes, so at most one
        // validation message is shown.
        return InputValidator.validateAccount(activity, account)
                && InputValidator.validatePassword(activity, password);
    }
}
