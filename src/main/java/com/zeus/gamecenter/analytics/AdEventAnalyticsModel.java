/*
 * Plain record of one ad event, shaped for a database insert through toContentValues. appKey goes
 * to the column recommend_appkey and the other fields to columns of their own names. Only id and
 * adType can be read back through getters.
 */
package com.zeus.gamecenter.analytics;

import android.content.ContentValues;

/**
 * 广告事件分析记录
 */
public class AdEventAnalyticsModel {

    /**
     * Row id, set from outside after a read or insert; toContentValues leaves it out.
     */
    private int id;
    private String appKey;
    private String packageName;
    private String adType;
    private String recommendType;
    private long timestamp;
    private boolean install;
    private boolean upload;

    /**
     * The row's columns, without _id, which the table assigns; booleans as 1 or 0.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The column name differs from the field: appKey is stored as recommend_appkey.
        values.put("recommend_appkey", appKey);
        values.put("packageName", packageName);
        values.put("adType", adType);
        values.put("recommendType", recommendType);
        values.put("timestamp", timestamp);
        // Booleans are stored as integers: install true becomes 1 and upload false becomes 0.
        values.put("install", install ? 1 : 0);
        values.put("upload", upload ? 1 : 0);
        return values;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
