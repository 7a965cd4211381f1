/*
 * Handles login by account and password, with a dropdown of saved accounts. accountInfo holds the
 * selected saved account and is shared state. loadAccount fills both inputs from it, the text
 * watcher and focus listener restore or clear its password depending on whether the typed name
 * matches it, and submitLogin uses it to choose between a saved-credential login and a normal
 * password login. The saved list comes from AccountManager and is shown through an OptionAdapter
 * in a PopupWindow below the account row. If the last login type was official, onCreateView ends
 * by clicking login itself, submitting the first saved account without user input.
 */
package com.ralmetix.x.sdk.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.x.sdk.SdkCore;
import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.adapter.OptionAdapter;
import com.ralmetix.x.sdk.callback2.AccountApi;
import com.ralmetix.x.sdk.callback2.ErrorHandlingCallback;
import com.ralmetix.x.sdk.common.ToastUtil;
import com.ralmetix.x.sdk.common.activity.ActivityUtil;
import com.ralmetix.x.sdk.common.util.StringUtil;
import com.ralmetix.x.sdk.common.util.XSdkException;
import com.ralmetix.x.sdk.model.XSdkLoginResponse;
import com.ralmetix.x.sdk.utils.AccountManager;
import com.ralmetix.x.sdk.utils.AgreementViewUtils;
import com.ralmetix.x.sdk.utils.LoginType;

/**
 * 官方账号登录
 *
 */
public class OfficialLoginFragment extends BaseLoginFragment implements View.OnClickListener {

    private View rootView;
    private Activity hostActivity;
    private Button moreUserButton;
    private TextView accountInput;
    private TextView passwordInput;
    private PopupWindow popupWindow;

    private OptionAdapter optionsAdapter;
    private View optionsView;

    /**
     * Starts as a fresh AccountInfo. loadAccount and deleting the last saved entry replace this
     * object rather than edit it.
     */
    private AccountManager.AccountInfo accountInfo = new AccountManager.AccountInfo();

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        rootView = inflater.inflate(R.layout.x_sdk_fragment_official_login, container, false);

