/*
 * Builds the username-and-password binding screen. It inflates the layout, sets up the password
 * visibility toggle and the agreement checkbox, and on submit checks the input locally before
 * asking AccountApi to verify the pair. The "isAuto" argument set by newInstance decides two
 * things. First, whether the title bar offers a switch to the phone-binding screen. Second,
 * whether success finishes the whole host activity or only pops this fragment.
 */
package com.ralmetix.x.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.callback2.AccountApi;
import com.ralmetix.x.sdk.callback2.ErrorHandlingCallback;
import com.ralmetix.x.sdk.common.activity.ActivityUtil;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;
import com.ralmetix.x.sdk.utils.InputValidator;

/**
 * 用户名绑定页面
 */
public class BindNameFragment extends BaseLoginFragment {

    /**
     * Host activity as a plain Activity, captured in onCreateView and used by the helpers, the
     * validation calls and finish().
     */
    private Activity hostActivity;

    /**
     * The flag is stored under "isAuto" and read back in onCreateView. When the user switches
     * screens it is passed on to BindPhoneFragment, so both binding screens share the same mode.
     */
    public static BaseLoginFragment newInstance(boolean isAuto) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAuto", isAuto);
        BindNameFragment fragment = new BindNameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        View rootView = inflater.inflate(R.layout.hl_sdk_bind_name, container, false);

        // A null hint leaves the layout's own hint on the password field.
        PasswordVisibilityHelper.bindPasswordField(hostActivity, rootView, null);

        // Needs the bundle from newInstance. The default false applies only when the bundle lacks
        // the key.
        boolean isAuto = getArguments().getBoolean("isAuto", false);

        if (isAuto) {
            TitleBarHelper.setUp(hostActivity, rootView, new TitleBarHelper.OnSwitchListener() {
                @Override
                public void onSwitch() {
                    // 调用 BaseActivity 的 addFragment 方法切换到 BindPhoneFragment
                    getBaseActivity().addFragment(BindPhoneFragment.newInstance(isAuto), false);

                }
            });

            // In auto mode the switch icon shows the phone drawable, because the switch listener
            // opens BindPhoneFragment.
            ImageView switchIcon = rootView.findViewById(R.id.hl_sdk_switch);
            switchIcon.setImageResource(R.drawable.hl_sdk_phone);
        } else {
            TitleBarHelper.setUp(hostActivity, rootView);
        }


        final TextView passwordEdit = (TextView) rootView.findViewById(R.id.hl_login_edit_pwd);
        final TextView accountEdit = (TextView) rootView.findViewById(R.id.hl_login_edit_account);

        Button bindBtn = (Button) rootView.findViewById(R.id.hl_Submit);
        bindBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final String account = accountEdit.getText().toString();
                final String password = passwordEdit.getText().toString();

                // The account is checked first, and a false result returns at once, so the
                // password is not checked when the account fails.
                if (!InputValidator.validateAccount(hostActivity, account)) {
                    return;
                }
                if (!InputValidator.validatePassword(hostActivity, password)) {
                    return;
                }
                // Only onSuccess is overridden, so a failed verification goes to
                // ErrorHandlingCallback's default handling and the screen stays open.
                AccountApi.verifyAccountPassword(hostActivity, account, password,
                        new ErrorHandlingCallback<XSdkLoginResponse>() {

                            @Override
                            public void onSuccess(XSdkLoginResponse loginResponse) {
                                // The same isAuto captured in onCreateView picks the exit. In auto
                                // mode it closes the whole host activity; otherwise it removes
                                // just this fragment.
                                if (isAuto) {
                                    hostActivity.finish();
                                } else {
                                    popFragment();
                                }
                            }
                        });
            }
        });
        ActivityUtil.bindSubmitButton(passwordEdit, bindBtn);
        // 协议文本设置 + 前置条件：必须勾选协议复选框
        ProtocolCheckHelper.bindProtocolCheck(hostActivity, rootView, bindBtn);

        return rootView;
    }

}
