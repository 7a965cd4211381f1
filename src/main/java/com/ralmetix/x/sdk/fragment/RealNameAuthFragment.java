/*
 * Collects a real name and an ID card number, checks both locally, and submits them for real-name
 * verification. On success, the returned response replaces SdkCore's stored login response. The
 * login-state callback, if one is registered, then receives event 0 with true, a success toast is
 * shown, and the fragment pops itself. A failed local check shows an error toast and sends
 * nothing.
 */
package com.ralmetix.x.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.callback.EventCallback;
import com.ralmetix.x.sdk.callback2.AccountApi;
import com.ralmetix.x.sdk.callback2.ErrorHandlingCallback;
import com.ralmetix.x.sdk.common.ToastUtil;
import com.ralmetix.x.sdk.common.util.StringUtil;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;
import com.ralmetix.x.sdk.utils.IdCardValidator;

public class RealNameAuthFragment extends BaseLoginFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.hl_sdk_real_name_auth, container, false);
        TitleBarHelper.setUp(getActivity(), root, false, true);
        root.findViewById(R.id.hl_Submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are looked up again on each click, so the latest text is read.
                String realName = ((TextView) root.findViewById(R.id.hl_real_name)).getText().toString();
                String identityCard = ((TextView) root.findViewById(R.id.hl_identity_card)).getText().toString();
                if (!validateInput(realName, identityCard)) {
                    return;
                }
                // verifyRealName takes the ID card before the name. Server errors go to
                // ErrorHandlingCallback's default handling, and the fragment stays open.
                AccountApi.verifyRealName(getActivity(), identityCard, realName, new ErrorHandlingCallback<XSdkLoginResponse>() {
                    @Override
                    public void onSuccess(XSdkLoginResponse response) {
                        SdkCore.setLoginResponse(response);
                        EventCallback loginStateCallback = SdkCore.getLoginStateCallback();
                        if (loginStateCallback != null) {
                            loginStateCallback.onEvent(0, true);
                        }
                        ToastUtil.makeToast(RealNameAuthFragment.this.getActivity(), "实名认证成功", Toast.LENGTH_LONG).show();
                        RealNameAuthFragment.this.popFragment();
                    }
                });
            }
        });
        return root;
    }

    private boolean validateInput(String realName, String idCard) {
        // The name must have at least two characters and no digit. For example, "ab" passes, while
        // "a" and "a1" fail. Spaces count toward the length.
        if (realName == null || realName.length() < 2 || hasDigit(realName)) {
            ToastUtil.makeStyledToast(getActivity(), "请输入正确的姓名", Toast.LENGTH_LONG, ToastUtil.ToastType.error).show();
            return false;
        }

        // A new IdCardValidator is built for each check, and its isValid alone decides whether the
        // number is accepted.
        if (idCard == null || !new IdCardValidator().isValid(idCard)) {
            ToastUtil.makeStyledToast(getActivity(), "请输入正确的身份证号码", Toast.LENGTH_LONG, ToastUtil.ToastType.error).show();
            return false;
        }
        return true;
    }

    private boolean hasDigit(String content) {
        // Input that StringUtil reports as empty returns false before the loop runs.
        if (StringUtil.isEmpty(content)) {
            return false;
        }
        for (int i = 0; i < content.length(); ++i) {
            // Character.isDigit also accepts non-ASCII digits such as fullwidth ones, so a name
            // containing those is rejected too.
            if (Character.isDigit(content.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
