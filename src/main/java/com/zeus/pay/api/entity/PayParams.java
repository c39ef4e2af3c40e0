/*
 * Mutable bean the game fills before calling ZeusPlatform.pay, which reads the price and adds it
 * to the paid total; only price and product id have getters.
 */
package com.zeus.pay.api.entity;

/**
 * 支付参数
 */
public class PayParams {

    /**
     * RMB_YUAN is the only unit defined.
     */
    public enum UNIT {
        RMB_YUAN
    }

    /**
     * Whole units as an int, while the paid total it feeds is kept as a float.
     */
    private int price;
    private UNIT unit;
    private String productId;
    private String productName;
    private String productDesc;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setUnit(UNIT unit) {
        this.unit = unit;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }
}
