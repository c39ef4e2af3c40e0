/*
 * Handles the Amap IP-location response, the first step of a location lookup. A success with
 * status 1 and a complete province, city and numeric adcode becomes a LocationInfo. Its nation is
 * fixed to China and it is stamped with the current time before going to
 * LocationInfoManager.handleLocationInfo. Every other outcome (a different status, missing fields,
 * a parse exception or a failed request) is logged and falls back to the QQ lookup through
 * requestQqLocation.
 */
package com.zeus.core.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NumberUtils;

/**
 *      高德地图回调
 */
final class AmapLocationCallback implements RequestCallback {

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject object = JSON.parseObject(response);
            int status = object.getIntValue("status");
            if (status == 1) {
                LocationInfo locationInfo = new LocationInfo();
                String province = object.getString("province");
                String city = object.getString("city");
                String cityCode = object.getString("adcode");
                if (!TextUtils.isEmpty(province) && !"NULL".equalsIgnoreCase(province)
                        && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(cityCode)
                        && NumberUtils.isNumber(cityCode)) {
                    locationInfo.setNation("中国");
                    locationInfo.setProvince(province);
                    locationInfo.setCity(city);
                    locationInfo.setCityCode(cityCode);
                    locationInfo.setTime(System.currentTimeMillis());

                    // Coordinates are optional. A missing or malformed rectangle leaves longitude
                    // and latitude unset, yet the location is still handled.
                    String rectangle = object.getString("rectangle");
                    double[] result = LocationInfoManager.parseRectangleCenter(rectangle);
                    if (result != null) {
                        locationInfo.setLongitude(result[0]);
                        locationInfo.setLatitude(result[1]);
                    }
                    LocationInfoManager.handleLocationInfo(locationInfo);
                    // Returning here skips the QQ fallback below, which every other path in this
                    // method reaches.
                    return;
                }
            }
            LocationInfoManager.requestQqLocation();
        } catch (Exception e) {
            // Parse failures and a null or malformed body end up here and fall back to the QQ
            // lookup in the same way.
            LogUtils.w(LocationInfoManager.TAG, "[get location info failed from amap,try to get location info from qq] " + e.getMessage());
            LocationInfoManager.requestQqLocation();
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        LogUtils.w(LocationInfoManager.TAG, "[get location info failed from amap,try to get location info from qq] code="
                + code + ",msg=" + msg);
        LocationInfoManager.requestQqLocation();
    }

}
