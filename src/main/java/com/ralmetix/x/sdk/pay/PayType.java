/*
 * Lists the supported payment methods, each with a numeric id, icon, display name, description, an
 * info text resource and a direct-pay flag. The enum also formats the current order amount for
 * display and maps a case-insensitive name string back to a constant.
 */
package com.ralmetix.x.sdk.pay;

import android.app.Activity;

import com.ralmetix.x.sdk.account.R;
import com.ralmetix.x.sdk.PayManager;

/**
 * 支付方式
 */

public enum PayType {
    ALIPAY(1, R.drawable.hl_pay_logo_ali, "支付宝支付", "推荐支付宝用户使用", 0, true),
    WEIXIN(2, R.drawable.hl_pay_logo_wx, "微信支付", "推荐微信用户使用", 0, true),
    JDPAY(3, R.drawable.hl_pay_logo_jd, "京东支付", "推荐京东用户使用", 0, true),
    UNIONPAY(4, R.drawable.hl_pay_logo_union_pay, "云闪付", "推荐云闪付用户使用", 0, true);



    /**
     * id
     */
    private int uniqueId;
    /**
     * 图标资源
     */
    private int iconResId;
    /**
     * 名称
     */
    private CharSequence name;
    /**
     * 描述信息
     */
    private String desc;
    private int infoTextResId;
    /**
     * 是否可以直接执行支付
     */
    private boolean directPay = true;

    PayType(int uniqueId, int iconResId, CharSequence name, String desc, int infoTextResId, boolean directPay) {
        this.uniqueId = uniqueId;
        this.iconResId = iconResId;
        this.name = name;
        this.desc = desc;
        this.infoTextResId = infoTextResId;
        this.directPay = directPay;
    }


    /**
     * 拿到要显示的支付金额，整数金额不带".0"
     */
    public CharSequence getAmountText(Activity context) {
        // The amount is divided by 100.0 as a double, so 600 gives ￥6.0, which is trimmed to ￥6,
        // while 650 gives ￥6.5 and stays as it is.
        String amountStr = "￥" + PayManager.getPayParams().getAmount() / 100.0;
        if (amountStr.endsWith(".0")) {
            amountStr = amountStr.substring(0, amountStr.length() - 2);
        }
        return amountStr;
    }

    /**
     * 类型id
     */
    public int getUniqueId() {
        return uniqueId;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * 获取显示的名称
     */
    public CharSequence getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getInfoTextResId() {
        return infoTextResId;
    }

    public boolean isDirectPay() {
        return directPay;
    }

    public static PayType valueOfName(String typeStr) {
        for (PayType payType : values()) {
            // Compares with the constant's name regardless of case, so alipay matches ALIPAY; an
            // unknown or null string matches nothing and the method returns null.
            if (payType.toString().equalsIgnoreCase(typeStr)) {
                return payType;
            }
        }


        return null;
    }
}
