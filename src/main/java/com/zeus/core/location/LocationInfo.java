/*
 * fastjson bean for a located place: its fields map to JSON through the getters and setters, and
 * toJson and fromJson convert in each direction. isValid and getDetail are computed, so
 * serialize=false keeps them out of the JSON output.
 */
package com.zeus.core.location;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.zeus.core.utils.NumberUtils;

/**
 * 地址信息
 */
public class LocationInfo {

    private String nation;
    private String province;
    private String city;
    private String cityCode;
    private long time;
    private double longitude;
    private double latitude;

    /**
     * Usable only with a province, a city and a numeric city code.
     */
    @JSONField(serialize = false)
    public boolean isValid() {
        // cityCode must be all digits: "110000" passes, while null, "" or "11-00" fails.
        return !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && NumberUtils.isNumber(cityCode);
    }

    /**
     * The place without the time, so that its MD5 changes only when the place does.
     */
    @JSONField(serialize = false)
    public String getDetail() {
        // Nulls print as the text null and doubles in Java's form: nation "CN", province "P", city
        // "C", code "100", longitude 116.4 and latitude 39.9 give "CN,P,C,100,116.4,39.9".
        return nation + "," + province + "," + city + "," + cityCode + "," + longitude + "," + latitude;
    }

    public JSONObject toJson() {
        // JSON.toJSON of a bean yields a JSONObject, hence the cast; only the serializable getters
        // contribute keys.
        return (JSONObject) JSON.toJSON(this);
    }

    public static LocationInfo fromJson(String json) {
        return JSON.parseObject(json, LocationInfo.class);
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
