/*
 * Singleton facade through which the game drives the platform. init must come first: it stores the
 * activity in ZeusSDK, whose context ZeusCache and AppConfig read, then starts the lifecycle
 * manager, OAID and location, and finally marks InitState. Permissions gathered by addPermission
 * are requested only through showPrivacyPolicy, and only once consent is stored in ZeusCache.
 * Payment and gift codes go through BillingService and answer the caller's listener within the
 * same call, while gotoMarket waits for a later resume. The nested Lifecycle class hands each
 * activity callback to ActivityLifecycleManager.
 */
package com.zeus.core.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zeus.core.ActivityLifecycleManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.internal.app.AppConfig;
import com.zeus.core.internal.init.InitState;
import com.zeus.core.location.LocationInfoManager;
import com.zeus.core.oaid.OaidSdkInitializer;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.sdk.ad.AresAdSdk;

import java.util.ArrayList;
import java.util.List;

import standin.billing.BillingService;

/**
 * The platform as the game sees it: start, consent, pay, gift codes, store and settings.
 */
public class ZeusPlatform {

    /**
     * Cache key whose non-empty value marks stored consent; the positive button writes "1", and
     * any non-empty value skips the dialog.
     */
    private static final String KEY_PRIVACY_AGREED = "zeus_privacy_agreed";
    /**
     * The activity receives the permission result in onRequestPermissionsResult with this request
     * code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    private static final ZeusPlatform instance = new ZeusPlatform();
    /**
     * Permission names without duplicates, guarded by the instance lock in init, addPermission and
     * requestPermissions; init clears it, so names added before init are lost.
     */
    private final List<String> permissions = new ArrayList<>();

    private ZeusPlatform() {
    }

    public static ZeusPlatform getInstance() {
        return instance;
    }

    /**
     * Starts the platform for the activity; permissions are collected afresh for it.
     */
    public synchronized void init(Activity activity) {
        // Clearing first means a second init, for a new activity, starts from an empty list;
        // callers must add permissions after this call.
        permissions.clear();
        // ZeusSDK must be set before anything reads the context: AppConfig.isOaidEnabled below
        // loads the config through ZeusSDK's context.
        ZeusSDK.getInstance().init(activity);
        ActivityLifecycleManager.getInstance().onCreate(activity);
        OaidSdkInitializer.setEnabled(AppConfig.isOaidEnabled());
        OaidSdkInitializer.initJLibrary(activity);
        OaidSdkInitializer.initMdidSdk(activity);
        LocationInfoManager.refreshLocation();
        // Set last, so isZeusInit turns true only after every step above has returned without
        // throwing.
        InitState.setZeusInit();
    }

    /**
     * Collects a permission to ask for once the player has consented.
     */
    public synchronized void addPermission(String permission) {
        // The linear contains check keeps each name once, so the request never lists a permission
        // twice, and first-added order is kept.
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
    }

