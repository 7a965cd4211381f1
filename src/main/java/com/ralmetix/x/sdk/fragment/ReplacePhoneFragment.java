/*
 * First step of changing the bound phone number. It shows the current number masked and binds the
 * code helper so that a send request goes through AccountApi.fetchBindStatus. On submit the
 * entered code is validated and sent with submitSmsCode. On success the second step opens,
 * carrying that code and the old number.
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
import com.ralmetix.x.sdk.utils.AgreementViewUtils;
import com.ralmetix.x.sdk.utils.InputValidator;

public class ReplacePhoneFragment extends BaseLoginFragment {
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        View rootView = inflater.inflate(R.layout.hl_sdk_replace_phone_1, container, false);
        TitleBarHelper.setUp(this.activity, rootView, true, false);

        // Read from the current login response; only the middle part is shown on screen.
        final String phone = SdkCore.getLoginResponse().getPhone();
        TextView textView = (TextView) rootView.findViewById(R.id.hl_text_view_phone);
        textView.setText(InputValidator.maskMiddle(phone));

        CaptchaHelper.create(activity, null, rootView, new CaptchaHelper.CaptchaSender() {
            @Override
            public void sendCode(final CaptchaHelper.CaptchaCallback callback) {
                // The countdown starts only in onSuccess; if this request does not succeed, the
                // send button stays visible.
                AccountApi.fetchBindStatus(activity, new ErrorHandlingCallback<String>() {
                    @Override
                    public void onSuccess(String bindStatus) {
                        callback.onSend();
                        ToastUtil.makeStyledToast(activity,
                                "更换手机号发送验证码成功",
                                Toast.LENGTH_LONG,
                                ToastUtil.ToastType.info).show();
                    }
                });
            }
        });

        Button submitButton = (Button) rootView.findViewById(R.id.hl_Submit);
        AgreementViewUtils.resetButtons(submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read through CaptchaHelper's static field, which holds the input bound by this
                // screen's create call.
                final String code = CaptchaHelper.getCode(activity);

                if (!InputValidator.validateCode(activity, code)) {
                    return;
                }

                AccountApi.submitSmsCode(activity, code, new ErrorHandlingCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The verified code and the old number are passed on as the second step's
                        // oldCode and oldPhone arguments.
                        showFragment(ReplacePhoneSecondFragment.newInstance(code, phone));
                    }
                });
            }
        });

        return rootView;
    }


}
