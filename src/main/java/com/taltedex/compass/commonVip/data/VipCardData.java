/*
 * Plain data holder for one purchasable VIP product, with price as a long, a selection flag and a
 * feedback link.
 */
package com.taltedex.compass.commonVip.data;

public class VipCardData {

    /**商品id*/
    public String productId;
    /**商品title*/
    public String title;
    /**商品图片url*/
    public String url;
    /**商品需要付款的金额*/
    public long price;
    /**判断是否已经选中*/
    public boolean selectFlag;
    /** 关闭广告次数 */
    public int removeAdType;
    /** 反馈问题网址  */
    public String feedBackUrl;
}
