package com.ralmetix.x.sdk.common.channel;

/**
 * 支付结果回调，由游戏传入 RalmetixSDK.pay
 */
public interface PayCallback {

    /**
     * 支付成功
     * @param data 结果信息（订单号等）
     */
    void onSuccess(String data);

    /**
     * 支付失败或取消
     * @param msg 失败原因
     */
    void onFail(String msg);
}
