/*
 * Checks that AccountEntity turns removeAdDay into a VIP deadline, which is compared with the
 * current time. Accepted forms are epoch milliseconds, a date-time, or a bare date.
 */
package com.teltenex.accounts.entities;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountEntityTest {

    /**
     * VIP holds only when the deadline is strictly after the moment of the check.
     */
    private static boolean isVip(String removeAdDay) {
        AccountEntity account = new AccountEntity();
        account.setRemoveAdDay(removeAdDay);
        return account.getVipDeadLine() > System.currentTimeMillis();
    }

    @Test
    public void vipOnlyWhileRemoveAdDayLiesAhead() {
        long day = 24 * 60 * 60 * 1000L;
        long now = System.currentTimeMillis();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        assertTrue(isVip(String.valueOf(now + day)));
        assertTrue(isVip(time.format(new Date(now + 60 * 60 * 1000L))));
        // Today's date at 00:00 is already past, so a bare date must count through the end of that
        // day.
        assertTrue(isVip(date.format(new Date(now))));          // through the end of today

        assertFalse(isVip(String.valueOf(now - 1000)));
        assertFalse(isVip(time.format(new Date(now - 60 * 60 * 1000L))));
        assertFalse(isVip(date.format(new Date(now - day))));
        // Null, empty and non-date text must all give a deadline that is not after now.
        assertFalse(isVip(null));
        assertFalse(isVip(""));
        assertFalse(isVip("永久"));
    }
}
