/*
 * Shows the signed-in account panel, with the account name, avatar, phone and account binding,
 * password change or setup, sub-users, a button that pops the panel and logs out, and support
 * contacts. onCreateView inflates the layout and wires the fixed buttons. It then calls
 * refreshActions with the stored last login type and SdkCore's current login response to decide
 * which account actions are visible. Only an official login gets the application icon, the
 * password action and the binding buttons. Other login types leave those areas invisible.
 * Navigation pushes new fragments through showFragment, and the close button pops this one.
 */
package com.ralmetix.x.sdk.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.x.sdk.RalmetixSDK;
import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.callback2.AccountApi;
import com.ralmetix.x.sdk.callback2.ErrorHandlingCallback;
import com.ralmetix.x.sdk.common.ToastUtil;
import com.ralmetix.x.sdk.common.channel.DeviceInfoCollector;
import com.ralmetix.x.sdk.common.util.StringUtil;
import com.ralmetix.x.sdk.model.SubUser;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;
import com.ralmetix.x.sdk.utils.AccountManager;
import com.ralmetix.x.sdk.utils.AgreementViewUtils;
import com.ralmetix.x.sdk.utils.InputValidator;
import com.ralmetix.x.sdk.utils.LoginType;

import java.util.List;

/**
 * 注销
 *
 */
public class LogoutFragment extends BaseLoginFragment {

    private View rootView;
    private TextView accountText;

