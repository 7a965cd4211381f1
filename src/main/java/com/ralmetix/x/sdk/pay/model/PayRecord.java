/*
 * Describes one past payment for the history list. The pay type is held as a PayType name, the
 * amount in fen as text, and the date and message as text. The success flag is false until set.
 * getIconResId maps the type name to its icon through PayType.
 */
package com.ralmetix.x.sdk.pay.model;

import com.ralmetix.x.sdk.pay.PayType;

/**
 * 一条充值记录（订单历史）
 */
public class PayRecord {
    /**
     * 支付方式，PayType 的名字，如 alipay
     */
    private String payType;
    /**
     * 金额，单位：分
     */
    private String amount;
    /**
     * 下单时间
     */
    private String date;
    /**
     * 订单说明
     */
    private String message;
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * @return the icon of the record's pay type, 0 (no image) for an unknown type
     */
    public int getIconResId() {
        // When valueOfName finds no type, the 0 lets the list show no image instead of failing.
        PayType type = PayType.valueOfName(payType);
        return type == null ? 0 : type.getIconResId();
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
