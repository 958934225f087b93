/*
 * Checks that AESUtils, given a random 16-character key, turns text into something different made
 * only of URL-safe Base64 characters. That output must decrypt back exactly, and a different key
 * must not give the plain text back.
 */
package com.teltenex.accounts.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AESUtilsTest {

    @Test
    public void roundTripWithRandomKeyAndFormSafeOutput() {
        String key = SecureRandomUtil.getRandom(16);
        assertEquals(16, key.length());
        // The Chinese characters check that multi-byte UTF-8 text survives the round trip.
        String data = "access_token=t0k&nickname=小明&sex=1&appId=9&v=101";

        String paramd = AESUtils.encrypt(data, key);
        assertNotEquals(data, paramd);
        // sent unencoded as "key=...&paramd=<paramd>"
        assertTrue(paramd, paramd.matches("[A-Za-z0-9_-]+"));
        assertEquals(data, AESUtils.decrypt(paramd, key));

        assertNotEquals(data, AESUtils.decrypt(paramd, SecureRandomUtil.getRandom(16)));
    }
}
