package com.ralmetix.x.sdk.pay;

/**
 * 平台侧配置
 *
 */
public class PayPlatformConfig {
    /**
     * Every field is set once in the constructor and there are no setters. merchantId and
     * timestamp are boxed and may be null.
     */
    private boolean enabled = false;
    private String appId;
    private Long merchantId;
    private String notifyUrl;
    private String signKey;
    private Long timestamp;



    public PayPlatformConfig(boolean enabled, String appId, Long merchantId, String notifyUrl, String signKey, Long timestamp) {
        this.enabled = enabled;
        this.appId = appId;
        this.merchantId = merchantId;
        this.notifyUrl = notifyUrl;
        this.signKey = signKey;
        this.timestamp = timestamp;
    }

    public boolean isEnabled() {
        return enabled;
    }
    public String getAppId() {
        return appId;
    }
    public Long getMerchantId() {
        return merchantId;
    }
    public String getNotifyUrl() {
        return notifyUrl;
    }
    public String getPayCallback() {
        return signKey;
    }
    public Long getUserId() {
        return timestamp;
    }
}
