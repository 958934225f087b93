/*
 * Persists account and sign-in score values in a private SharedPreferences file, with one key
 * constant per value and a matching getter and setter. Each setter writes through apply(), and
 * each getter returns a fixed default when its key is absent. Text-valued scores and
 * integer-valued fields live under separate keys, and clear() wipes every key in the file at once.
 */
package com.teltenex.accounts.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountPreferences {
    /**
     * Public and shared by every accessor below, so code that edits it directly writes into the
     * same file.
     */
    public SharedPreferences pref;
    public static final String name = "account_references";

    public AccountPreferences(Context _context) {
        // The file name comes from name, and MODE_PRIVATE keeps the file readable only by this
        // app's user ID.
        pref = _context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setUseTimeDate(String usetimedate) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        pref.edit().putString(USE_TIME_DATE, usetimedate).apply();
    }

    public static final String USE_TIME_DATE = "use_time_date";

    public String getUseTimeDate() {
        // An unset value reads as an empty string rather than null, so callers cannot tell "never
        // set" from "set to empty".
        return pref.getString(USE_TIME_DATE, "");
    }

    /**
     * Scores are stored as strings, so any arithmetic has to parse them first, and the empty
     * default would fail a numeric parse.
     */
    public static final String TOTAL_SCORE = "totalScore";

    public void setTotalScore(String totalScore) {
        pref.edit().putString(TOTAL_SCORE, totalScore).apply();
    }

    public String getTotalScore() {
        return pref.getString(TOTAL_SCORE, "");
    }

    public static final String TODAY_SCORE = "todayScore";

    public void setTodayScore(String todayScore) {
        pref.edit().putString(TODAY_SCORE, todayScore).apply();
    }

    public String getTodayScore() {
        return pref.getString(TODAY_SCORE, "");
    }

    public static final String WITHDRAW_SCORE = "withdrawScore";

    public void setWithdrawScore(String withdrawScore) {
        pref.edit().putString(WITHDRAW_SCORE, withdrawScore).apply();
    }

    public String getWithdrawScore() {
        return pref.getString(WITHDRAW_SCORE, "");
    }

    public static final String SCORE_UNIT_NAME = "scoreUnitName";

    public void setScoreUnitName(String scoreUnitName) {
        pref.edit().putString(SCORE_UNIT_NAME, scoreUnitName).apply();
    }

    public String getScoreUnitName() {
        return pref.getString(SCORE_UNIT_NAME, "");
    }

    public static final String SCORE_SHIFT_DESC = "scoreShiftDesc";

    public void setScoreShiftDesc(String scoreShiftDesc) {
        pref.edit().putString(SCORE_SHIFT_DESC, scoreShiftDesc).apply();
    }

    public String getScoreShiftDesc() {
        return pref.getString(SCORE_SHIFT_DESC, "");
    }

    /**
     * This key holds an int, and SharedPreferences throws ClassCastException when a key written
     * with another type is read with getInt, so every writer must use putInt.
     */
    public static final String SCORE_LEVEL = "level";

    public void setScoreLevel(int level) {
        pref.edit().putInt(SCORE_LEVEL, level).apply();
    }

    public int getScoreLevel() {
        return pref.getInt(SCORE_LEVEL, 0);
    }

    public static final String SCORE_LEVEL_NAME = "levelName";

    public void setScoreLevelName(String scoreLevelName) {
        pref.edit().putString(SCORE_LEVEL_NAME, scoreLevelName).apply();
    }

    public String getScoreLevelName() {
        return pref.getString(SCORE_LEVEL_NAME, "");
    }

    public static final String SCORE_UNITS_PER_YUAN = "scoreUnitsPerYuan";

    public int getScoreUnitsPerYuan() {
        return pref.getInt(SCORE_UNITS_PER_YUAN, 0);
    }

    public void setScoreUnitsPerYuan(int units) {
        pref.edit().putInt(SCORE_UNITS_PER_YUAN, units).apply();
    }

    public static final String SHOW_SIGN_REWARD_AD = "showSignRewardAD";

    public boolean isShowSignRewardAd() {
        // Defaults to true, so the reward ad counts as shown until false has been saved, and again
        // after clear().
        return pref.getBoolean(SHOW_SIGN_REWARD_AD, true);
    }
    public void setShowSignRewardAd(boolean showSignRewardAd) {
        pref.edit().putBoolean(SHOW_SIGN_REWARD_AD, showSignRewardAd).apply();
    }

    public static final String TODAY_SIGN_SCORE = "todaySignScore";
    public int getTodaySignScore() {
        return pref.getInt(TODAY_SIGN_SCORE, 0);
    }
    public void setTodaySignScore(int todaySignScore) {
        pref.edit().putInt(TODAY_SIGN_SCORE, todaySignScore).apply();
    }

    public static final String TODAY_SIGN_BASE = "todaySignBase";
    public  int getTodaySignBase() {
        return pref.getInt(TODAY_SIGN_BASE, 0);
    }
    public void setTodaySignBase(int todaySignBase) {
        pref.edit().putInt(TODAY_SIGN_BASE, todaySignBase).apply();
    }

    public static final String SIGN_BOOST = "signBoost";
    public int getSignBoost() {
        return pref.getInt(SIGN_BOOST, 0);
    }
    public void setSignBoost(int signBoost) {
        pref.edit().putInt(SIGN_BOOST, signBoost).apply();
    }

    public void clear() {
        // Removes all keys in the file, so every getter falls back to its default: "" for strings,
        // 0 for ints and true for the ad flag.
        pref.edit().clear().apply();
    }
}
