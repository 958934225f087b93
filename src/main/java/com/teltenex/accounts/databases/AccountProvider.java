/*
 * Serves a single SQLite database, opened through DbHelper, as a content provider in which the
 * last URI path segment names the table. query, insert, update and delete pass their arguments
 * straight to that database. On an SQLiteException they print the trace, rerun DbHelper's onCreate
 * against the open database, and return an empty result (null cursor, row id 0 or count 0).
 * applyBatch runs all batched operations inside one database transaction.
 */
package com.teltenex.accounts.databases;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.ArrayList;

public class AccountProvider extends ContentProvider {

    public static final String PACKAGENAME = "com.taltedex.compass";

    public static final String AUTHORITY = PACKAGENAME
            + ".accounts.provider.database";
    /**
     * Appending a table name to this prefix makes that name the last path segment, which every
     * method uses as its table.
     */
    public static final String CONTENT_URI = "content://" + AUTHORITY
            + "/name/";

    public SQLiteDatabase database;


    /**
     * The annotation is needed because disableWriteAheadLogging exists only from API 16. Returning
     * false when the database cannot be opened marks the provider as failed to start.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onCreate() {
        try {
            database = new DbHelper(getContext()).getWritableDatabase();
            if (database != null) {
                database.disableWriteAheadLogging();
                return true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String tableName = uri.getLastPathSegment();
        Cursor c = null;
        try {
            c = database.query(tableName, projection, selection, selectionArgs,
                    null, null, sortOrder);
        } catch (SQLiteException e) {
            e.printStackTrace();
            // Reruns DbHelper's table-creation step on the live database; the failed query is not
            // retried, so the caller gets a null cursor.
            new DbHelper(getContext()).onCreate(database);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = uri.getLastPathSegment();
        long rowID = 0;
        try {
            rowID = database.insert(tableName, null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();
            new DbHelper(getContext()).onCreate(database);
        }
        // The returned Uri holds only the row id, not the content URI. For example, row 7 gives
        // "7", a failed insert gives "-1" (SQLiteDatabase.insert's error value), and an exception
        // gives "0".
        Uri insertUri = Uri.parse("" + rowID);
        return insertUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        int count = 0;
        String tableName = uri.getLastPathSegment();
        try {
            count = database.update(tableName, values, where, whereArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
            new DbHelper(getContext()).onCreate(database);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = 0;
        String tableName = uri.getLastPathSegment();
        try {
            count = database.delete(tableName, where, whereArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
            new DbHelper(getContext()).onCreate(database);
        }
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // super.applyBatch dispatches each operation to this provider's own insert, update or
        // delete, so all of them share this transaction. If anything throws out of the loop,
        // setTransactionSuccessful is skipped and endTransaction rolls back every operation.
        database.beginTransaction();
        ContentProviderResult[] results = null;
        try {
            results = super.applyBatch(operations);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return results;
    }

    /**
     * Gives callers direct access to the same database instance, outside the provider's
     * table-from-URI routing and exception handling.
     */
    public SQLiteDatabase getDb() {
        return database;
    }

}
