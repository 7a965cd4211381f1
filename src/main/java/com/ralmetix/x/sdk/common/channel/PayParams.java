/*
 * Collects what the game fills in for one payment, and toMap flattens it into the string map sent
 * with the order. Amount is in whole fen, so 6 yuan is 600. The extend parameters keep insertion
 * order, and a later put to the same key overwrites the earlier value.
 */
package com.ralmetix.x.sdk.common.channel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 支付参数，由游戏填写后传入 RalmetixSDK.pay
 */
public class PayParams {
    /**
     * 金额，单位：分
     */
    private int amount;
    /**
     * 商品名称
     */
    private String itemName;
    /**
     * 扩展参数，随订单一起提交
     */
    private Map<String, String> extendParams = new LinkedHashMap<>();

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getExtendParam(String key) {
        return extendParams.get(key);
    }

    public void addExtendParam(String key, String value) {
        extendParams.put(key, value);
    }

    /**
     * 下单参数：金额、商品名称和全部扩展参数
     */
    public Map<String, String> toMap() {
        // amount and itemName are put after the copy, so an extend parameter with either name is
        // overwritten; the HashMap copy does not keep insertion order.
        Map<String, String> map = new HashMap<>(extendParams);
        map.put("amount", String.valueOf(amount));
        // A null itemName is stored as a null value, not left out.
        map.put("itemName", itemName);
        return map;
    }
}
