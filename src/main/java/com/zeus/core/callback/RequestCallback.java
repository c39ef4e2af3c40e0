/*
 * Result callback for gift-code redemption and HTTP requests: body, or code and message.
 */
package com.zeus.core.callback;

public interface RequestCallback {

    void onSuccess(String data);

    void onFailed(int code, String msg);
}
