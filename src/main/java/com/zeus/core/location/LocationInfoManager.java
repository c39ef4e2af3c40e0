/*
 * Finds the device's city from IP lookups and keeps the latest result in memory and in ZeusCache.
 * refreshLocation starts with the Amap request, whose callback falls back to the QQ request.
 * Either callback hands a LocationInfo to handleLocationInfo. A valid result replaces the cached
 * one and is saved as JSON. It is encoded and uploaded only when the MD5 of its detail differs
 * from the stored digest. getCurrentLocation reloads from the cache when memory is empty and
 * applies any city code set through setCityCode.
 */
package com.zeus.core.location;

import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.internal.codec.InfoEncoder;
import com.zeus.core.internal.crypto.Md5Utils;
import com.zeus.core.internal.net.HttpManager;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NetworkUtils;
import com.zeus.core.utils.NumberUtils;

/**
 * 地址信息管理
 */
public class LocationInfoManager {

    static final String TAG = LocationInfoManager.class.getName();
    private static String cityCode;
    private static LocationInfo cachedLocation;

    static void handleLocationInfo(LocationInfo locationInfo) {
        if (locationInfo.isValid()) {
            cachedLocation = locationInfo;
            LogUtils.d(TAG, "[current city code] " + cachedLocation.getCityCode());
            saveLocationToCache(locationInfo);

            String locationMd5 = Md5Utils.md5(locationInfo.getDetail());
            String oldMd5 = ZeusCache.getInstance().getString("core_location_info_md5");
            // Comparing with the stored digest means an unchanged location is uploaded once rather
            // than on every refresh. An empty stored digest always counts as changed.
            if (TextUtils.isEmpty(oldMd5) || !oldMd5.equals(locationMd5)) {
                ZeusCache.getInstance().saveString("core_location_info_md5", locationMd5);
                encodeLocationInfo(locationInfo);
            }
        } else {
            LogUtils.w(TAG, "[invalid location info.]");
        }
    }

    public static void setCityCode(String cityCode) {
        LogUtils.d(TAG, "[current city code] " + cityCode);

        // The value is only stored here. It takes effect on the next getCurrentLocation call, and
        // only if it is numeric with at least four characters.
        LocationInfoManager.cityCode = cityCode;
    }

    private static void saveLocationToCache(LocationInfo locationInfo) {
        ZeusCache.getInstance().saveString("core_location_info", locationInfo.toJson().toJSONString());
    }

    public static LocationInfo getCurrentLocation() {
        if (cachedLocation == null) {
            String detail = ZeusCache.getInstance().getString("core_location_info");
            if (!TextUtils.isEmpty(detail)) {
                cachedLocation = LocationInfo.fromJson(detail);
            }
        }

        if (cachedLocation != null) {
            // A value like "110105" passes and replaces the code on the cached object itself, so
            // callers holding that object see the change too. A value like "11" is ignored. The
            // override is not written back to ZeusCache.
            if (!TextUtils.isEmpty(cityCode) && cityCode.length() >= 4 && NumberUtils.isNumber(cityCode)) {
                cachedLocation.setCityCode(cityCode);
            }
            LogUtils.d(TAG, "[current city code] " + cachedLocation.getCityCode());
        }
        return cachedLocation;
    }

    /**
     * Takes two corners written "lng,lat;lng,lat" and returns their midpoint as {lng, lat}. For
     * "116.0,39.0;117.0,40.0" the result is {116.5, 39.5}. Empty input gives null, and so does any
     * malformed part, because it throws inside the try.
     */
    static double[] parseRectangleCenter(String rectangle) {
        if (!TextUtils.isEmpty(rectangle)) {
            try {
                String[] points = rectangle.split(";");
                String[] point1 = points[0].split(",");
                String[] point2 = points[1].split(",");
                double lng = (Double.parseDouble(point2[0]) + Double.parseDouble(point1[0])) / 2;
                double lat = (Double.parseDouble(point2[1]) + Double.parseDouble(point1[1])) / 2;
                return new double[]{lng, lat};
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    public static void refreshLocation() {
        if (!NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext())) {
            return;
        }
        requestAmapLocation();
    }

    private static void encodeLocationInfo(LocationInfo locationInfo) {
        String detail = InfoEncoder.encode(locationInfo.toJson().toJSONString());
        if (TextUtils.isEmpty(detail)) {
            return;
        }
        HttpManager.uploadInfo(detail);
    }

    private static void requestAmapLocation() {
        final String url = "http://restapi.amap.com/v3/ip?key=YOUR_AMAP_KEY";
        HttpManager.sendRequest(url, new AmapLocationCallback());
    }

    static void requestQqLocation() {
        final String url = "http://apis.map.qq.com/ws/location/v1/ip?key=YOUR_QQ_MAP_KEY";
        HttpManager.sendFallbackRequest(url, new QqLocationCallback());
    }

}