    /**
     * Until the player consents, shows the consent dialog: 同意 keeps the consent and asks for the
     * collected permissions, 不同意 exits the game. Once consented, asks at once.
     */
    public void showPrivacyPolicy(final Activity activity) {
        // Everything runs on the UI thread because the AlertDialog must be built and shown there,
        // so callers may use any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getString returns null for an absent key, and TextUtils.isEmpty treats null and
                // "" alike, so only a stored non-empty value counts as consent.
                if (!TextUtils.isEmpty(ZeusCache.getInstance().getString(KEY_PRIVACY_AGREED))) {
                    requestPermissions(activity);
                    return;
                }
                // Not cancelable, so Back or a tap outside can't dismiss the dialog; the player
                // has to pick one of the two buttons.
                new AlertDialog.Builder(activity)
                        .setTitle("用户协议与隐私政策")
                        .setMessage("欢迎来到" + AppConfig.getGameName() + "！请阅读并同意《用户协议》和《隐私政策》后开始游戏。")
                        .setCancelable(false)
                        .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Consent is stored before the request, so the next
                                // showPrivacyPolicy goes straight to requestPermissions.
                                ZeusCache.getInstance().saveString(KEY_PRIVACY_AGREED, "1");
                                requestPermissions(activity);
                            }
                        })
                        .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining stores nothing, so the dialog appears again on the
                                // next call; exitGame finishes the current activity.
                                exitGame();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Runtime permissions exist only from API 23 (M); below that, or with an empty list, nothing
     * is requested and no permission result arrives.
     */
    private synchronized void requestPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissions.isEmpty()) {
            activity.requestPermissions(permissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    public void showPrivacyPolicyDetail(Activity activity) {
        openUrl(activity, AppConfig.getPrivacyPolicyUrl());
    }

    public void showChildUserProtocolDetail(Activity activity) {
        openUrl(activity, AppConfig.getChildProtocolUrl());
    }

    public String getUserProtocolUrl() {
        return AppConfig.getUserProtocolUrl();
    }

    /**
     * 更多游戏
     */
    public void leisureGameSubject() {
        // Uses the activity stored by init, so init must have run.
        openUrl(ZeusSDK.getInstance().getActivity(), AppConfig.getMoreGamesUrl());
    }

    /**
     * ACTION_VIEW lets the system pick the app that handles the URI's scheme, such as a browser
     * for http or the store for market.
     */
    private static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * On payment the price is added to the paid amount before the listener hears of the order.
     */
    public void pay(Activity activity, PayParams payParams, OnPayListener listener) {
        // BillingService gives the order on success and null otherwise; null is reported as code
        // -1 and nothing is recorded.
        PayOrderInfo orderInfo = BillingService.pay(payParams);
        if (orderInfo == null) {
            listener.onPayFailed(-1, "not paid");
            return;
        }
        // A running total, made of the cached amount (0 when none is stored) plus this price: 6
        // already paid plus a price of 12 stores "18.0", which showAdTip compares with the no-ad
        // amount.
        float payAmount = AresAdSdk.getInstance().getPayAmount() + payParams.getPrice();
        ZeusCache.getInstance().saveString(ZeusCache.KEY_PAY_AMOUNT, String.valueOf(payAmount));
        // The listener hears only after the new total is saved, so a listener that checks
        // showAdTip already sees the updated amount.
        listener.onPaySuccess(orderInfo);
    }

    /**
     * The game confirms that it has delivered the order.
     */
    public void gameReceivePaySuccess(PayOrderInfo orderInfo) {
        BillingService.confirm(orderInfo);
    }

    /**
     * Hands the unconfirmed orders to the listener, then confirms them, so each is handed on once.
     */
    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        List<PayOrderInfo> orders = BillingService.getUnconfirmedOrders();
        // The list is handed over before confirmation, so the game has to deliver the goods inside
        // onQuerySuccess; after it returns, every order is confirmed whatever it did.
        listener.onQuerySuccess(orders);
        for (PayOrderInfo order : orders) {
            gameReceivePaySuccess(order);
        }
    }

    /**
     * 兑换码
     */
    public void useCdKey(String cdKey, RequestCallback callback) {
        // A null or empty code fails with -1 before BillingService is consulted.
        if (TextUtils.isEmpty(cdKey)) {
            callback.onFailed(-1, "兑换码为空");
            return;
        }
        // A null result means the code was rejected (-2); any non-null string, even an empty one,
        // goes to onSuccess.
        String data = BillingService.redeem(cdKey);
        if (data == null) {
            callback.onFailed(-2, "兑换码无效或已使用");
        } else {
            callback.onSuccess(data);
        }
    }

    /**
     * Opens the game's store page; once it has opened, the callback hears of it on the next resume, once.
     */
    public void gotoMarket(final OnRewardCallback callback) {
        Activity activity = ZeusSDK.getInstance().getActivity();
        // The market URI is built from this app's package name, so the store opens the game's own
        // page.
        openUrl(activity, "market://details?id=" + activity.getPackageName());
        // openUrl runs first, so the listener is added only if opening the store did not throw.
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            @Override
            public void onResume() {
                // The reward data is always the empty string; the listener then removes itself, so
                // later resumes don't fire it again.
                callback.onReward("");
                ActivityLifecycleManager.getInstance().removeActivityLifecycleListener(this);
            }
        });
    }

    public void exitGame() {
        Activity activity = ZeusSDK.getInstance().getActivity();
        // The activity is null before init, and one already finishing is skipped, so repeated
        // calls don't finish it twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public String getCustomParam() {
        return AppConfig.getCustomParam();
    }

    public String getChannelName() {
        return AppConfig.getChannelName();
    }

    public boolean getSwitchState(String key) {
        return AppConfig.getSwitchState(key);
    }

    /**
     * The activity's lifecycle, handed on to ActivityLifecycleManager.
     */
    public static class Lifecycle {

        /**
         * The game's activity has to call each of these from its own matching callback; nothing
         * here checks the order or whether init has run.
         */
        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            ActivityLifecycleManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        public static void onConfigurationChanged(Configuration newConfig) {
            ActivityLifecycleManager.getInstance().onConfigurationChanged(newConfig);
        }

        public static void onDestroy() {
            ActivityLifecycleManager.getInstance().onDestroy();
        }

        public static void onNewIntent(Intent intent) {
            ActivityLifecycleManager.getInstance().onNewIntent(intent);
        }

        public static void onPause() {
            ActivityLifecycleManager.getInstance().onPause();
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ActivityLifecycleManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        public static void onRestart() {
            ActivityLifecycleManager.getInstance().onRestart();
        }

        public static void onResume() {
            ActivityLifecycleManager.getInstance().onResume();
        }

        public static void onStart() {
            ActivityLifecycleManager.getInstance().onStart();
        }

        public static void onStop() {
            ActivityLifecycleManager.getInstance().onStop();
        }
    }
}
