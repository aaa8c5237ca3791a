/*
 * Bmob record for one hosts version: a higher code is newer, which MainPresenter uses to offer
 * updates; file holds the hosts text; type selects the mode and has only a setter.
 */
package com.velrinor.gohosts.model.entity;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * One version of a built-in hosts source. type is the mode it belongs to: 0 默认, 1 默认+去广告.
 */
public class Hosts extends BmobObject {

    private int type;
    private int code;
    private String description;
    private BmobFile file;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public BmobFile getFile() {
        return file;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFile(BmobFile file) {
        this.file = file;
    }

    public void setType(int type) {
        this.type = type;
    }
}
