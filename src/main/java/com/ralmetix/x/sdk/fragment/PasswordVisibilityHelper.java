/*
 * Switches a password field between masked and plain text. bindView finds the field and an
 * optional toggle button in a root view. Each click then flips passwordHidden and reapplies both
 * the transformation and the button label. bindPasswordField is the one-call entry point used by
 * the fragments; the click listener keeps the helper instance referenced.
 */
package com.ralmetix.x.sdk.fragment;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.common.util.StringUtil;

/**
 * 密码字段可见性切换助手类
 * 统一处理密码输入框的显示/隐藏切换逻辑
 */
public class PasswordVisibilityHelper implements View.OnClickListener {

    private TextView passwordEdit;
    private Button toggleButton;
    /**
     * Starts true, so the field is masked as soon as bindView runs.
     */
    private boolean passwordHidden = true;

    /**
     * 绑定密码切换功能到指定View
     *
     * @param activity 上下文
     * @param rootView 根视图
     * @return 根视图
     */
    public View bindView(Activity activity, View rootView) {
        // The layout must contain hl_login_edit_pwd, because updateTransformation uses it without
        // a check. A missing toggle button is allowed.
        passwordEdit = (TextView) rootView.findViewById(R.id.hl_login_edit_pwd);
        toggleButton = (Button) rootView.findViewById(R.id.hl_pwd_show);

        if (toggleButton != null) {
            toggleButton.setOnClickListener(this);
        }

        updateTransformation();
        return rootView;
    }

    /**
     * 更新密码显示状态
     */
    private void updateTransformation() {
        if (passwordHidden) {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        if (toggleButton != null) {
            // The label names what the next click does: "显示" while the text is hidden, "隐藏" while
            // it is shown.
            toggleButton.setText(passwordHidden ? "显示" : "隐藏");
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        passwordHidden = !passwordHidden;
        updateTransformation();
    }

    /**
     * 快捷绑定方法 - 用于在Fragment中快速初始化密码字段
     *
     * @param activity 上下文
     * @param rootView 根视图
     * @param hint     密码输入框提示文本
     */
    public static void bindPasswordField(Activity activity, View rootView, String hint) {
        PasswordVisibilityHelper helper = new PasswordVisibilityHelper();
        helper.bindView(activity, rootView);

        // 如果提供了hint，设置密码输入框的hint
        if (!StringUtil.isEmpty(hint)) {
            // Applied after bindView, so it replaces the layout's hint. A null or empty hint keeps
            // the layout's hint.
            helper.passwordEdit.setHint(hint);
        }
    }

}
