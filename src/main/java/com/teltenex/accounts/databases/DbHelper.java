/*
 * Creates and opens the local SQLite database that holds account rows through SQLiteOpenHelper.
 * The first open of a database that does not exist yet runs onCreate, which executes the single
 * create statement for the account table built from AccountColumns.
 */
package com.teltenex.accounts.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存账户信息的数据库
 */
public class DbHelper  extends SQLiteOpenHelper {
    public Context mContext;

    /**
     * SQLiteOpenHelper compares this with the version stored in the database file; raising it
     * makes onUpgrade run on existing databases, while onCreate runs only for a new one.
     */
    public static final int DATABASE_VERSION = 1;

    public static final String DATABASE_NAME = "ddnAccount";

    /**
     * IF NOT EXISTS makes the statement a no-op when the table is already there; a row inserted
     * with few values gets null text, 0 for expiresIn, loginTime, modifiedAccount and newCreated,
     * 2 for sex and 1 for emptyPwd.
     */
    public static final String TABLE_CREATE_ACCOUNT = "create table if not exists "
            + AccountColumns.TABLE_NAME
            + " ( " + AccountColumns._ID + " integer primary key autoincrement, " +
            AccountColumns.ACCOUNT_MENBER_ID + " text default null, " +
            AccountColumns.ACCOUNT_MENBER_NAME + " text default null, " +
            AccountColumns.ACCOUNT_NICKNAME + " text default null, " +
            AccountColumns.ACCOUNT_PASSWORD + " text default null, " +
            AccountColumns.ACCOUNT_EMAIL + " text default null, " +
            AccountColumns.ACCOUNT_MOBILE + " text default null, " +
            AccountColumns.ACCOUNT_LOGIN_TYPE + " text default null, " +
            AccountColumns.ACCOUNT_ICON_URL + " text default null, " +
            AccountColumns.REMOVE_AD_DAY + " text default null, " +
            AccountColumns.ACCOUNT_QQ_OPENID + " text default null, " +
            AccountColumns.ACCOUNT_QQ_NAME + " text default null, " +
            AccountColumns.ACCOUNT_QQBIND + " text default null, " +
            AccountColumns.ACCOUNT_WX_OPENID + " text default null, " +
            AccountColumns.ACCOUNT_WX_NAME + " text default null, " +
            AccountColumns.ACCOUNT_WXBIND + " text default null, " +
            AccountColumns.ACCESS_TOKEN + " text default null, " +
            AccountColumns.ACCOUNT_TOKEN_TYPE + " text default null, " +
            AccountColumns.ACCOUNT_EXPIRESIN + " integer default 0, " +
            AccountColumns.ACCOUNT_LOGIN_TIME + " integer default 0, " +
            AccountColumns.ACCOUNT_SCOPE + " text default null, " +
            AccountColumns.ACCOUNT_SEX + " integer default 2, " +
            AccountColumns.ACCOUNT_MODIFIED_ACCOUNT + " integer default 0, " +
            AccountColumns.ACCOUNT_EMPTY_PWD + " integer default 1, " +
            AccountColumns.ACCOUNT_NEW_CREATED + " integer default 0, " +
            AccountColumns.ACCOUNT_THEME_IDS + " text default null);";
    public DbHelper(Context context) {
        // The null argument selects the default cursor factory; the file is not opened until a
        // readable or writable database is requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE_ACCOUNT);
    }

    /**
     * The body is empty, so a version bump leaves existing tables and columns as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
