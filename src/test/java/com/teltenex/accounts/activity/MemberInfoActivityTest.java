/*
 * Tests the member screens under Robolectric with AsyncTask work either run inline or held back.
 * MemberInfoActivity shows a stored account's fields and logs out through a confirm dialog.
 * NickActivity refuses nicknames that break its rule. ModifyPhoneNumActivity asks before leaving
 * once a code has been requested. Accounts are saved through MyAccountManager before the activity
 * opens, and receivers on the application record the actions sent.
 */
package com.teltenex.accounts.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MemberInfoActivityTest {

    /**
     * Looks up the row layout first, then the child within it, because the same child ids repeat
     * across rows.
     */
    private static String text(android.view.View root, int row, int id) {
        return ((TextView) root.findViewById(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredAccountWhenServerFailsAndLogoutClearsIt() {
        // Runs AsyncTask work inline, so the account refresh has ended before the views are read.
        // The expected texts are the saved values.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context app = RuntimeEnvironment.getApplication();
        AccountEntity account = new AccountEntity();
        account.setMemberId("42");
        account.setMemberName("xiaoming");
        account.setNickname("小明");
        account.setMobile("13800000000");
        account.setAccessToken("t0k");
        account.setLoginType("member");
        // Sex code 1 must appear as 女 in the sex row.
        account.setSex(1);
        account.setEmptyPwd(false);
        account.setIconUrl("account_head_portrait3");
        new MyAccountManager(app).saveAccount(account);
        final List<String> actions = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter("doudou.action.account.logout"));

        MemberInfoActivity activity = Robolectric.buildActivity(MemberInfoActivity.class).setup().get();
        // Lets UI updates posted during setup land before the fields are read.
        ShadowLooper.idleMainLooper();

        android.view.View root = activity.getWindow().getDecorView();
        assertEquals("xiaoming", text(root, R.id.account_layout, R.id.content_text));
        assertEquals("小明", text(root, R.id.nick_layout, R.id.content_text));
        assertEquals("女", text(root, R.id.sex_layout, R.id.sex_type));
        // With a mobile number saved, the phone row shows it and offers to change the phone and
        // the password. The binding row reads 未绑定.
        assertEquals("13800000000", text(root, R.id.phone_psw_layout, R.id.more_item_right_first_text));
        assertEquals("更换手机", text(root, R.id.phone_psw_layout, R.id.more_item_top_text));
        assertEquals("修改密码", text(root, R.id.phone_psw_layout, R.id.more_item_bottom_text));
        assertEquals("未绑定", text(root, R.id.qq_wx_layout, R.id.more_item_right_first_text));

        // Logout goes through the confirm dialog. Its positive button must clear the stored
        // account, send one logout broadcast and finish the activity.
        activity.findViewById(R.id.save_layout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.custom_dialog_positive).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(MyAccountManager.hasAccount(app));
        assertEquals(1, actions.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nicknameCheckRefusesWhatThePatternRefuses() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NickActivity.class).putExtra("nick", "小明");
        NickActivity activity = Robolectric.buildActivity(NickActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.name);
        String refused = activity.getString(R.string.nick_no_allow);
        // The refused inputs are a single character, one with an underscore, one with an inner
        // space and a 13-character one. Each must open a dialog with the nick_no_allow text. It is
        // dismissed so the next lookup finds the next dialog.
        for (String bad : new String[]{"a", "小_明", "小 明", "1234567890abc"}) {
            name.setText(bad);
            activity.findViewById(R.id.confirm_layout).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The bad input is the assertion message, so a failure names the rejected value.
            assertEquals(bad, refused, ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
            dialog.dismiss();
        }
        // Surrounding spaces pass while an inner space fails, so the input must be trimmed before
        // the pattern check.
        name.setText(" 小明2 ");
        activity.findViewById(R.id.confirm_layout).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        // This dialog has no message view, which marks it as the saving dialog rather than a
        // refusal.
        assertNotEquals(null, saving);
        assertEquals(null, saving.findViewById(R.id.custom_dialog_message));
    }

    @Test
    public void backAfterAskingForACodeAsksFirstAndKeepsThePhoneChangeOpen() {
        // The executor drops every task, so the code request never completes and the screen stays
        // waiting for it.
        ShadowPausedAsyncTask.overrideExecutor(r -> { }); // the code request stays in flight
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPhoneNumActivity.class)
                .putExtra("phone_num", "+86 13800000000");
        ModifyPhoneNumActivity activity = Robolectric.buildActivity(ModifyPhoneNumActivity.class, intent).setup().get();
        activity.findViewById(R.id.verification_btn).performClick();

        // A full back press, key down then key up, since the press is handled on release.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("您确定要放弃更换手机号吗？",
                ((TextView) confirm.findViewById(R.id.custom_dialog_message)).getText().toString());
        // Back must only raise the confirm dialog and leave the phone-change screen open.
        assertFalse(activity.isFinishing());
    }
}
