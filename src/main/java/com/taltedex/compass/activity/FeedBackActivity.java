/*
 * Feedback screen that lists contact channels and sends a typed message. onCreate builds the
 * channel list from Constant, falls back to saved preferences for the group number and key, and
 * leaves out any channel whose value is empty. Send checks the text, disables the button and
 * passes a built parameter string plus the handler to ActivityUtil.toFeedBack. The result message
 * then either closes the screen or turns the button back on.
 */
package com.taltedex.compass.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.compass.R;
import com.taltedex.compass.adapter.FeedBackAdapter;
import com.taltedex.compass.entities.Constant;
import com.taltedex.compass.entities.FeedBackBean;
import com.taltedex.compass.skin.BaseActivity;
import com.taltedex.compass.utils.ActivityUtil;
import com.taltedex.compass.utils.TagNameTextWatch;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系客服：客服方式列表（服务器下发的反馈配置）和意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    public EditText contentEdit;
    public EditText contactEdit;
    public TextView countText;
    public View sendBt;
    /**
     * Filled once in onCreate in display order: group, online, phone, then the last channel;
     * entries with empty values are skipped.
     */
    public List<FeedBackBean> items = new ArrayList<>();

    // 130 反馈成功，131 反馈失败（ActivityUtil.toFeedBack）
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The Handler is created along with the activity on the main thread, so this callback
            // runs there and may touch views. Other message codes are ignored but still count as
            // handled.
            switch (msg.what) {
                case Constant.FEEDBACK_RESULT_SUCCESS:
                    Toast.makeText(FeedBackActivity.this, R.string.feed_success, Toast.LENGTH_SHORT).show();
                    onBackPressed();
                    break;
                case Constant.FEEDBACK_RESULT_FAIL:
                    // Only a failure re-enables send; on success the screen closes instead.
                    sendBt.setEnabled(true);
                    Toast.makeText(FeedBackActivity.this, R.string.feed_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_layout);

        findViewById(R.id.back).setOnClickListener(this);
        sendBt = findViewById(R.id.feed_send);
        sendBt.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.feed_content);
        contactEdit = (EditText) findViewById(R.id.feed_contact);
        countText = (TextView) findViewById(R.id.feed_count);
        contentEdit.addTextChangedListener(new TagNameTextWatch(this, contentEdit, 300, countText));

        // 主界面从服务器取到的反馈配置放在 Constant，QQ 群号和 key 另存于 doudou_key
        SharedPreferences sp = getSharedPreferences("doudou_key", MODE_PRIVATE);
        // Only empty values are filled from preferences, so values already loaded into Constant
        // take precedence. The preference keys differ in case: qqgroupNum and qqkey.
        if (TextUtils.isEmpty(Constant.qqgroupNum)) {
            Constant.qqgroupNum = sp.getString("qqgroupNum", "");
        }
        if (TextUtils.isEmpty(Constant.qqKey)) {
            Constant.qqKey = sp.getString("qqkey", "");
        }
        addItem(getString(R.string.feed_qq_group), Constant.qqgroupNum, R.drawable.share_qq);
        addItem(getString(R.string.feed_qq_online), Constant.qqonline, R.drawable.share_qq);
        addItem(getString(R.string.feed_phone), Constant.phoneNum, R.drawable.feed_phone);
        addItem(getString(R.string.feed_wx), Constant.wxOnline, R.drawable.share_wx);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        FeedBackAdapter adapter = new FeedBackAdapter(this, items);
        adapter.setOnToolsListener(new FeedBackAdapter.onToolsListener() {
            @Override
            public void onItemClick(FeedBackBean bean) {
                // Rows are matched by their title text, so only the group row reacts to taps; both
                // sides read feed_qq_group, so they stay in step.
                if (bean.getTitle().equals(getString(R.string.feed_qq_group))) {
                    ActivityUtil.joinQQGroup(FeedBackActivity.this);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void addItem(String title, String num, int icon) {
        // TextUtils.isEmpty treats null and "" alike, so a Constant field that was never set just
        // omits its row.
        if (!TextUtils.isEmpty(num)) {
            items.add(new FeedBackBean(title, num, icon));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.feed_send:
                // After trim, text made only of whitespace counts as empty and is not sent.
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, R.string.feed_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button stays disabled while the request is pending, so repeated taps cannot
                // send duplicates; only the failure message enables it again.
                sendBt.setEnabled(false);
                // The trimmed contact, which may be empty, plus device and app details from Build
                // and ActivityUtil, travel with the content in one string.
                String info = ActivityUtil.buildParams(content, contactEdit.getText().toString().trim(),
                        Build.VERSION.RELEASE, getPackageName(), Build.MODEL, ActivityUtil.getOperator(this),
                        String.valueOf(ActivityUtil.getVersionCode(this)), ActivityUtil.getResolution(this),
                        ActivityUtil.getNetType(this));
                ActivityUtil.toFeedBack(handler, info);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so the closing transition uses enter_activity and return_activity.
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }
}
