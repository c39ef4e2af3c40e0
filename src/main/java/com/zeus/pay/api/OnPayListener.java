/*
 * Payment outcome callback; ZeusPlatform.pay calls onPayFailed or onPaySuccess.
 */
package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

public interface OnPayListener {

    void onPayFailed(int errorCode, String msg);

    void onPayCancel();

    void onPaySuccess(PayOrderInfo orderInfo);
}
