/*
 * Gson-mapped model of a sign-in summary: consecutive and total sign-in counts, default and total
 * score, today's value as text, and a per-day MonthData list. Each @SerializedName key equals its
 * field name, so Gson reads and writes each JSON key straight into the public field of that name.
 * The getters and setters only expose those same fields and add no checks.
 */
package com.taltedex.compass.task.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignInData {

    @SerializedName("conSignIn")
    public int conSignIn;

    @SerializedName("defSignInScore")
    public int defSignInScore;

    @SerializedName("today")
    public String today;

    @SerializedName("totalScore")
    public int totalScore;

    @SerializedName("totalSignIn")
    public int totalSignIn;

    /**
     * Gson leaves this null when the key is absent from the JSON, so callers must check before
     * iterating.
     */
    @SerializedName("monthData")
    public List<MonthData> monthData;


    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getTotalSignIn() {
        return totalSignIn;
    }

    public void setTotalSignIn(int totalSignIn) {
        this.totalSignIn = totalSignIn;
    }

    public int getConSignIn() {
        return conSignIn;
    }

    public void setConSignIn(int conSignIn) {
        this.conSignIn = conSignIn;
    }

    public int getDefSignInScore() {
        return defSignInScore;
    }

    public void setDefSignInScore(int defSignInScore) {
        this.defSignInScore = defSignInScore;
    }

    /**
     * Returns the stored list itself, so changes made by callers alter this object.
     */
    public List<MonthData> getMonthData() {
        return monthData;
    }

    /**
     * Keeps the caller's list reference as is, without copying it.
     */
    public void setMonthData(List<MonthData> monthData) {
        this.monthData = monthData;
    }

    /**
     * As a non-static inner class, a MonthData built in code needs an enclosing SignInData
     * instance, as in outer.new MonthData().
     */
    public class MonthData {

        @SerializedName("day")
        public String day;

        /**
         * Held as an int rather than a boolean, so it keeps whatever number the JSON carries.
         */
        @SerializedName("signed")
        public int signed;

        @SerializedName("score")
        public int score;

        @SerializedName("icon")
        public String icon;

        @SerializedName("gainScore")
        public int gainScore;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public int getSigned() {
            return signed;
        }

        public void setSigned(int signed) {
            this.signed = signed;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getGainScore() {
            return gainScore;
        }

        public void setGainScore(int gainScore) {
            this.gainScore = gainScore;
        }
    }
}
