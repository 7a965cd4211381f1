/*
 * Real-name verification screen shown during login. The user enters a name and an ID number. These
 * are checked locally and then sent, with the session's uid and token, through
 * AccountApi.submitExtraInfo. Both a successful submit and the back button end login through
 * SdkCore.finishLoginAndNotify: success always passes true, while back passes the response's
 * skip-certification flag. The key and the response come from the instance fields or, when those
 * are null, from the static fields, which onDestroy clears.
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
import com.ralmetix.x.sdk.common.util.StringUtil;
import com.ralmetix.x.sdk.common.util.XSdkException;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;
import com.ralmetix.x.sdk.utils.AccountManager;
import com.ralmetix.x.sdk.utils.IdCardValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证的页面
 */
public class CertificationFragment extends BaseLoginFragment implements View.OnClickListener {

    // 启动页面前写入，实例字段为空时从这里取
    public static String savedUserKey;
    /**
     * Cleared together with savedUserKey in onDestroy, so each later instance needs both written
     * again.
     */
    public static XSdkLoginResponse savedLoginResponse;
    /**
     * Instance values take precedence; restoreState copies the static ones only into fields that
     * are still null.
     */
    public String cachedKey;
    public XSdkLoginResponse loginResponse;
    private TextView realNameEdit; // 实名
    private TextView idCardEdit; // 身份证
    private View rootView;
    private Activity hostActivity;

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = getActivity();
        // If both the instance and the static values are null, the fields stay null.
        restoreState();

        rootView = inflater.inflate(R.layout.hl_sdk_certification, container, false);

        TitleBarHelper.setUp(hostActivity, rootView, "实名认证", new TitleBarHelper.OnBackCallback() {
            @Override
            public void onBack() {
                // The two branches differ only in the final flag, which always equals
                // getSkipCertification().
                if (loginResponse.getSkipCertification()) {
                    // Uses the activity field that BaseLoginFragment set in onAttach, not
                    // hostActivity.
                    SdkCore.finishLoginAndNotify(activity, loginResponse, cachedKey, true);
                } else {
                    SdkCore.finishLoginAndNotify(activity, loginResponse, cachedKey, false);
                }
            }
        });

        realNameEdit = (TextView) rootView.findViewById(R.id.hl_real_name);
        idCardEdit = (TextView) rootView.findViewById(R.id.hl_identity_card);

        Button submitBtn = (Button) findView(R.id.hl_Submit);

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitCertification();
            }
        });

        return rootView;
    }

    void restoreState() {

        if (cachedKey == null) {
            cachedKey = savedUserKey;
        }
        if (loginResponse == null) {
            loginResponse = savedLoginResponse;
        }
    }

    public void submitCertification() {

        // Both inputs are taken as typed, without trimming, so surrounding spaces reach the
        // validators.
        final String realName = realNameEdit.getText().toString();
        String identityCard = idCardEdit.getText().toString();

        if (!validateInput(realName, identityCard)) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();

        // The uid is turned into a decimal string by concatenation. The token comes from the same
        // response whose uid is sent.
        params.put("uid", loginResponse.getUserId() + "");
        params.put("token", loginResponse.getAccessToken());
        params.put("realName", realName);
        params.put("idCardNo", identityCard);

        AccountApi.submitExtraInfo(hostActivity, params, new ErrorHandlingCallback<String>() {

            @Override
            public void onSuccess(String data) {
                SdkCore.finishLoginAndNotify(activity, loginResponse, cachedKey, true);
            }

            @Override
            public void onError(Activity activity, XSdkException e) {
                AccountManager.clearLoginType();
                super.onError(activity, e);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The name must be non-null, at least two characters long and free of digits, and the ID must
     * be non-null and pass IdCardValidator. For example, "A" fails the length rule and "Li3" fails
     * the digit rule. The first rule that fails shows a toast and returns false, so only one
     * message appears.
     */
    private boolean validateInput(String realName, String identityCard) {

        if (realName == null || realName.length() < 2 || containsDigit(realName)) {
            ToastUtil.makeStyledToast(getActivity(), "请输入正确的姓名", Toast.LENGTH_LONG, ToastUtil.ToastType.error).show();
            return false;
        }

        if (identityCard == null) {
            ToastUtil.makeStyledToast(getActivity(), "请输入正确的身份证号码", Toast.LENGTH_LONG,
                    ToastUtil.ToastType.error).show();
            return false;
        }

        final IdCardValidator validator = new IdCardValidator();

        if (!validator.isValid(identityCard)) {
            ToastUtil.makeStyledToast(getActivity(), "请输入正确的身份证号码", Toast.LENGTH_LONG,
                    ToastUtil.ToastType.error).show();
            return false;
        }

        return true;
    }

    /**
     * Returns true at the first character that Character.isDigit accepts; that method also accepts
     * non-ASCII digits such as full-width ones. An empty name returns false.
     */
    private boolean containsDigit(String realName) {

        if (StringUtil.isEmpty(realName)) {
            return false;
        }
        for (int i = 0; i < realName.length(); i++) {
            if (Character.isDigit(realName.charAt(i))) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        savedUserKey = null;
        savedLoginResponse = null;
    }

}
