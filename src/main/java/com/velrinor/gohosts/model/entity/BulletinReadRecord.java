/*
 * BmobObject record linking a user id with a bulletin id and a free-form state string; its getters
 * and setters only store and return these three fields, which start as null.
 */
package com.velrinor.gohosts.model.entity;

import cn.bmob.v3.BmobObject;

public class BulletinReadRecord extends BmobObject {

    private String userId;
    private String bulletinId;
    private String state;

    public String getBulletinId() {
        return bulletinId;
    }

    public String getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    public void setBulletinId(String bulletinId) {
        this.bulletinId = bulletinId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
