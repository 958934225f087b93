/*
 * Checks the score page: the stored score and its money estimate, the unit name in the heading,
 * and the path into the records screen. It also checks a refresh broadcast when no total score is
 * stored.
 */
package com.taltedex.compass.task;

import android.content.Intent;
import android.view.View;

import com.taltedex.compass.R;
import com.teltenex.accounts.preferences.AccountPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    @Test
    public void showsStoredScoreWithItsMoneyEstimateAndOpensTheRecords() {
        // Total 250, withdrawable 200, 100 units per yuan.
        TaskTestData.saveAccount(RuntimeEnvironment.getApplication(), "小明", "250", "200", 100);

        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        assertEquals("250", activity.score_text1.getText().toString());
        assertEquals(View.VISIBLE, activity.scoreTip.getVisibility());
        // The estimate comes from the total: 250 / 100 = 2.50 with two decimals, where the
        // withdrawable 200 would have given 2.00.
        assertEquals("约2.50元", activity.scoreTip.getText().toString());
        // The heading joins a fixed prefix with the stored unit name.
        assertEquals("我的豆豆", activity.name.getText().toString());
        // the task list stays hidden until the member server answers
        assertEquals(View.GONE, activity.taskView.getVisibility());

        activity.findViewById(R.id.detailed_layout).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScoreDetailedActivity.class.getName(), next.getComponent().getClassName());
        // The records entry opens the detail screen as score type 1.
        assertEquals(1, next.getIntExtra("score_type", 0));
    }

    @Test
    public void anAccountRefreshWithNoStoredScoreRenamesTheUnitAndKeepsTheShownScore() {
        // An empty total score string and a withdrawable score of 0.
        TaskTestData.saveAccount(RuntimeEnvironment.getApplication(), "小明", "", "0", 100);
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class).setup().get();
        // An empty stored total is shown as 0.
        assertEquals("0", activity.score_text1.getText().toString());

        new AccountPreferences(activity).setScoreUnitName("金币");
        // The account refresh broadcast makes the activity reread the unit name. The heading
        // changes while the score text stays 0 and the activity keeps running.
        activity.sendBroadcast(new Intent("doudou.action.account.info.success"));
        ShadowLooper.idleMainLooper();

        assertEquals("我的金币", activity.name.getText().toString());
        assertEquals("0", activity.score_text1.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
