package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

public interface OnQueryPayOrderListener {

    void onQueryFailed(int errorCode, String msg);

    /**
     * The paid orders that the game has not confirmed yet.
     */
    void onQuerySuccess(List<PayOrderInfo> list);
}