    /**
     * The listeners are fields so that refreshActions attaches the same instances each time it
     * runs.
     */
    View.OnClickListener replacePhoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFragment(new ReplacePhoneFragment());
        }
    };
    private Activity hostActivity;
    View.OnClickListener bindPhoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFragment(BindPhoneFragment.newInstance(false));
        }
    };

    View.OnClickListener bindAccountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFragment(BindNameFragment.newInstance(false));
        }
    };

    private ImageView avatarView;

    /**
     * Valid only after onCreateView has inflated rootView. refreshActions depends on it too.
     */
    public View findView(int resId) {
        return rootView.findViewById(resId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        rootView = inflater.inflate(R.layout.hl_sdk_logout, container, false);

        rootView.findViewById(R.id.x_sdk_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        });
        // Only visibility depends on the disable-username-register setting. The click listener
        // below is attached either way.
        Button subUserBtn = (Button) rootView.findViewById(R.id.hl_sdk_logout);
        if (SdkCore.getConfigure().getDisableUsernameRegister()) {
            subUserBtn.setVisibility(View.GONE);
        }
        subUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sub-user list is fetched on every click and passed into the new fragment. If
                // the request fails, ErrorHandlingCallback's default handling runs and no fragment
                // is shown.
                AccountApi.listSubUsers(hostActivity, new ErrorHandlingCallback<List<SubUser>>() {
                    @Override
                    public void onSuccess(List<SubUser> subUsers) {
                        showFragment(SubUserFragment.newInstance(subUsers));
                    }
                });
            }
        });
        Button switchAccountBtn = (Button) rootView.findViewById(R.id.hl_sdk_logout1);
        switchAccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop is requested before logout is called, so the panel is already on its way
                // out when logout starts.
                popFragment();
                RalmetixSDK.logout();
            }
        });
        avatarView = (ImageView) findView(R.id.hl_iv_head);
        // A long press on the avatar copies the device UDID to the clipboard. Returning false
        // leaves the event unconsumed.
        avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                ClipboardManager cmb = (ClipboardManager) hostActivity.getSystemService(Activity.CLIPBOARD_SERVICE);
                cmb.setText(DeviceInfoCollector.getUdid());
                Toast.makeText(hostActivity, "设备UDID成功复制到剪切板！", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        accountText = (TextView) findView(R.id.hl_TextView_Account);
        // An empty account name hides the label with INVISIBLE, so its space in the layout is
        // kept, rather than with GONE.
        if (!StringUtil.isEmpty(SdkCore.getLoginResponse().getAccount())) {
            accountText.setText("用户名: " + SdkCore.getLoginResponse().getAccount());
        } else {
            accountText.setVisibility(View.INVISIBLE);
        }
        // Button state depends on two sources, the stored last login type and the live login
        // response held by SdkCore.
        refreshActions(AccountManager.getLastLoginType(), SdkCore.getLoginResponse());
        return rootView;
    }

    /**
     * Recomputes the visibility, text and listeners of the account actions from loginType and
     * response. It first hides the replace-phone button and the real-name line, so only the
     * branches below can show them again. The shared listeners are re-attached on every call, so
     * calling it again on the same view does not stack handlers.
     */
    public void refreshActions(LoginType loginType, final XSdkLoginResponse response) {
        Button bindPhoneBtn = (Button) findView(R.id.hl_sdk_bind_phone);
        Button replacePhoneBtn = (Button) findView(R.id.hl_sdk_replace_phone);
        replacePhoneBtn.setVisibility(View.GONE);
        AgreementViewUtils.styleButtons(bindPhoneBtn);

        Button bindAccountBtn = (Button) findView(R.id.hl_sdk_bind_account);

        bindPhoneBtn.setOnClickListener(bindPhoneListener);
        replacePhoneBtn.setOnClickListener(replacePhoneListener);
        bindAccountBtn.setOnClickListener(bindAccountListener);
        final Button changePwdBtn = (Button) findView(R.id.hl_sdk_change_pwd);
        // An account with no password gets the set-password label instead of the change label. The
        // same button and listener are used either way.
        if (response.getEmptyPassword()) {
            changePwdBtn.setText("设置密码");
        }

        TextView realAuthText = (TextView) findView(R.id.hl_sdk_realname_auth);

        realAuthText.setVisibility(View.GONE);

        TextView textNotice = (TextView) findView(R.id.hl_sdk_notice);
        if (loginType == LoginType.OFFICIAL) {
            // This check reads SdkCore's current login response, not the response argument. The
            // verified line shows only if the account is verified and at least one real-name
            // setting is above zero. For example, after-login 0 with before-pay 1 shows it, while
            // 0 and 0 keep it hidden.
            if (SdkCore.getLoginResponse().isRealNameAuth() && (SdkCore.getConfigure().getShowRealNameAuthAfterLogin() > 0 || SdkCore.getConfigure().getShowRealNameAuthBeforePay() > 0)) {
                realAuthText.setVisibility(View.VISIBLE);
                realAuthText.setText("已实名认证：" + SdkCore.getLoginResponse().getIdentityCard());
                // The instanceof checks keep the casts from throwing ClassCastException when the
                // views sit in a parent with another LayoutParams type. In that case the margins
                // stay as laid out.
                if (realAuthText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) realAuthText.getLayoutParams()).topMargin = 0;
                }
                if (textNotice.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) textNotice.getLayoutParams()).topMargin = 0;
                }
            } else {
                realAuthText.setVisibility(View.GONE);
            }
            // An official login uses the host application's icon, read from its ApplicationInfo,
            // stretched with FIT_XY.
            int iconId = getBaseActivity().getApplication().getApplicationInfo().icon;
            avatarView.setImageResource(iconId);
            avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
            findView(R.id.hl_zhanwei).setVisibility(View.GONE);
            changePwdBtn.setVisibility(View.VISIBLE);
            changePwdBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // response is the argument captured when refreshActions ran. A phone bound
                    // later is only seen here after refreshActions runs again with a newer
                    // response.
                    if (response.isBindPhone()) {
                        showFragment(new ChangePasswordFragment());
                    } else {
                        ToastUtil.makeStyledToast(getActivity(), "必须先绑定手机号才能修改密码", Toast.LENGTH_LONG, ToastUtil.ToastType.error).show();
                    }

                }
            });
            // A bound phone hides the phone button and offers replacement, and the masked number
            // is shown in opaque black. A phone-only account is offered account binding, and an
            // account bound by name only is offered phone binding. With neither bound, the buttons
            // keep their layout defaults.
            if (response.isBindPhone() && response.isBindAccount()) {
                textNotice.setText("已绑定手机：" + InputValidator.maskMiddle(response.getPhone()));
                textNotice.setTextColor(Color.BLACK);
                bindPhoneBtn.setVisibility(View.GONE);
                replacePhoneBtn.setVisibility(View.VISIBLE);
                bindAccountBtn.setVisibility(View.GONE);
                changePwdBtn.setVisibility(View.VISIBLE);
            } else if (response.isBindPhone()) {
                textNotice.setText("已绑定手机：" + InputValidator.maskMiddle(response.getPhone()));
                textNotice.setTextColor(Color.BLACK);
                bindPhoneBtn.setVisibility(View.GONE);
                replacePhoneBtn.setVisibility(View.VISIBLE);
                bindAccountBtn.setVisibility(View.VISIBLE);
                changePwdBtn.setVisibility(View.VISIBLE);
            } else if (response.isBindAccount()) {
                bindPhoneBtn.setVisibility(View.VISIBLE);
                replacePhoneBtn.setVisibility(View.GONE);
                bindAccountBtn.setVisibility(View.GONE);
                changePwdBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // Non-official logins get the bundled default icon. The notice, binding area and
            // password button are made INVISIBLE, so they keep their space and cannot be clicked.
            avatarView.setImageResource(R.drawable.hl_sdk_user_icon);
            findView(R.id.hl_sdk_notice).setVisibility(View.INVISIBLE);
            findView(R.id.hl_ll_bind).setVisibility(View.INVISIBLE);
            findView(R.id.hl_sdk_change_pwd).setVisibility(View.INVISIBLE);
        }
        // Unlike the password-reset screen, which clears the text, an empty support contact here
        // removes its label with GONE.
        TextView phoneTv = (TextView) rootView.findViewById(R.id.hl_kefu_phone);
        TextView qqTv = (TextView) rootView.findViewById(R.id.hl_kefu_qq);
        if (StringUtil.isEmpty(AccountManager.getKefuQQ())) {
            qqTv.setVisibility(View.GONE);
        } else {
            qqTv.setText("客服QQ: " + AccountManager.getKefuQQ());
            qqTv.setVisibility(View.VISIBLE);
        }

        if (StringUtil.isEmpty(AccountManager.getKefuPhone())) {
            phoneTv.setVisibility(View.GONE);
        } else {
            phoneTv.setText("客服电话: " + AccountManager.getKefuPhone());
            phoneTv.setVisibility(View.VISIBLE);
        }

    }
}
