package com.ralmetix.x.sdk.pay;

/**
 * 平台侧配置
 *
 */
public class PayPlatformConfig {
    /**
     * Every field is set once in the constructor and there are no setters. appId and
     * userId are boxed and may be null.
     */
    private boolean landscape = false;
    private String baseUrl;
    private Long appId;
    private String clientKey;
    private String accessToken;
    private Long userId;



    public PayPlatformConfig(boolean landscape, String baseUrl, Long appId, String clientKey, String accessToken, Long userId) {
        this.landscape = landscape;
        this.baseUrl = baseUrl;
        this.appId = appId;
        this.clientKey = clientKey;
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public boolean isLandscape() {
        return landscape;
    }
    public String getBaseUrl() {
        return baseUrl;
    }
    public Long getAppId() {
        return appId;
    }
    public String getClientKey() {
        return clientKey;
    }
    public String getAccessToken() {
        return accessToken;
    }
    public Long getUserId() {
        return userId;
    }
}
