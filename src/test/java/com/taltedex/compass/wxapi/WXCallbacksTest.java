/*
 * Drives the WeChat entry activities with responses packed the way the WeChat SDK delivers them,
 * and checks what each activity does. The pay entry sets its static payResult or payFail flag, and
 * the share entry shows a toast chosen by the error code. A denied login broadcasts the
 * login-failure action. Each case is expected to finish the activity during setup.
 */
package com.taltedex.compass.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.taltedex.compass.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXCallbacksTest {

    /** The intent WeChat sends back to an entry activity, built by the SDK's own sender. */
    private static Intent fromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The response is written into the bundle, so the entry activity reads it back the same
        // way a real callback would arrive.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Under Robolectric the SDK's startActivity is recorded rather than launched, so the next
        // started activity is the intent to hand to buildActivity.
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return intent;
    }

    private static boolean payOutcome(int errCode) {
        // Both flags are static and shared across tests, so they are cleared first. Otherwise a
        // true left from an earlier call would hide this call's outcome.
        WXPayEntryActivity.payResult = false;
        WXPayEntryActivity.payFail = false;
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Activity activity = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, resp)).setup().get();
        // Handling any pay response must finish the entry activity within setup.
        assertTrue(activity.isFinishing());
        return WXPayEntryActivity.payResult;
    }

    @Test
    public void payResponseSetsTheFlagBuyMemberActivityReads() {
        // ERR_OK gives payResult true and leaves payFail false. A cancel gives payResult false and
        // sets payFail.
        assertTrue(payOutcome(BaseResp.ErrCode.ERR_OK));
        assertFalse(WXPayEntryActivity.payFail);

        assertFalse(payOutcome(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertTrue(WXPayEntryActivity.payFail);
        // Resets the static flag so it cannot carry into other tests run in the same JVM.
        WXPayEntryActivity.payFail = false;
    }

    @Test
    public void shareResponseShowsItsToast() {
        // The same response object is reused with only errCode changed. Each build gets a fresh
        // intent from fromWeChat.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Activity activity = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class, resp)).setup().get();
        // A cancel maps to errcode_cancel, and ERR_SENT_FAILED falls to errcode_unknown.
        assertEquals(activity.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        activity = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class, resp)).setup().get();
        assertEquals(activity.getString(R.string.errcode_unknown), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedLoginBroadcastsTheFailureTheLoginScreenWaitsFor() {
        final List<String> actions = new ArrayList<>();
        // Records each broadcast carrying the login-failure action. Exactly one must arrive.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter("doudou.action.account.login.fail"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        Activity activity = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class, resp)).setup().get();
        // Broadcasts are delivered through the main looper, so it is idled before the receiver's
        // list is checked.
        shadowOf(getMainLooper()).idle();

        assertEquals(Collections.singletonList("doudou.action.account.login.fail"), actions);
        assertEquals(activity.getString(R.string.errcode_deny), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
