package com.taltedex.compass.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.taltedex.compass.utils.ActivityUtil;
import com.taltedex.compass.utils.TagNameTextWatch;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈与建议：客服渠道列表（QQ群、QQ客服、电话、微信公众号），输入意见和联系方式后提交
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {

    public EditText contentEdit;
    public EditText contactEdit;

    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 130) {
                Toast.makeText(FeedBackActivity.this, R.string.feed_success, Toast.LENGTH_SHORT).show();
                finish();
            } else if (msg.what == 131) {
                Toast.makeText(FeedBackActivity.this, R.string.feed_fail, Toast.LENGTH_SHORT).show();
                findViewById(R.id.feed_send).setEnabled(true);
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_layout);
        contentEdit = (EditText) findViewById(R.id.feed_content);
        contactEdit = (EditText) findViewById(R.id.feed_contact);
        contentEdit.addTextChangedListener(new TagNameTextWatch(this, contentEdit, 300, (TextView) findViewById(R.id.feed_count)));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.feed_send).setOnClickListener(this);

        List<FeedBackBean> items = new ArrayList<>();
        items.add(new FeedBackBean(getString(R.string.feed_qq_group), nonNull(Constant.qqgroupNum), R.drawable.share_qq));
        items.add(new FeedBackBean(getString(R.string.feed_qq_online), nonNull(Constant.qqonline), R.drawable.share_qq));
        items.add(new FeedBackBean(getString(R.string.feed_phone), nonNull(Constant.phoneNum), R.drawable.feed_phone));
        items.add(new FeedBackBean(getString(R.string.feed_wx), nonNull(Constant.wxOnline), R.drawable.share_wx));
        FeedBackAdapter adapter = new FeedBackAdapter(this, items);
        adapter.setOnToolsListener(new FeedBackAdapter.onToolsListener() {
            @Override
            public void onItemClick(FeedBackBean bean) {
                if (getString(R.string.feed_qq_group).equals(bean.getTitle())) {
                    ActivityUtil.joinQQGroup(FeedBackActivity.this);
                } else if (getString(R.string.feed_phone).equals(bean.getTitle()) && !TextUtils.isEmpty(bean.getNum())) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getNum())));
                } else if (!TextUtils.isEmpty(bean.getNum())) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(bean.getTitle(), bean.getNum()));
                    Toast.makeText(FeedBackActivity.this, R.string.feed_copied, Toast.LENGTH_SHORT).show();
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.feed_send) {
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, R.string.feed_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            v.setEnabled(false);
            ActivityUtil.toFeedBack(handler, ActivityUtil.buildParams(content, contactEdit.getText().toString().trim(),
                    Build.VERSION.RELEASE, getPackageName(), Build.MODEL, ActivityUtil.getOperator(this),
                    String.valueOf(ActivityUtil.getVersionCode(this)), ActivityUtil.getResolution(this),
                    ActivityUtil.getNetType(this)));
        }
    }
}
