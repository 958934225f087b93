/*
 * Plain data holder for one self-run ad, with text, image, package name, download, event and
 * redirect URLs, and integer type and rate values.
 */
package com.taltedex.compass.entities;

/*广告的实体类*/
public class SelfAdData {
    public String title;
    public String apkUrl;
    public String eventUrl;
    public String events;
    public int operationType;
    public int autoRate;
    //下载广告图片
    public String imgUrl;
    //运行的包名
    public String apkname;
    public String redirectUrl;
    public int redirectAutoRate;
}
