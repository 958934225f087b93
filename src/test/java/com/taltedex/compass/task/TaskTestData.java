/*
 * Writes an account and its score preferences in one call, so each task screen test starts from
 * the same stored state.
 */
package com.taltedex.compass.task;

import android.content.Context;

import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.preferences.AccountPreferences;

/**
 * A logged-in account as MyAccountManager.getUserInfo leaves it: the account row and its score
 * preferences.
 */
class TaskTestData {

    /**
     * Uses a fixed member id and token with the given nickname, and the unit name is always 豆豆,
     * which the screens show in labels. unitsPerYuan is score per yuan, so 100 turns 250 into
     * 2.50.
     */
    static void saveAccount(Context context, String nickname, String totalScore, String withdrawScore, int unitsPerYuan) {
        AccountEntity account = new AccountEntity();
        account.setMemberId("m1");
        account.setAccessToken("token");
        account.setNickname(nickname);
        new MyAccountManager(context).saveAccount(account);
        AccountPreferences preferences = new AccountPreferences(context);
        preferences.setScoreUnitName("豆豆");
        preferences.setTotalScore(totalScore);
        preferences.setWithdrawScore(withdrawScore);
        preferences.setScoreUnitsPerYuan(unitsPerYuan);
    }
}
