/*
 * Plain holder for one splash ad source's settings; showAd starts false and the other fields start
 * as null or zero until filled.
 */
package com.taltedex.compass.entities;

public class SplashBannerBean {
    // 渠道号字段
    public String platfrom;
    public String appid;
    public String asid;
    // 展示广告百分比
    public int percent;
    //显示广告标识
    public boolean showAd = false;
    // 生效时长
    public int ctime;
}
