/*
 * Holds one Meizu order in private fields that Gson fills by reflection from JSON keys of the same
 * names; the getters are the only way to read them. Keys absent from the JSON leave Java defaults:
 * null, 0 or 0.0.
 */
package com.belrimex.app.module.meizhu.bean;

/**
 * The page's Meizu order, filled by Gson from its params.
 */
public class MeiZhuBean {
    private long createTime;
    private String tradeNo;
    private String productId;
    private String productName;
    private String productBody;
    private String productUnit;
    private int buyAmount;
    private double perPrice;
    /**
     * Read as given; nothing here computes it from perPrice and buyAmount.
     */
    private double totalFee;
    private String notifyUrl;

    public long getCreateTime() {
        return createTime;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductBody() {
        return productBody;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public int getBuyAmount() {
        return buyAmount;
    }

    public double getPerPrice() {
        return perPrice;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
