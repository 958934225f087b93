/*
 * Holds one signed-in account as plain public fields with getters and setters. These cover profile
 * and login data, QQ and WeChat binding data, the token returned at login, and score figures. Only
 * getVipDeadLine computes anything: it turns the free-form removeAdDay string into epoch
 * milliseconds that callers can compare with the current time.
 */
package com.teltenex.accounts.entities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 账户信息：account表的一行，加上积分偏好设置里的积分字段
 */
public class AccountEntity {

    public String memberId;
    public String memberName;
    public String nickname;
    public String password;
    public String email;
    public String mobile;
    public String loginType;
    public String iconUrl;
    /**
     * 该账号去除广告（会员）的截止时间
     */
    public String removeAdDay;
    public String qqOpenId;
    public String qqName;
    public String qqBind;
    public String wxOpenId;
    public String wxName;
    public String wxBind;
    public String accessToken;
    public String tokenType;
    public int expiresIn;
    public long loginTime;
    public String scope;
    public int sex = 2;
    public boolean modifiedAccount;
    /**
     * Starts true, so a new entity reports an empty password until a setter or loader changes it.
     */
    public boolean emptyPwd = true;
    public boolean newCreated;
    public String themeIds;
    public String modifiedAccountHit;

    // 积分（保存在AccountPreferences）
    public String scoreUnitName;
    public String scoreShiftDesc;
    public String todayScore;
    public String totalScore;
    public String withdrawScore;
    /**
     * Stays 0 until a value is loaded.
     */
    public int scoreUnitsPerYuan;

    /**
     * The no-argument constructor leaves every field at its declared default, so an object can be
     * made first and filled through the setters or by field name.
     */
    public AccountEntity() {
    }

    /**
     * 会员截止时间（毫秒），由removeAdDay得出：毫秒数，或日期"yyyy-MM-dd HH:mm:ss"，
     * 或"yyyy-MM-dd"（到当天结束）。没有或无法识别时为0，即不是会员。
     */
    public long getVipDeadLine() {
        // Null, blank and unreadable values all give 0, which the method's contract treats as no
        // membership.
        if (removeAdDay == null) {
            return 0;
        }
        String day = removeAdDay.trim();
        if (day.length() == 0) {
            return 0;
        }
        // A string of digits only is taken as epoch milliseconds as it stands; for example, "1500"
        // gives 1500.
        if (day.matches("\\d+")) {
            return Long.parseLong(day);
        }
        try {
            // Date and time are read in the device's default time zone; Locale.CHINA only selects
            // the locale's symbols. Text without a time part fails this pattern with
            // ParseException and falls through to the date-only form.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(day).getTime();
        } catch (ParseException e) {
            // 只有日期
        }
        try {
            // A bare date counts to the end of that day: the start of the day plus 86,400,000 ms
            // (24 × 60 × 60 × 1000), which is the next midnight.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day).getTime() + 24 * 60 * 60 * 1000L;
        } catch (ParseException e) {
            // Anything matching neither pattern ends here as 0.
            return 0;
        }
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getRemoveAdDay() {
        return removeAdDay;
    }

    public void setRemoveAdDay(String removeAdDay) {
        this.removeAdDay = removeAdDay;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public String getQqName() {
        return qqName;
    }

    public void setQqName(String qqName) {
        this.qqName = qqName;
    }

    public String getQqBind() {
        return qqBind;
    }

    public void setQqBind(String qqBind) {
        this.qqBind = qqBind;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getWxName() {
        return wxName;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }

    public String getWxBind() {
        return wxBind;
    }

    public void setWxBind(String wxBind) {
        this.wxBind = wxBind;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean getModifiedAccount() {
        return modifiedAccount;
    }

    public void setModifiedAccount(boolean modifiedAccount) {
        this.modifiedAccount = modifiedAccount;
    }

    public boolean getEmptyPwd() {
        return emptyPwd;
    }

    public void setEmptyPwd(boolean emptyPwd) {
        this.emptyPwd = emptyPwd;
    }

    public boolean getNewCreated() {
        return newCreated;
    }

    public void setNewCreated(boolean newCreated) {
        this.newCreated = newCreated;
    }

    public String getThemeIds() {
        return themeIds;
    }

    public void setThemeIds(String themeIds) {
        this.themeIds = themeIds;
    }

    public String getModifiedAccountHit() {
        return modifiedAccountHit;
    }

    public void setModifiedAccountHit(String modifiedAccountHit) {
        this.modifiedAccountHit = modifiedAccountHit;
    }

    public String getScoreUnitName() {
        return scoreUnitName;
    }

    public void setScoreUnitName(String scoreUnitName) {
        this.scoreUnitName = scoreUnitName;
    }

    public String getScoreShiftDesc() {
        return scoreShiftDesc;
    }

    public void setScoreShiftDesc(String scoreShiftDesc) {
        this.scoreShiftDesc = scoreShiftDesc;
    }

    public String getTodayScore() {
        return todayScore;
    }

    public void setTodayScore(String todayScore) {
        this.todayScore = todayScore;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getWithdrawScore() {
        return withdrawScore;
    }

    public void setWithdrawScore(String withdrawScore) {
        this.withdrawScore = withdrawScore;
    }

    public int getScoreUnitsPerYuan() {
        return scoreUnitsPerYuan;
    }

    public void setScoreUnitsPerYuan(int scoreUnitsPerYuan) {
        this.scoreUnitsPerYuan = scoreUnitsPerYuan;
    }
}
