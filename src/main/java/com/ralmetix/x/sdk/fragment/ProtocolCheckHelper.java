/*
 * Fills in the agreement text and ties the enabled state of the given buttons to the agreement
 * checkbox.
 */
package com.ralmetix.x.sdk.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.utils.AgreementViewUtils;

/**
 * 服务协议勾选助手类
 * 统一处理协议文本设置、协议CheckBox的联动逻辑
 */
public class ProtocolCheckHelper {

    /**
     * 绑定协议相关功能
     * 包括：设置协议文本、绑定CheckBox联动、初始化按钮状态
     *
     * @param activity 上下文
     * @param rootView 根视图
     * @param buttons  需要绑定协议状态的按钮数组
     */
    public static void bindProtocolCheck(Activity activity, View rootView, final Button... buttons) {
        TextView protocolText = (TextView) rootView.findViewById(R.id.hl_pwd_btn010);
        AgreementViewUtils.setProtocolText(activity, protocolText);

        // The buttons start disabled. With no buttons passed, both loops do nothing.
        for (Button button : buttons) {
            button.setEnabled(false);
        }

        CheckBox protocolCheckBox = (CheckBox) rootView.findViewById(R.id.hl_cb_protocol);
        protocolCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (Button button : buttons) {
                    button.setEnabled(isChecked);
                }
            }
        });

        // The listener is registered first, so this call enables the buttons if the box was
        // unchecked, making agreement the default.
        protocolCheckBox.setChecked(true);
    }

}
