/*
 * BmobObject describing one app release: numeric code, display name, change log and the apk as a
 * BmobFile. toString renders all four fields on one line.
 */
package com.velrinor.gohosts.model.entity;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

public class Version extends BmobObject {

    private int code;
    private String name;
    private String log;
    private BmobFile apk;

    public BmobFile getApk() {
        return apk;
    }

    public int getCode() {
        return code;
    }

    public String getLog() {
        return log;
    }

    public String getName() {
        return name;
    }

    public void setApk(BmobFile apk) {
        this.apk = apk;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Name and log are wrapped in single quotes and apk uses its own toString; null values
        // print as null, e.g. Version{code=3, name='null', log='null', apk=null}.
        final StringBuilder sb = new StringBuilder("Version{");
        sb.append("code=").append(code);
        sb.append(", name='").append(name).append('\'');
        sb.append(", log='").append(log).append('\'');
        sb.append(", apk=").append(apk);
        sb.append('}');
        return sb.toString();
    }
}
