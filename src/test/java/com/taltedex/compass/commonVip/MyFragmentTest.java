/*
 * Tests the My tab fragment, hosted in a bare FragmentActivity. The first test covers the account
 * name, the score with its yuan estimate, and the VIP badge drawn from a stored account and
 * AccountPreferences. The second covers the recommended-apps row with download progress and
 * failure. The third covers the menu entries, each checked through the next intent the host
 * started. signIn is package-visible and reused by BuyMemberActivityTest. The update check polls
 * the main looper and sets the AppServer.NEWEST system property, which a finally block clears so
 * later tests see the default.
 */
package com.taltedex.compass.commonVip;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.taltedex.compass.ADActivityTwo;
import com.taltedex.compass.CalibrateActivity;
import com.taltedex.compass.CheckSensorActivity;
import com.taltedex.compass.HelpActivity;
import com.taltedex.compass.R;
import com.taltedex.compass.activity.FeedBackActivity;
import com.taltedex.compass.activity.NewSettingActivity;
import com.taltedex.compass.activity.SettingThemeActivity;
import com.taltedex.compass.commonVip.view.IconTextView;
import com.taltedex.compass.view.RectProgressView;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.databases.AccountProvider;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.preferences.AccountPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Before
    public void provider() {
        // Registered before each test because signIn and the fragment reach the account through
        // this provider.
        Robolectric.setupContentProvider(AccountProvider.class, AccountProvider.AUTHORITY);
    }

    /** Stores a signed-in account; a VIP one only when vipUntil lies ahead (test code only). */
    static void signIn(String nickname, long vipUntil) {
        // The member id and token are fixed values. The VIP deadline goes in the remove-ad day
        // field as a millisecond string, and the tests expect a past value to read as not VIP.
        AccountEntity account = new AccountEntity();
        account.setMemberId("42");
        account.setNickname(nickname);
        account.setAccessToken("t0k");
        account.setRemoveAdDay(String.valueOf(vipUntil));
        // A second call stores a new account that screens built afterwards read, as the expired
        // case below relies on.
        new MyAccountManager(RuntimeEnvironment.getApplication()).saveAccount(account);
    }

    private static MyFragment showTab() {
        // commitNow attaches the fragment synchronously, and the idle then runs anything its view
        // setup posted, so the texts are filled before they are read.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyFragment fragment = new MyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static String text(MyFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredAccountNameScoreAndVipBadge() {
        signIn("小明", System.currentTimeMillis() + 3 * 24 * 3600 * 1000L);
        AccountPreferences prefs = new AccountPreferences(RuntimeEnvironment.getApplication());
        // A score of 1234 at 100 units per yuan gives 1234 / 100 = 12.34, which the tip text shows
        // with two decimals.
        prefs.setTotalScore("1234");
        prefs.setScoreUnitsPerYuan(100);
        MyFragment fragment = showTab();

        assertEquals("小明", text(fragment, R.id.content_name));
        assertEquals("1234", text(fragment, R.id.score_text));
        assertEquals("约12.34元", text(fragment, R.id.score_text_tip));
        IconTextView name = fragment.getView().findViewById(R.id.nick_name);
        // labelCount is 1 for the VIP account and 0 once the deadline has passed.
        assertEquals(1, name.labelCount);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.vip_decorate).getVisibility());
        // the recommended apps row is hidden while signed in
        fragment.setRecomApp(fragment.getActivity(), "{\"is_recommend\":1,\"recomVos\":[]}");
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.doudou_3).getVisibility());

        // an expired deadline is no VIP: no badge
        signIn("小明", System.currentTimeMillis() - 1000);
        // A fresh fragment is shown so that its view is built from the replaced, expired account.
        fragment = showTab();
        assertEquals(0, ((IconTextView) fragment.getView().findViewById(R.id.nick_name)).labelCount);
        assertEquals(View.INVISIBLE, fragment.getView().findViewById(R.id.vip_decorate).getVisibility());
    }

    @Test
    public void recommendedAppsRowDownloadsAndShowsProgress() {
        // No signIn in this test, so the tab is signed out.
        MyFragment fragment = showTab();
        // The template fills title, apk name and package. The second entry uses the test app's own
        // package, which counts as installed, so only the first entry reaches the adapter.
        String app = "{'imgUrl':'','title':'%s','apkUrl':'https://apps.example/%s.apk','apkname':'%s'}";
        fragment.setRecomApp(fragment.getActivity(), ("{'is_recommend':1,'recomVos':[" + String.format(app, "天气", "w", "com.example.w")
                + "," + String.format(app, "自己", "c", fragment.getActivity().getPackageName()) + "]}"));
        shadowOf(Looper.getMainLooper()).idle();
        // installed apps are left out
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.doudou_3).getVisibility());
        android.support.v7.widget.RecyclerView row = fragment.getView().findViewById(R.id.recycler_view);
        assertEquals(1, row.getAdapter().getItemCount());
        // Measuring with unspecified specs and laying out at 480x200 makes the RecyclerView create
        // and bind its first child; without this, getChildAt(0) would be null.
        row.measure(0, 0);
        row.layout(0, 0, 480, 200);
        View item = row.getChildAt(0);
        assertEquals("天气", ((TextView) item.findViewById(R.id.name)).getText().toString());

        RectProgressView progress = item.findViewById(R.id.progress_view);
        assertEquals(View.GONE, progress.getVisibility());
        item.performClick();
        assertEquals(fragment.getString(R.string.add_download), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, progress.getVisibility());

        // the download service's progress and failure as MainActivity hands them on
        fragment.downloadAppStat(fragment.getActivity(), "DOU_DOU_BIRD_DOWNLOADING_DYNAMIC", 0, 40, null);
        assertEquals(0.4f, progress.progress, 0.001f);
        // A failure state hides the progress view and toasts a failure text.
        fragment.downloadAppStat(fragment.getActivity(), "DOU_DOU_BIRD_DOWNLOADED_FAIL", 0, 0, null);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks, flushes the main looper so any posted start runs, then pops the next started intent
     * from the host. The result is null when nothing was started.
     */
    private static Intent tap(MyFragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(fragment.getActivity()).getNextStartedActivity();
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        MyFragment fragment = showTab();
        // Signed out, the name row shows vip_12.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.vip_12), text(fragment, R.id.content_name));
        Object[][] screens = {
                {R.id.setting, NewSettingActivity.class}, {R.id.check_bt, CheckSensorActivity.class},
                {R.id.theme_layout, SettingThemeActivity.class}, {R.id.btn_rectify, CalibrateActivity.class},
                {R.id.help_layout, HelpActivity.class}, {R.id.service_support, FeedBackActivity.class},
                // signed out: account, score and sign-in go to login first
                {R.id.account_info, LoginActivity.class}, {R.id.score_text, LoginActivity.class},
                {R.id.sign_in_bt, LoginActivity.class}};
        // Each pair is a view id and the activity it must open. Each tap pops exactly one intent,
        // so an entry that started two activities would shift the checks that follow.
        for (Object[] s : screens) {
            Intent intent = tap(fragment, (Integer) s[0]);
            assertEquals(((Class<?>) s[1]).getName(), intent.getComponent().getClassName());
        }
        // The sign-in entries leave the static isEnterCalss set to GOTO_SGIN. Being static, it
        // outlives this fragment.
        assertEquals(MyFragment.GOTO_SGIN, MyFragment.isEnterCalss);

        int[] pages = {R.id.privacy_policy, R.id.user_protocol, R.id.third_party_info_layout, R.id.personal_infor_layout};
        String[] urls = {"ddn_privacy?source=baidu&aidx=9", "UserAgreement.html", "partners_info?source=baidu&aidx=9",
                "Personalinfo-collect?source=baidu&aidx=9"};
        // Only the tail of each URL is fixed by endsWith; the assertion message prints the actual
        // URL when it fails.
        for (int i = 0; i < pages.length; i++) {
            Intent intent = tap(fragment, pages[i]);
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getStringExtra(WebViewActivity.KEY_URL), intent.getStringExtra(WebViewActivity.KEY_URL).endsWith(urls[i]));
        }
        Intent record = tap(fragment, R.id.record_number_text);
        assertEquals(ADActivityTwo.class.getName(), record.getComponent().getClassName());
        assertEquals("https://beian.miit.gov.cn/", record.getStringExtra("url"));

        // A started intent is enough for the praise entry; the click is also recorded under
        // clickComment in comment_event.
        assertNotNull(tap(fragment, R.id.btn_praise));
        assertTrue(fragment.getActivity().getSharedPreferences("comment_event", Activity.MODE_PRIVATE).getBoolean("clickComment", false));

        // the app server (the stand-in) offers no newer build: already the newest version
        tap(fragment, R.id.check_update);
        // The answer arrives after the tap returns, so this polls up to 300 × 10 ms for the first
        // toast. No toast appears earlier in this test.
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(fragment.getString(R.string.no_update), ShadowToast.getTextOfLatestToast());
        // with a newer version code on offer, the market opens at the app's page
        System.setProperty(AppServer.NEWEST, "101");
        try {
            Intent market = tap(fragment, R.id.check_update);
            for (int i = 0; i < 300 && market == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                market = shadowOf(fragment.getActivity()).getNextStartedActivity();
            }
            assertEquals("market://details?id=com.taltedex.compass", market.getDataString());
        } finally {
            System.clearProperty(AppServer.NEWEST);
        }
    }
}
