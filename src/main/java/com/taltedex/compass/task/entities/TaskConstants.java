/*
 * Holds fixed values shared by the task code: integer codes, task-kind names and request URLs.
 * Most endpoint URLs are built by appending a path to a base taken from GlobalAttributes, while
 * the ad and page URLs are complete addresses written out in full.
 */
package com.taltedex.compass.task.entities;

import com.teltenex.accounts.entities.GlobalAttributes;

public class TaskConstants {


    /**
     * Distinct codes 1 to 3 for score categories, so a new category needs a value not already in
     * use.
     */
    public final static int SCORE_ALL_TYPE=1;
    public final static int SCORE_GAIN_TYPE=2;
    public final static int SCORE_CONSUME_TYPE=3;

    public final static String EXCHANGE = "Exchange";
    public final static String SHARE_APP = "ShareApp";
    public final static String INVITE_JOIN = "InviteJoin";
    public final static String DOWNLOAD_APP = "DownloadApp";
    public final static String OPEN_WEB = "OpenWeb";
    /**
     * The constant is named REWARD but its value is "Advertising", so any string match has to use
     * that value.
     */
    public final static String REWARD = "Advertising";
    public final static String SIGN_IN = "SignIn";
    public final static String WITHDRAW = "Withdraw";

    public final static int MEMBER_CARD_TYPE=1;
    public final static int THEME_TYPE=2;
    public final static int WITHDRAWAL_TYPE=3;


     /**
      * Read once when this class is initialised, and every endpoint built from it below is
      * concatenated at the same time, so each final URL keeps the base it saw then.
      */
     public final static String MAPI_URL = GlobalAttributes.MAPI_URL;

    public final static String SIGN_IN_URL=MAPI_URL+"/auth/api/signIn";
    public final static String GET_SIGN_IN_DATA_URL=MAPI_URL+"/auth/api/getSignInData";
    public final static String GET_MEMBERS_TASKS_URL=MAPI_URL+"/auth/api/getMemberTasks";
    public final static String APPLY_MEMBER_TASK_URL=MAPI_URL+"/auth/api/applyMemberTask";
    public final static String GET_SCORE_RECORDS_URL=MAPI_URL+"/auth/api/getScoreRecords";
    public final static String GET_EXCHANGE_PRODUCT_URL=MAPI_URL+"/auth/api/exchangeProduct";
    public final static String GET_ALI_AUTH_CODE_URL=MAPI_URL+"/auth/api/getAliAuthCode";
    public final static String GET_ALI_USER_INFO_URL=MAPI_URL+"/auth/api/getAliUserInfo";

    public static final String GET_AD_INFO_URL="https://www.appvendor.example/ddn_app/selectAdPlaceInfo";
    public static final String GET_AD_INFO_TEST_URL="http://192.168.1.142:8180/ddn_app/selectAdPlaceInfo";
    public static final String SCORE_RULE_URL="http://www.appvendor.example/ddn/scoreRule.html";
    public static final String SHIFT_DESC_URL="http://www.appvendor.example/ddn/shiftDesc.html";

    /**
     * Returns GET_AD_INFO_URL rather than the test address, so callers that go through this method
     * reach the first host.
     */
    public static String getAdInfoUrl(){
        return GET_AD_INFO_URL;
    }


    public final static String SHARE_FRIST_URL=MAPI_URL+"/auth/api/inviteActive";

}
