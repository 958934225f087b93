/*
 * Describes one task entry decoded by Gson, with each annotated field bound to the JSON key of the
 * same name. It pairs display text and an image with reward details (score type and amount), an
 * optional app package and click URL, an invite code, timing values and ad placement fields, plus
 * a local download flag. The fields are public and also have getters and setters, so both routes
 * read and write the same state.
 */
package com.taltedex.compass.task.entities;

import com.google.gson.annotations.SerializedName;

public class TaskItem {

    @SerializedName("taskId")
    public String taskId;

    @SerializedName("title")
    public String title;

    @SerializedName("textBtn")
    public String textBtn;

    @SerializedName("imageUrl")
    public String imageUrl;

    /**
     * A Boolean object rather than a primitive, so it stays null when the key is missing, and
     * unboxing getDone() straight into a condition would then throw NullPointerException.
     */
    @SerializedName("done")
    public Boolean done;

    @SerializedName("scoreType")
    public String scoreType;

    /**
     * Primitive ints such as this one stay 0 when the JSON leaves out the key, so a zero cannot be
     * told apart from a missing value.
     */
    @SerializedName("scoreNum")
    public int scoreNum;

    @SerializedName("mediaType")
    public String mediaType;

    @SerializedName("appPkg")
    public String appPkg;

    @SerializedName("clickUrl")
    public String clickUrl;

    @SerializedName("content")
    public String content;

    @SerializedName("inviteCode")
   public String inviteCode;

    @SerializedName("effectTime")
   public int  effectTime;

    @SerializedName("adType")
    public int adType;

    @SerializedName("adPosition")
    public String adPosition;

    @SerializedName("adReqAct")
    public int adReqAct;

    public Boolean isDownloading=false;

    /**
     * Kept as a raw string in whatever format the server sends, and nothing here parses it.
     */
    @SerializedName("nextDoTime")
    public String nextDoTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getScoreType() {
        return scoreType;
    }

    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

    public int getScoreNum() {
        return scoreNum;
    }

    public void setScoreNum(int scoreNum) {
        this.scoreNum = scoreNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTextBtn() {
        return textBtn;
    }

    public void setTextBtn(String textBtn) {
        this.textBtn = textBtn;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getAppPkg() {
        return appPkg;
    }

    public void setAppPkg(String appPkg) {
        this.appPkg = appPkg;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Boolean getDone() {
        return done;
    }

    public void setDone(Boolean done) {
        this.done = done;
    }

    public int getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(int effectTime) {
        this.effectTime = effectTime;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public int getAdReqAct() {
        return adReqAct;
    }

    public void setAdReqAct(int adReqAct) {
        this.adReqAct = adReqAct;
    }

    /**
     * Accessor pair for isDownloading; the setter accepts null, which would replace the false
     * default.
     */
    public Boolean getDownloading() {
        return isDownloading;
    }

    public void setDownloading(Boolean downloading) {
        isDownloading = downloading;
    }

    public String getNextDoTime() {
        return nextDoTime;
    }

    public void setNextDoTime(String nextDoTime) {
        this.nextDoTime = nextDoTime;
    }
}
