/*
 * Hosts the Unity player as the activity's content view and bridges Unity to the ad and platform
 * SDKs. Unity calls public static methods that act on the activity stored in _activity during
 * onCreate. Those methods show or hide ads, start payments, redeem gift codes and query orders.
 * Results come back asynchronously through SDK callbacks, which call UnityPlayer.UnitySendMessage
 * on the "AdsManager" object with methods such as paySucc, watchJiliSucc, checkPaySucc and
 * rattingSucc. Banner, interstitial and interstitial-video ads are skipped once the SDK's paid
 * amount reaches its no-ads amount. Input and lifecycle callbacks are forwarded to the Unity
 * player, to ZeusPlatform.Lifecycle, or to both.
 */
package com.unity3d.player;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.callback.RequestCallback;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;
import com.zeus.sdk.ad.tool.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
    /**
     * Holds the activity for the static helpers below, which have none of their own. It is null
     * until the first onCreate, so helpers called before then pass or dereference null.
     */
    public static Activity _activity;
    protected UnityPlayer mUnityPlayer;
    /**
     * True for 2000 ms after a first back press. A second back press inside that window leads to
     * exitGame.
     */
    private boolean mBackKeyPressed = false;
    /**
     * Titles of the purchasable products, read by purchase at index minus 1, so valid indices are
     * 1 to 3. Index 1 is the ad-removal product.
     */
    public static ArrayList<String> productTitles = new ArrayList<String>() {{
        add("购买金币");
        add("购买金币");
        add("购买金币");
    }};
    /**
     * Descriptions that match productTitles entry for entry, read with the same index minus 1.
     */
    public static ArrayList<String> productDes = new ArrayList<String>() {{
        add("购买300金币");
        add("购买1000金币");
        add("购买1800金币");
    }};


    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Lets a subclass rewrite the "unity" extra and writes the result back into the intent
        // before the UnityPlayer is created.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // Stored only after the player is created and set as the content view.
        _activity = this;

        ZeusPlatform.getInstance().init(this);
        // The storage permission is queued with the platform SDK only on API 23 and later, where
        // runtime permissions exist, and only when it is not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ZeusPlatform.getInstance().addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        //设置广告回调
        AresAdSdk.getInstance().setAdCallbackListener(new IAdCallbackListener() {
            @Override
            public void onAdCallback(AdType adType, AdCallbackType adCallbackType, String tag) {
                Log.d("333", "onAdCallback: adType=" + adType
                        + ",adCallbackType=" + adCallbackType
                        + ",eventType=" + tag);
                // A completed reward from either a video or an interstitial ad sends the same
                // watchJiliSucc message, so Unity cannot tell which ad type paid out.
                if (adCallbackType == AdCallbackType.ON_REWARD) {
                    if (adType == AdType.VIDEO) {
                        UnityPlayer.UnitySendMessage("AdsManager", "watchJiliSucc", "");
                    }
                    else if (adType == AdType.INTERSTITIAL) {
                        UnityPlayer.UnitySendMessage("AdsManager", "watchJiliSucc", "");
                    }
                }
                else if (adCallbackType == AdCallbackType.ERROR_AD) {
                    if (adType == AdType.INTERSTITIAL_VIDEO) {
                    }
                }
            }
        });

        // The privacy policy is shown only after SDK init and the ad listener are in place.
        ZeusPlatform.getInstance().showPrivacyPolicy(_activity);

        Log.e("333", "### java create 6");
    }
    
    public boolean isAdsPackage() {
    	return AresAdSdk.getInstance().isIncludeAd();
    }

    /**
     * Does nothing once the paid amount reaches the no-ads amount. For example, with a no-ads
     * amount of 12 and 12 paid, the banner is skipped. Otherwise the banner is placed at the
     * bottom of the screen.
     */
    public static void showAdsBanner(String tag) {
        if(getPayAmount() >= getNoAdsAmount()){
            return;
        }
        AresAdSdk.getInstance().showBannerAd(_activity, Gravity.BOTTOM, tag);
    }

    public static void hideAdsBanner() {
        AresAdSdk.getInstance().closeAd(AdType.BANNER);
    }

    /**
     * Uses the same paid-amount gate as showAdsBanner.
     */
    public static void showAdsChaping(String tag) {
        if(getPayAmount() >= getNoAdsAmount()){
            return;
        }
        AresAdSdk.getInstance().showInterstitialAd(_activity, tag);
    }

    /**
     * Uses the same paid-amount gate as showAdsBanner.
     */
    public static void showAdsChapingVideo(String tag) {
        if(getPayAmount() >= getNoAdsAmount()){
            return;
        }
        AresAdSdk.getInstance().showInterstitialVideoAd(_activity, tag);
    }

    /**
     * Reward ads are not gated by payment. If the SDK reports no ready reward ad (AdType.NONE), a
     * short toast is shown instead.
     */
    public static void showAdsJili(String tag) {
        AdType type = AresAdSdk.getInstance().hasRewardAd(_activity, tag);
        if (type != AdType.NONE) {
            AresAdSdk.getInstance().showRewardAd(_activity, tag);
        } else {
            showAndroidToastShort("广告暂未就绪");
        }
    }

    /**
     * Makes the same readiness check as showAdsJili but shows nothing.
     */
    public boolean hasAdsJili(String tag) {
        AdType type = AresAdSdk.getInstance().hasRewardAd(_activity, tag);
        if (type != AdType.NONE) {
            return true;
        } else {
            return false;
        }
    }

    public static void showAndroidToastShort(String str) {
        ToastUtils.showShort(_activity, str);
    }

    public static void showAndroidToastLong(String str) {
        ToastUtils.showLong(_activity, str);
    }

    /**
     * Builds a plain-text send intent whose body ends with the platform's custom parameter string.
     * It is wrapped in a chooser so the user picks the target app.
     */
    public static void shareAndroidText() {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        share_intent.setType("text/plain");  //设置分享内容的类型
        share_intent.putExtra(Intent.EXTRA_SUBJECT, "拼图大师");//添加分享内容标题
        share_intent.putExtra(Intent.EXTRA_TEXT, "一起来挑战拼图大师！" + getCustomConfig());//添加分享内容

        //创建分享的Dialog
        share_intent = Intent.createChooser(share_intent, "拼图大师");

        _activity.startActivity(share_intent);  //启动分享
    }

    /**
     * Passes AdType.NONE to closeAd, the same call purchase makes after the ad-removal product is
     * bought.
     */
    public void closeAllAds() {
       AresAdSdk.getInstance().closeAd(AdType.NONE);
    }

    /**
     * The index is 1-based. Index 1 buys ad removal at the SDK's no-ads amount, and any other
     * index pays (index - 1) * 6 yuan, so 2 costs 6 and 3 costs 12. The titles and descriptions
     * are read at index - 1, so values outside 1..3 throw IndexOutOfBoundsException.
     */
    public static void purchase(int index) {
        Log.d("333", "##### puchase called in java: ");

        // Refuses a second ad-removal purchase when the paid total already covers the no-ads
        // amount.
        if(index == 1 && getPayAmount() >= getNoAdsAmount()){
            showAndroidToastShort("你已经购买过去广告");
            return;
        }
        PayParams payParams = new PayParams();
        if(index == 1) {
            // The float no-ads amount is cast to int and truncated toward zero, so 12.9 becomes
            // 12.
            payParams.setPrice((int)(AresAdSdk.getInstance().getNoAdAmount()));
        }
        else {
            payParams.setPrice((index - 1) * 6);
        }
        payParams.setUnit(PayParams.UNIT.RMB_YUAN);
        // The product id is the index as a string. onPaySuccess compares it with "1" to detect ad
        // removal and passes it to Unity's paySucc.
        payParams.setProductId("" + index);
        payParams.setProductName(productTitles.get(index - 1));
        payParams.setProductDesc(productDes.get(index - 1));
        ZeusPlatform.getInstance().pay(_activity, payParams, new OnPayListener() {
            @Override
            public void onPayFailed(int errorCode, String msg) {
                showAndroidToastShort("支付失败");
            }

            @Override
            public void onPayCancel() {
                showAndroidToastShort("支付取消");
            }

            @Override
            public void onPaySuccess(PayOrderInfo orderInfo) {
                // Delivery is reported to the platform before ads are closed and Unity is
                // notified.
                ZeusPlatform.getInstance().gameReceivePaySuccess(orderInfo);
                if(orderInfo.getProductId().equals("1")) {
                    AresAdSdk.getInstance().closeAd(AdType.NONE);
                }
                UnityPlayer.UnitySendMessage("AdsManager", "paySucc", orderInfo.getProductId());
                showAndroidToastShort("支付成功");
            }
        });
    }


    public static void hideNativeAds(){
        AresAdSdk.getInstance().hideNativeAd();
    }

    public static boolean hasNativeAds(String tag) {
        boolean ret = AresAdSdk.getInstance().hasNativeAd(_activity, tag);
        if(!ret) {
            Log.w("333", "广告未就绪");
        }
        return ret;
    }
    /**
     * Shows an ad only when one is ready and only for the tags "end" and "shop"; any other tag
     * does nothing.
     */
    public static void showNativeAds(String tag){
        if(!hasNativeAds(tag)) {
            return;
        }


        if(tag.equals("end")) {
            WindowManager wm = (WindowManager) _activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);

            // The ad starts at scale times the screen height and fills the rest at full width. On
            // a 1920-pixel-high screen, y is about 1427.5, truncated to 1427, and height about
            // 492.5, truncated to 492.
            float scale = 0.74349755f;
            double y = outMetrics.heightPixels * scale;
            double height = (outMetrics.heightPixels - y);

            AresAdSdk.getInstance().showNativeAd(_activity, tag, 0, (int)y, outMetrics.widthPixels, (int)height);
        }
        else if(tag.equals("shop")) {
            WindowManager wm = (WindowManager) _activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);

            // The top edge sits at 23.12/36.14, about 0.64, of the screen height. On 1920 pixels,
            // y is about 1228.3, which gives 1228 and a height of 691 after truncation.
            double y = outMetrics.heightPixels * 23.12f / 36.14f;
            double height = (outMetrics.heightPixels - y);

            AresAdSdk.getInstance().showNativeAd(_activity, tag, 0, (int)y, outMetrics.widthPixels, (int)height);
        }
    }

    public static float getPayAmount() {
        return AresAdSdk.getInstance().getPayAmount();
    }

    public static float getNoAdsAmount() {
        return AresAdSdk.getInstance().getNoAdAmount();
    }

    /**
     * Returns the amount still to pay for ad removal, floored at zero. A no-ads amount of 12 with
     * 5 paid gives 7; with 18 paid the result is -6, so 0 is returned.
     */
    public static float getNoAdsLeftAmount() {
        float ret = AresAdSdk.getInstance().getNoAdAmount() - AresAdSdk.getInstance().getPayAmount();
        if(ret < 0.0f) {
            return 0.0f;
        }
        return ret;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to Unity. All other key events take the normal
        // dispatch path, which reaches onKeyDown and onKeyUp.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
    
    /*API12*/
    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * Copies a fixed text to the clipboard, then launches the launcher activity of the package
     * named in the ComponentName in a new task.
     */
    public void weixinClick() {
        showAndroidToastLong("复制 Sample-Studio 成功，请前往微信搜索关注！超多游戏福利尽在官方公众号，等你来领哦~");
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cdData = ClipData.newPlainText("simple text", "Sample-Studio");
        manager.setPrimaryClip(cdData);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName cmp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The ad SDK sees every touch before normal dispatch. Its result is ignored, so it cannot
        // consume the event.
        AresAdSdk.getInstance().dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The ad SDK gets the back key first; if it handles it, nothing else happens.
            if (AresAdSdk.getInstance().onBackPressed()) {
                return true;
            }

            // A first press only arms the exit: it shows a toast, sets the flag and clears it on a
            // timer thread after 2000 ms.
            if (!mBackKeyPressed) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mBackKeyPressed = true;
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mBackKeyPressed = false;
                    }
                }, 2000);
            } else { //退出程序

                // Checked again so the ad SDK can still take the back key before the game exits.
                if (AresAdSdk.getInstance().onBackPressed()) {
                    return true;
                }
                ZeusPlatform.getInstance().exitGame();
            }
        }

        // Reached for every non-back key and for each back press the ad SDK did not consume. Unity
        // therefore also receives the key after the toast or after exitGame.
        return mUnityPlayer.injectEvent(event);
    }


    public static void openMoregame() {
        ZeusPlatform.getInstance().leisureGameSubject();
    }

    /**
     * The response data from a redeemed code is sent to Unity's paySucc handler, the same handler
     * purchase uses with a product id.
     */
    public static void useGiftCode(String giftCode) {

        ZeusPlatform.getInstance().useCdKey(giftCode,new RequestCallback() {

            @Override

            public void onSuccess(String data) {

                UnityPlayer.UnitySendMessage("AdsManager", "paySucc", data);
            }



            @Override

            public void onFailed(int errCode, String errMsg) {

                showAndroidToastShort("兑换失败,"+errMsg);

            }

        });
    }

    /**
     * Unity's rattingSucc fires only when the platform calls the reward callback.
     */
    public static void gotoStore() {
        ZeusPlatform.getInstance().gotoMarket(new OnRewardCallback() {
            @Override
            public void onReward(String data) {
                UnityPlayer.UnitySendMessage("AdsManager", "rattingSucc", "");
                showAndroidToastShort("评价成功，提示次数已发放");
            }
        });
    }

    /**
     * Each returned order is reported to Unity as its own checkPaySucc message with its product
     * id. An empty list sends nothing, and a failed query is only logged.
     */
    public static void checkPay() {
        Log.d("333", " $$$$ call checkpay  in jvav: ");
        ZeusPlatform.getInstance().queryPayOrderInfo(new OnQueryPayOrderListener() {
            @Override
            public void onQueryFailed(int errorCode, String msg) {
                Log.d("333", " $$$$  checkpay  FAIL in jvav  ");
            }

            @Override
            public void onQuerySuccess(List<PayOrderInfo> list) {
                Log.d("333", " $$$$  checkpay  SUCC in jvav  . size : " + list.size());
                for (int i = 0; i < list.size(); i++) {
                    Log.d("333", " $$$$  checkpay  SUCC in jvav  . id : " + list.get(i).getProductId());
                    UnityPlayer.UnitySendMessage("AdsManager", "checkPaySucc", list.get(i).getProductId());

                }
            }
        });
    }
    public static void showProtocalSetting() {
        Log.d("333", " $$$$ call showProtocalSetting  in jvav: ");
        ZeusPlatform.getInstance().showChildUserProtocolDetail(_activity);
    }

    public static String getProtocolURL() {
        return ZeusPlatform.getInstance().getUserProtocolUrl();
    }

    public static void showYinsiSetting() {
        Log.d("333", " $$$$ call showYinsiSetting  in jvav: ");
        ZeusPlatform.getInstance().showPrivacyPolicyDetail(_activity);
    }

    public static void showYinsi() {
        Log.d("333", " $$$$ call showYinsi  in jvav: ");
        ZeusPlatform.getInstance().showPrivacyPolicy(_activity);
    }

    public static String getCustomConfig() {
        return ZeusPlatform.getInstance().getCustomParam();
    }
    public static boolean isShowNoAds() {

        return AresAdSdk.getInstance().showAdTip();
    }
    public static String getChannelName() {

        return ZeusPlatform.getInstance().getChannelName();
    }
    public static boolean getSDKSwitch(String key) {
        boolean ret = ZeusPlatform.getInstance().getSwitchState(key);
        Log.d("333", "get switch : " + key + "  ret : " + ret);
        return ret;
    }


    // Allow for any additional command line parameters to be included by subclass override
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }


    // Quit Unity
    @Override
    protected void onDestroy ()
    {
        // The platform exits before the Unity player is destroyed. The platform's onDestroy hook
        // runs last, after the activity's own.
        ZeusPlatform.getInstance().exitGame();
        mUnityPlayer.destroy();
        super.onDestroy();
        ZeusPlatform.Lifecycle.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZeusPlatform.Lifecycle.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZeusPlatform.Lifecycle.onStart();
    }

    @Override protected void onResume()
    {
        // The platform resumes before the Unity player; onPause keeps the same
        // platform-then-player order.
        super.onResume();
        ZeusPlatform.Lifecycle.onResume();
        mUnityPlayer.resume();
    }

    @Override protected void onPause()
    {
        super.onPause();
        ZeusPlatform.Lifecycle.onPause();
        mUnityPlayer.pause();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the most severe running-state trim level is treated as low memory; other levels go
        // only to the superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        ZeusPlatform.Lifecycle.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public void onUnityPlayerQuitted()
    {
        // When Unity quits, the whole process is ended rather than just this activity finished.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override public void onUnityPlayerUnloaded()
    {
        // After Unity unloads, the task is moved to the background while the process stays alive.
        moveTaskToBack(true);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Replaces the stored intent so later getIntent calls return the new one, before the SDK
        // and player handle it.
        setIntent(intent);
        ZeusPlatform.Lifecycle.onNewIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded only to the platform lifecycle hook.
        ZeusPlatform.Lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ZeusPlatform.Lifecycle.onRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZeusPlatform.Lifecycle.onActivityResult(requestCode, resultCode, data);
    }
}
