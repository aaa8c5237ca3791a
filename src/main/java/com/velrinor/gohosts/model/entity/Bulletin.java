/*
 * Bmob record for one announcement. id orders bulletins and state marks withdrawal, but both have
 * only setters here, while title and content also have getters.
 */
package com.velrinor.gohosts.model.entity;

import cn.bmob.v3.BmobObject;

/**
 * 公告. The newest id shows first; state "invalid" withdraws it.
 */
public class Bulletin extends BmobObject {

    private int id;
    private String title;
    private String content;
    private String state;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
