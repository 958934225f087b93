/*
 * Mutable share settings; every field starts as an empty string or false, except shareName, which
 * starts as null.
 */
package com.taltedex.compass.entities;

public class ShareConfig {

    // 分享标志
    public boolean shareFlag = false;

    // 分享链接标题
    public String shareTitle = "";

    // 分享内容
    public String shareContent = "";

    // 分享logo地址
    public String shareLogoUrl = "";

    // 分享页面名号
    public String shareName;

}
