/*
 * Registers AccountProvider under Robolectric and inserts one account row through a
 * ContentResolver. It then queries the table to check that the nickname column reads back what was
 * written.
 */
package com.teltenex.accounts.databases;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountProviderTest {

    @Test
    public void storesAndReadsAnAccountRow() {
        Robolectric.setupContentProvider(AccountProvider.class, AccountProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The table name is appended straight onto CONTENT_URI with no separator added here, so
        // the resulting path depends on how CONTENT_URI ends.
        Uri uri = Uri.parse(AccountProvider.CONTENT_URI + AccountColumns.TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put(AccountColumns.ACCOUNT_MENBER_ID, "42");
        values.put(AccountColumns.ACCOUNT_NICKNAME, "小明");
        resolver.insert(uri, values);
        // try-with-resources closes the cursor. moveToFirst returning false would mean the insert
        // left no readable row.
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("小明", c.getString(c.getColumnIndex(AccountColumns.ACCOUNT_NICKNAME)));
        }
    }
}
