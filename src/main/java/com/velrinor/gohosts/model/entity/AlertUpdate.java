/*
 * A Bmob record whose only own field is the reporting device's id.
 */
package com.velrinor.gohosts.model.entity;

import cn.bmob.v3.BmobObject;

/**
 * A report that the hosts no longer work, from one device.
 */
public class AlertUpdate extends BmobObject {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
