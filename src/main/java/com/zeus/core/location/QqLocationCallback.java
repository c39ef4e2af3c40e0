/*
 * Handles the QQ map IP-location response, the fallback after the Amap lookup. A success with
 * status 0 and a complete province, city and numeric adcode under result.ad_info becomes a
 * LocationInfo. It carries the reported nation and the lng and lat from result.location, and it
 * goes to LocationInfoManager.handleLocationInfo. This is the last step: a different status,
 * missing fields, an exception or a failed request is only logged, and the stored location stays
 * as it was.
 */
package com.zeus.core.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.callback.RequestCallback;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NumberUtils;

/**
 *      腾讯地图回调
 */
final class QqLocationCallback implements RequestCallback {

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject object = JSON.parseObject(response);
            int status = object.getIntValue("status");
            // Unlike the Amap response, success here is signalled by status 0.
            if (status == 0) {
                JSONObject result = object.getJSONObject("result");
                // A missing result, location or ad_info object makes a later call throw. The catch
                // below turns that into a log entry.
                JSONObject location = result.getJSONObject("location");
                JSONObject adInfo = result.getJSONObject("ad_info");
                String province = adInfo.getString("province");
                String city = adInfo.getString("city");
                String cityCode = adInfo.getString("adcode");
                if (!TextUtils.isEmpty(province) && !"NULL".equalsIgnoreCase(province)
                        && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(cityCode)
                        && NumberUtils.isNumber(cityCode)) {
                    LocationInfo locationInfo = new LocationInfo();
                    locationInfo.setNation(adInfo.getString("nation"));
                    locationInfo.setProvince(province);
                    locationInfo.setCity(city);
                    locationInfo.setCityCode(cityCode);
                    locationInfo.setTime(System.currentTimeMillis());
                    locationInfo.setLongitude(location.getDouble("lng"));
                    locationInfo.setLatitude(location.getDouble("lat"));
                    LocationInfoManager.handleLocationInfo(locationInfo);
                }
            }
        } catch (Exception e) {
            LogUtils.w(LocationInfoManager.TAG, "[get location info failed from qq] " + e.getMessage());
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        LogUtils.w(LocationInfoManager.TAG, "[get location info failed from qq] code="
                + code + ",msg=" + msg);
    }

}
