/*
 * Checks that TaskView lists its task rows with their reward, and that the action button of an
 * OpenWeb row opens the web page activity for a result. A plain Activity hosts the view, and
 * idling the main looper lets the RecyclerView bind before rows are read.
 */
package com.taltedex.compass.task;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.taltedex.compass.R;
import com.taltedex.compass.commonVip.WebViewActivity;
import com.taltedex.compass.task.entities.TaskItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskViewTest {

    /**
     * Every item starts as not done with the same button text, so rows differ only by id, type,
     * title and score.
     */
    private TaskItem item(String taskId, String scoreType, String title, int score) {
        TaskItem item = new TaskItem();
        item.taskId = taskId;
        item.scoreType = scoreType;
        item.title = title;
        item.scoreNum = score;
        item.textBtn = "去完成";
        item.done = false;
        return item;
    }

    @Test
    public void showsTheTaskRowsAndAnOpenWebRowOpensThePageForItsReward() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskView taskView = new TaskView(activity);
        activity.setContentView(taskView);
        List<TaskItem> items = new ArrayList<>();
        items.add(item("t1", "SignIn", "每日签到", 10));
        TaskItem web = item("t2", "OpenWeb", "浏览页面", 20);
        // Only the OpenWeb row gets a page address and an effect time.
        web.clickUrl = "https://www.example.com/page";
        web.effectTime = 30;
        items.add(web);
        taskView.setData(items);
        shadowOf(getMainLooper()).idle();

        RecyclerView list = taskView.mRecyclerView;
        assertEquals(2, list.getChildCount());
        assertEquals("浏览页面", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // The reward is shown as the score with a plus sign.
        assertEquals("+20", ((TextView) list.getChildAt(1).findViewById(R.id.score)).getText().toString());

        list.getChildAt(1).findViewById(R.id.sign_in).performClick();
        // The click starts WebViewActivity for a result, using the request code TaskView declares.
        // The page goes under KEY_URL together with the effect time.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TaskView.REQUEST_ENTER_WEBVIEW, started.requestCode);
        Intent intent = started.intent;
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.example.com/page", intent.getStringExtra("KEY_URL"));
        assertEquals(30, intent.getIntExtra("effectTime", 0));
        // The view keeps the id of the task whose page it opened.
        assertEquals("t2", taskView.webTaskId);
    }
}
