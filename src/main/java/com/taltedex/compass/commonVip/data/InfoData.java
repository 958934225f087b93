/*
 * Plain data holder for one info item: infoType selects whether it shows text content, a text
 * button or an image, and the click and share fields describe what tapping it does.
 */
package com.taltedex.compass.commonVip.data;

public class InfoData {

    /**
     * Values for infoType.
     */
    public static final int INFO_TEXT_CONTENT = 0;
    public static final int INFO_TEXT_BUTTON = 1;
    public static final int INFO_IMAGE_URL = 2;

    /**
     * Values for clickType, matching its field comment: 0 local, 1 network.
     */
    public static final int CLICK_LOCAL_TYPE = 0;
    public static final int CLICK_NET_TYPE = 1;

    /** 类型  */
    public int infoType;
    /** 文本描述  */
    public String textContent;

    /**按钮文字*/
    public String textBtn;
    /** 图片地址  */
    public String imageUrl;



    /**点击类型  0 本地 1 网络*/
    public int clickType;
    /**本地点击类型*/
    public String localType;
    /**点击网址*/
    public String clickUrl;
    /**开启分享*/
    public boolean shareFlag;
    /**分享标题*/
    public String shareTitle;
    /**分享内容*/
    public String shareContent;
    /**分享图标*/
    public String shareLogo;

}
