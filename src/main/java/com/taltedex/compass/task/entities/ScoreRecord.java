package com.taltedex.compass.task.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One score record from the getScoreRecords response, filled by Gson. type is also the row's view
 * type in ScoreDetailedItemAdapter: server records are rows (1), the month headers the screen adds
 * are 0.
 */
public class ScoreRecord {

    @SerializedName("id")
    public long id;

    /**
     * Epoch milliseconds.
     */
    @SerializedName("createTime")
    public long createTime;

    @SerializedName("scoreType")
    public String scoreType;

    @SerializedName("text")
    public String text;

    @SerializedName("scoreNum")
    public int scoreNum;

    /**
     * 4 marks a voided record, shown grey and struck through.
     */
    @SerializedName("status")
    public int status;

    public int type = 1;

    public String getIdAsString() {
        return String.valueOf(id);
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getScoreType() {
        return scoreType;
    }

    public String getText() {
        return text;
    }

    public int getScoreNum() {
        return scoreNum;
    }

    public int getStatus() {
        return status;
    }
}
