/*
 * Bmob record for one question and its answer, stored as title and content with plain accessors.
 */
package com.velrinor.gohosts.model.entity;

import cn.bmob.v3.BmobObject;

/**
 * 常见问题
 */
public class FAQ extends BmobObject {

    private String title;
    private String content;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
