/*
 * Tests LoginActivity under Robolectric through its MainlandLoginView and its view container.
 * Field checks and the agreement checkbox block login, and a well-formed login reaches the server
 * and takes the failure path. Back buttons and page switches move between login, register,
 * find-password and country selection. Picking a country updates the overseas login view and the
 * stored preference. Setup builds a fresh activity per test and keeps its login view for the
 * helpers to tap.
 */
package com.teltenex.accounts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.AddAccountsUtils;
import com.teltenex.accounts.view.FindPwdByMobileView;
import com.teltenex.accounts.view.MainlandLoginView;
import com.teltenex.accounts.view.SelectCountriesItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;
    private MainlandLoginView login;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login = activity.mLoginView;
    }

    /**
     * Only VISIBLE counts as shown; GONE and INVISIBLE both read as hidden.
     */
    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the latest toast, which may be one left over from an earlier tap if this tap showed
     * none.
     */
    private String tapLogin(String account, String password) {
        login.setAccount(account);
        login.setPsw(password);
        login.findViewById(R.id.login_click).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginRefusesEmptyAccountBadPasswordAndUnreadAgreement() {
        // Checks are expected in this order: empty account, then a password length of 6 to 24,
        // then the agreement. "abc123" has six characters, so the third tap is refused only for
        // the unchecked agreement box.
        assertFalse(((CheckBox) login.findViewById(R.id.auto_read_lisence)).isChecked());
        assertEquals("请输入账号", tapLogin("", "abc123"));
        assertEquals("密码长度为6-24位", tapLogin("13800000000", "123"));
        assertEquals("请先阅读并同意用户协议和隐私政策", tapLogin("13800000000", "abc123"));
        // Cleared so the check after the WeChat tap cannot pass on the identical toast from the
        // previous tap.
        ShadowToast.reset();
        login.findViewById(R.id.wx_login).performClick();
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        // After any refusal, no login may be left pending and no account stored.
        assertFalse(login.mLoginPending);
        assertFalse(MyAccountManager.hasAccount(activity));
    }

    @Test
    public void wellFormedLoginReachesTheServerThenTakesTheFailureBranch() {
        // Runs AsyncTask work inline on the calling thread, so the login request completes within
        // the tap.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final List<String> actions = new ArrayList<>();
        activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter("doudou.action.account.login.fail"));

        ((CheckBox) login.findViewById(R.id.auto_read_lisence)).setChecked(true);
        ShadowToast.reset();
        // The failure branch must show exactly one login-failure broadcast and no toast. It must
        // also clear the pending flag and close the progress dialog.
        tapLogin("13800000000", "abc123");
        // Delivers posted results and the broadcast before the checks below.
        ShadowLooper.idleMainLooper();

        assertEquals(1, actions.size());
        assertEquals(0, ShadowToast.shownToastCount());     // not the offline toast
        assertFalse(login.mLoginPending);
        assertFalse(login.mLoginingDialog.isShowing());
        assertFalse(MyAccountManager.hasAccount(activity));
    }

    @Test
    public void pagesSwitchToRegisterFindPasswordCountriesAndBack() {
        assertTrue(shown(R.id.accounts_login));
        // Quick register shows the register page with its SMS layout and hides login. Each page's
        // back button returns to login.
        login.findViewById(R.id.login_quick_register).performClick();
        assertTrue(shown(R.id.accounts_register));
        assertTrue(shown(R.id.accounts_register_down_sms_layout));
        assertFalse(shown(R.id.accounts_login));
        activity.findViewById(R.id.accounts_register).findViewById(R.id.accounts_top_back).performClick();
        assertTrue(shown(R.id.accounts_login));

        login.setAccount("13800000000");
        // The phone number typed on the login page is expected to be carried into the
        // find-password page.
        login.findViewById(R.id.login_forget_password).performClick();
        assertTrue(shown(R.id.accounts_findpwd_step1_layout));
        assertEquals("13800000000", ((FindPwdByMobileView) activity.mContainer.getFindPwdByMobileView()).getPhone());
        activity.findViewById(R.id.accounts_findpwd_view).findViewById(R.id.accounts_top_back).performClick();
        assertTrue(shown(R.id.accounts_login));

        // With argument 9 the container must show the country list without the overseas login
        // page.
        activity.mContainer.showAddAccountsView(9);
        assertTrue(shown(R.id.accounts_select_countries_view));
        assertFalse(shown(R.id.accounts_oversea_login));
        activity.findViewById(R.id.accounts_select_countries_view).findViewById(R.id.accounts_top_back).performClick();
        assertTrue(shown(R.id.accounts_login));
        // Back on the login page itself has nowhere to return to, so it finishes the activity.
        activity.findViewById(R.id.accounts_login).findViewById(R.id.accounts_top_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countryListFillsAndAPickSetsTheCode() {
        // With argument 10 the overseas login view shows, its country item defaulting to +86.
        activity.mContainer.showAddAccountsView(10);
        SelectCountriesItemView item = activity.mOverseaLoginView.findViewById(R.id.accounts_select_country_item_view);
        assertEquals("+86", item.getCountryCode());
        item.performClick();
        assertTrue(shown(R.id.accounts_select_countries_view));

        ListView list = activity.findViewById(R.id.accounts_select_country_list);
        // More than five countries must be listed, with row 1 holding +852.
        assertTrue(list.getAdapter().getCount() > 5);
        // The row is built outside the list and clicked directly. The pick must therefore be
        // handled by a listener on the row view, not by the ListView.
        View hongKong = list.getAdapter().getView(1, null, list);
        assertEquals("+852", ((TextView) hongKong.findViewById(R.id.accounts_country_code)).getText().toString());
        hongKong.performClick();

        // A pick returns to overseas login and shows "name code" in the item. It also saves the
        // code to shared preferences.
        assertTrue(shown(R.id.accounts_oversea_login));
        assertEquals("+852", item.getCountryCode());
        assertEquals("中国香港 +852", ((TextView) item.findViewById(R.id.accounts_select_country_show)).getText().toString());
        assertEquals("+852", AddAccountsUtils.getSharedprefrencesCountry(activity).getCountryCode());
    }
}
