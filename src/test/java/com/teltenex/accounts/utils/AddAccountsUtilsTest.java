package com.teltenex.accounts.utils;

import android.content.Context;

import com.teltenex.accounts.entities.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddAccountsUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void refused(boolean valid, String message) {
        assertFalse(valid);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputChecksAndTheirMessages() {
        String china = AddAccountsUtils.getSharedprefrencesCountry(context).getPattern();
        assertTrue(AddAccountsUtils.isPhoneNumberValid(context, "13800000000", china));
        refused(AddAccountsUtils.isPhoneNumberValid(context, "", china), "请输入手机号码");
        refused(AddAccountsUtils.isPhoneNumberValid(context, "1380000000", china), "手机号码格式不正确");
        AddAccountsUtils.saveSharedprefrencesCountry(context, new Country("中国香港", "+852", "\\s*[0-9]{8}"));
        String hongKong = AddAccountsUtils.getSharedprefrencesCountry(context).getPattern();
        assertTrue(AddAccountsUtils.isPhoneNumberValid(context, "91234567", hongKong));
        assertFalse(AddAccountsUtils.isPhoneNumberValid(context, "13800000000", hongKong));

        assertTrue(AddAccountsUtils.isSmsCodeValid(context, "123456"));
        refused(AddAccountsUtils.isSmsCodeValid(context, null), "请输入验证码");
        refused(AddAccountsUtils.isSmsCodeValid(context, "12a4"), "验证码格式不正确");

        assertTrue(AddAccountsUtils.isLoginAccountValid(context, "xiaoming"));
        refused(AddAccountsUtils.isLoginAccountValid(context, "  "), "请输入账号");
        assertTrue(AddAccountsUtils.isLoginPasswordValid(context, "abcdef"));
        refused(AddAccountsUtils.isLoginPasswordValid(context, ""), "请输入密码");

        assertTrue(AddAccountsUtils.isPasswordValid(context, "abc123"));
        refused(AddAccountsUtils.isPasswordValid(context, "abc12"), "密码长度为6-24位");
        refused(AddAccountsUtils.isPasswordValid(context, "abcdefg"), "密码需同时包含字母和数字");
        refused(AddAccountsUtils.isPasswordValid(context, "密码abc123"), "密码不能包含中文");
    }
}
