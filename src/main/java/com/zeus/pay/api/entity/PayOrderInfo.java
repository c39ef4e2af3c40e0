/*
 * Immutable order record fixed at construction; of its three values only the product id is
 * exposed.
 */
package com.zeus.pay.api.entity;

/**
 * 支付订单
 */
public class PayOrderInfo {

    private final String orderId;
    private final String productId;
    private final int price;

    public PayOrderInfo(String orderId, String productId, int price) {
        this.orderId = orderId;
        this.productId = productId;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }
}
