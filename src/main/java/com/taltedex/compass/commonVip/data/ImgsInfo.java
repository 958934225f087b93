package com.taltedex.compass.commonVip.data;

/**
 * One image entry for VipIntegralImgsAdapter. A clickType of 0 adds the light sweep.
 */
public class ImgsInfo {

    /**图片地址*/
    public String imageUrl;
    /**标题*/
    public String title;
    /**点击网址*/
    public String clickUrl;
    /**点击类型  0 本地 1 网络*/
    public int clickType;
    /**本地点击类型*/
    public String localType;
    /**开启分享*/
    public boolean shareFlag;
    /**分享标题*/
    public String shareTitle;
    /**分享内容*/
    public String shareContent;
    /**分享图标*/
    public String shareLogo;
}
