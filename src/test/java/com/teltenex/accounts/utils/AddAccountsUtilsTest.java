/*
 * Covers three parts of AddAccountsUtils under Robolectric. First come the input checks, each of
 * which gives false and shows a toast with its reason, read back through ShadowToast. Then a toast
 * sent from a thread with no looper, and then getSmsContent watching the SMS content URI for a
 * VerifyCodeView. The phone checks take their pattern from the country stored in shared
 * preferences, so saving a country changes which numbers pass.
 */
package com.teltenex.accounts.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.teltenex.accounts.R;

import com.teltenex.accounts.entities.Country;
import com.teltenex.accounts.view.VerifyCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddAccountsUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Pairs a failed check with the text of the most recent toast, so each refusal must show its
     * own message.
     */
    private void refused(boolean valid, String message) {
        assertFalse(valid);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputChecksAndTheirMessages() {
        // With no country saved yet, the stored default's pattern must accept the 11-digit
        // 13800000000 and refuse the 10-digit 1380000000.
        String china = AddAccountsUtils.getSharedprefrencesCountry(context).getPattern();
        assertTrue(AddAccountsUtils.isPhoneNumberValid(context, "13800000000", china));
        refused(AddAccountsUtils.isPhoneNumberValid(context, "", china), "请输入手机号码");
        refused(AddAccountsUtils.isPhoneNumberValid(context, "1380000000", china), "手机号码格式不正确");
        // The Hong Kong pattern allows leading whitespace and then exactly eight digits, so
        // 91234567 passes and the 11-digit mainland number fails.
        AddAccountsUtils.saveSharedprefrencesCountry(context, new Country("中国香港", "+852", "\\s*[0-9]{8}"));
        String hongKong = AddAccountsUtils.getSharedprefrencesCountry(context).getPattern();
        assertTrue(AddAccountsUtils.isPhoneNumberValid(context, "91234567", hongKong));
        assertFalse(AddAccountsUtils.isPhoneNumberValid(context, "13800000000", hongKong));

        assertTrue(AddAccountsUtils.isSmsCodeValid(context, "123456"));
        // A null code must be refused with the empty-input message rather than throwing.
        refused(AddAccountsUtils.isSmsCodeValid(context, null), "请输入验证码");
        refused(AddAccountsUtils.isSmsCodeValid(context, "12a4"), "验证码格式不正确");

        assertTrue(AddAccountsUtils.isLoginAccountValid(context, "xiaoming"));
        // Whitespace only counts as no account at all.
        refused(AddAccountsUtils.isLoginAccountValid(context, "  "), "请输入账号");
        assertTrue(AddAccountsUtils.isLoginPasswordValid(context, "abcdef"));
        refused(AddAccountsUtils.isLoginPasswordValid(context, ""), "请输入密码");

        assertTrue(AddAccountsUtils.isPasswordValid(context, "abc123"));
        // abc12 has five characters, below the minimum of 6. abcdefg has the length but no digit.
        // The Chinese-prefixed case has letters, digits and length, so only the Chinese check can
        // refuse it.
        refused(AddAccountsUtils.isPasswordValid(context, "abc12"), "密码长度为6-24位");
        refused(AddAccountsUtils.isPasswordValid(context, "abcdefg"), "密码需同时包含字母和数字");
        refused(AddAccountsUtils.isPasswordValid(context, "密码abc123"), "密码不能包含中文");
    }

    @Test
    public void aToastFromAWorkerThreadLetsTheThreadEnd() throws Exception {
        // The worker has no Looper of its own, and the test expects the toast to be handed to the
        // main thread so the worker returns within 2 seconds.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showNonUIToast(context, R.string.no_network);
            }
        });
        worker.start();
        worker.join(2000);
        assertFalse(worker.isAlive());
        // The toast only exists once the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSmsWatchIsOneAtATimeAndEndsWithThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        VerifyCodeView codeView = new VerifyCodeView(page, null);
        page.setContentView(codeView);
        Uri sms = Uri.parse("content://sms/");
        AddAccountsUtils.getSmsContent(page, codeView);
        AddAccountsUtils.getSmsContent(page, codeView);
        assertEquals(1, shadowOf(page.getContentResolver()).getContentObservers(sms).size());
        // Replacing the page's content detaches codeView, which is expected to unregister the
        // observer.
        page.setContentView(new TextView(page));
        assertEquals(0, shadowOf(page.getContentResolver()).getContentObservers(sms).size());
    }
}
