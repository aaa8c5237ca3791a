/*
 * BmobObject record of one feedback submission: FeedbackDialog fills every field from the store,
 * device, build and package info, then calls save on it. The getters and setters store values as
 * given with no checks.
 */
package com.velrinor.gohosts.model.entity;

import cn.bmob.v3.BmobObject;

public class Feedback extends BmobObject {

    private String userId;
    private String device;
    private String osVersion;
    /**
     * Unlike the other fields this one is a primitive int, so it reads 0 rather than null until
     * set.
     */
    private int appVersionCode;
    private String appVersionName;
    private String content;

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getContent() {
        return content;
    }

    public String getDevice() {
        return device;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
