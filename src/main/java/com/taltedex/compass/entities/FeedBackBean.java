/*
 * Plain holder for one row of the feedback channel list: a display title, its value text and an
 * icon drawable id. All three are set in the constructor and read through getters.
 */
package com.taltedex.compass.entities;

/**
 * 反馈列表的一项：图标、标题、数量
 */
public class FeedBackBean {

    public String title;
    public String num;
    // 图标的 drawable 资源 id
    public int icon;

    public FeedBackBean(String title, String num, int icon) {
        this.title = title;
        this.num = num;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }

    public int getIcon() {
        return icon;
    }
}