        TitleBarHelper.setUp(hostActivity, rootView, true, false);
        ((Button) findView(R.id.hl_pwd_forget)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showFragment(new FindPasswordFragment());
            }
        });
        setupFooter();

        Button regButton = (Button) findView(R.id.hl_register_phone);
        AgreementViewUtils.styleButtons(regButton);
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(new RegisterAccountFragment());
            }
        });

        Button loginButton = (Button) findView(R.id.hl_Login);
        AgreementViewUtils.resetButtons(loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLogin();
            }
        });
        accountInput = (TextView) rootView.findViewById(R.id.x_login_edit_account);
        passwordInput = (TextView) findView(R.id.hl_login_edit_pwd);
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss the saved password comes back only if the account field still
                // holds exactly the saved name. Otherwise whatever was typed stays.
                if (hasFocus) {
                    // if user want to change pwd, clear last input in
                    // password, otherwise set saved password
                    passwordInput.setText(null);
                    return;
                }
                // presents if username equals to saved account
                if (accountInfo.getAccount() != null && accountInput.getText() != null &&
                        accountInfo.getAccount().equals(accountInput.getText().toString())) {
                    // set password when password input is blur
                    passwordInput.setText(accountInfo.getPassword());
                }
            }
        });
        // Registered before the setText(null) below and before loadAccount runs, so those
        // programmatic changes also reach afterTextChanged.
        accountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtil.isEmpty(accountInfo.getAccount())) {
                    // if no saved account information, ignore
                    return;
                }
                String text = s.toString();
                if (!accountInfo.getAccount().equals(text)) {
                    // if text differs from the saved account, clear the
                    // password text field
                    passwordInput.setText(null);
                    return;
                }
                // if text matches the saved account, set the saved password
                passwordInput.setText(accountInfo.getPassword());
            }
        });
        // Clears the field before initAccountOptions may fill it from the first saved account. The
        // watcher above runs for both changes.
        accountInput.setText(null);
        moreUserButton = (Button) rootView.findViewById(R.id.more_user);
        moreUserButton.setOnClickListener(this);
        initAccountOptions();
        ActivityUtil.bindEnterKeyAction(passwordInput, loginButton);
        // When consumeRealNameCheck returns true, the registration fragment is pushed straight
        // away over this login screen.
        if (SdkCore.consumeRealNameCheck()) {
            showFragment(new RegisterAccountFragment());
        }

        // Runs last, after initAccountOptions has filled the inputs, so the automatic click
        // submits whatever account was loaded.
        autoClickIfOfficial(loginButton);

        return rootView;
    }


    /**
     * Only OFFICIAL triggers the click. callOnClick runs the login listener directly, so empty
     * inputs still produce the usual error toast.
     */
    private void autoClickIfOfficial(final Button loginButton) {
        LoginType loginType = AccountManager.getLastLoginType();
        switch (loginType) {
            case OFFICIAL: {
                loginButton.callOnClick();
                break;
            }
            default: {
            }
        }
    }

    private void setupFooter() {
        ProtocolCheckHelper.bindProtocolCheck(getBaseActivity(), rootView);
    }

    /**
     * Treats the password field as a saved credential, not a typed password, only if three things
     * hold: the name matches the loaded saved account, the text is at least 54 characters, and its
     * first "."-separated part is exactly 40. For example, a 60-character value made of 40
     * characters, ".", then 19 characters passes, while a typed 12-character password fails on
     * length.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    private boolean isCachedLogin(String pwd, String account) {
        // account comes from getText().toString(), so it is not null. If the saved account is
        // null, equals returns false.
        if (!account.equals(accountInfo.getAccount())) {
            return false;
        }
        // 密码不能小于54位
        if (pwd.length() < 54) {
            return false;
        }
        // a saved credential's first "."-separated part is 40 characters long
        String pwdSub = pwd.split("\\.")[0];
        return pwdSub.length() == 40;
    }

    private void submitLogin() {
        final String account = accountInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        // Both fields must be non-empty, and whitespace counts as input.
        if (account.length() > 0 && pwd.length() > 0) {
            if (isCachedLogin(pwd, account)) {
                // log in with the saved credential
                AccountApi.loginBySavedAccount(hostActivity, accountInfo, new ErrorHandlingCallback<XSdkLoginResponse>() {
                    @Override
                    public void onSuccess(XSdkLoginResponse response) {
                        SdkCore.handleLoginResult(OfficialLoginFragment.this.activity, response, account);
                    }

                    @Override
                    public void onError(Activity currentActivity, XSdkException ex) {
                        // Clears the stored login type that autoClickIfOfficial reads, then falls
                        // through to the default error handling.
                        AccountManager.clearLoginType();
                        super.onError(currentActivity, ex);
                    }
                });
            } else {
                // Any value that fails the saved-format test is sent as a typed password with the
                // name as entered.
                AccountApi.loginByPassport(hostActivity, account, pwd, true, new ErrorHandlingCallback<XSdkLoginResponse>() {
                    @Override
                    public void onSuccess(XSdkLoginResponse response) {
                        SdkCore.handleLoginResult(OfficialLoginFragment.this.activity, response, account);
                    }

                    @Override
                    public void onError(Activity currentActivity, XSdkException ex) {
                        AccountManager.clearLoginType();
                        super.onError(currentActivity, ex);
                    }
                });
            }
        } else {
            ToastUtil.makeStyledToast(hostActivity, "请输入账号和密码！", Toast.LENGTH_SHORT, ToastUtil.ToastType.error).show();
        }
    }

    /**
     * AccountManager.init runs only while the saved-account count is zero. If any account then
     * exists, the first one is loaded into the inputs. The options view and adapter built here are
     * reused by every popup that toggleAccountPopup opens.
     */
    public void initAccountOptions() {
        if (AccountManager.getAccountCount() == 0) {
            AccountManager.init(hostActivity);
        }
        if (AccountManager.getAccountCount() > 0) {
            loadAccount(0);
        }
        optionsView = hostActivity.getLayoutInflater().inflate(R.layout.hl_sdk_layout_options, null);
        ListView listView = (ListView) optionsView.findViewById(R.id.layout_options_list);
        optionsAdapter = new OptionAdapter(hostActivity, AccountManager.getAccountNames());
        optionsAdapter.setListener(accountListener);
        listView.setAdapter(optionsAdapter);
    }

    /**
     * Deleting index 0 loads the new first entry, or, if none remain, clears the inputs and
     * accountInfo. Deleting any other index leaves the inputs unchanged. Either action closes the
     * popup.
     */
    private OptionAdapter.OptionListener accountListener = new OptionAdapter.OptionListener() {
        @Override
        public void onItemDelete(int position) {
            AccountManager.removeAccount(position);
            // The adapter gets a freshly read name list after removal, so its positions line up
            // with AccountManager again.
            optionsAdapter.setItems(AccountManager.getAccountNames());
            if (position == 0) {
                if (AccountManager.getAccountCount() > 0) {
                    loadAccount(0);
                } else {
                    // The field is cleared while accountInfo still holds the removed entry. The
                    // watcher sees a mismatch and clears the password as well, and only then is
                    // accountInfo replaced.
                    accountInput.setText("");
                    accountInfo = new AccountManager.AccountInfo();
                }
            }
            toggleAccountPopup(false);
        }

        @Override
        public void onItemClick(int position) {
            loadAccount(position);
            toggleAccountPopup(false);
        }
    };

    /**
     * Loads the saved account at the given position into the account and
     * password inputs
     *
     * @param position index of the saved account
     */
    private void loadAccount(int position) {
        // accountInfo is assigned before the account text changes. The watcher then finds a match
        // and restores the password, and the next line sets the same password again.
        accountInfo = AccountManager.getAccountAt(position);
        accountInput.setText(accountInfo.getAccount());
        passwordInput.setText(accountInfo.getPassword());
    }

    @Override
    public void onClick(View view) {
        // With no saved accounts the dropdown button does nothing.
        if (view.getId() == moreUserButton.getId()) {
            if (AccountManager.getAccountCount() > 0)
                toggleAccountPopup(true);
        } else if (view.getId() == accountInput.getId()) {
            // if click username input hide popup
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    }

    /**
     * Show last saved usernames when clicked triangle button beside
     * the username input
     *
     * @param visible toggles the dropdown when true, dismisses it otherwise
     */
    public void toggleAccountPopup(boolean visible) {
        if (visible) {
            // if dropdown is shown click hide it and remove it
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
                return;
            }
            // A focusable, wrap-content popup anchored under the account row with no offset. The
            // BitmapDrawable background, together with setOutsideTouchable below, lets a touch
            // outside the popup dismiss it.
            popupWindow = new PopupWindow(optionsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(rootView.findViewById(R.id.x_ll_account), 0, 0);
            // On API 19 and later the popup window's root is given fullscreen, hide-navigation and
            // immersive-sticky flags on top of its current ones. Below API 19 a fixed value
            // replaces them. The listener reapplies the same value whenever the system changes
            // visibility, so the bars stay hidden while the dropdown is open.
            final View root = popupWindow.getContentView().getRootView();
            if (root != null) {
                int uiOptions = root.getSystemUiVisibility();
                int newUiOptions;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    newUiOptions = 8;
                } else {
                    newUiOptions = uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
                }

                // Copied into a final local so that the anonymous listener can capture it.
                final int finalNewUiOptions = newUiOptions;
                root.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        root.setSystemUiVisibility(finalNewUiOptions);
                    }
                });
                root.setSystemUiVisibility(newUiOptions);
            }
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
        } else {
            // If no popup exists, this branch does nothing.
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    }
}
