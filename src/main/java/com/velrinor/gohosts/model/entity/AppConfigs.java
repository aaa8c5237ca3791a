/*
 * Holds four boolean ad switches as a BmobObject subclass, so it can travel through the Bmob SDK
 * like the other entities here; each plain getter and setter reads or writes one flag.
 */
package com.velrinor.gohosts.model.entity;

import cn.bmob.v3.BmobObject;

/**
 * app配置数据
 */
public class AppConfigs extends BmobObject {

    /**
     * Every flag is a primitive, so an instance is false for each switch until a setter or loaded
     * data changes it.
     */
    private boolean enableAppWallAD;
    private boolean enableBannerAD;
    private boolean enableBanner2AD;
    private boolean enableShakeAD;

    public boolean isEnableAppWallAD() {
        return enableAppWallAD;
    }

    public boolean isEnableBanner2AD() {
        return enableBanner2AD;
    }

    public boolean isEnableBannerAD() {
        return enableBannerAD;
    }

    public boolean isEnableShakeAD() {
        return enableShakeAD;
    }

    public void setEnableAppWallAD(boolean enableAppWallAD) {
        this.enableAppWallAD = enableAppWallAD;
    }

    public void setEnableBanner2AD(boolean enableBanner2AD) {
        this.enableBanner2AD = enableBanner2AD;
    }

    public void setEnableBannerAD(boolean enableBannerAD) {
        this.enableBannerAD = enableBannerAD;
    }

    public void setEnableShakeAD(boolean enableShakeAD) {
        this.enableShakeAD = enableShakeAD;
    }
}
