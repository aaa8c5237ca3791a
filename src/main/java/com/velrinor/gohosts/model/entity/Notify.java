/*
 * BmobObject message record with title, content, sender, target user id, state and the ids of
 * users who have read it. Besides plain accessors, addReadUserId appends to the read list,
 * creating it on first use.
 */
package com.velrinor.gohosts.model.entity;

import cn.bmob.v3.BmobObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知信息
 */
public class Notify extends BmobObject {

    private String state;
    private String userId;
    private String title;
    private String content;
    private String sender;
    private List<String> readUserIds;

    /**
     * The list is created lazily, so a new Notify returns null from getReadUserIds; ids are
     * appended without a duplicate check, so adding the same id twice stores it twice.
     */
    public void addReadUserId(String readUserId) {
        if (readUserIds == null) {
            readUserIds = new ArrayList<>();
        }
        readUserIds.add(readUserId);
    }

    public String getContent() {
        return content;
    }

    public List<String> getReadUserIds() {
        return readUserIds;
    }

    public String getSender() {
        return sender;
    }

    public String getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReadUserIds(List<String> readUserIds) {
        this.readUserIds = readUserIds;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
