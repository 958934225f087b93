/*
 * Shows an exchange screen with the user's score unit name and total score in a header, and a
 * two-column grid of exchange options below it. onCreate sets the content view, binds the views
 * with ButterKnife, and then creates the adapter before filling the shared exchangeItems list with
 * fixed entries. Each entry's type later decides, in IntegralExchangeItemAdapter, which screen its
 * button opens. Header buttons are routed through a single onClick that uses the view id, and the
 * back key finishes the activity with a custom transition.
 */
package com.taltedex.compass.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.taltedex.compass.R;
import com.taltedex.compass.task.entities.ExchangeItem;
import com.taltedex.compass.view.MyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class IntegralExchangeActivity extends Activity {

    @BindView(R.id.my_integral)
    public TextView name;
    @BindView(R.id.task_recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.score_text)
    public TextView scoreeText;

    public IntegralExchangeItemAdapter exchangeItemAdapter;
    public List<ExchangeItem> exchangeItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the window rejects feature
        // requests once its content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.task_integral_exchange_layout);
        // Binding has to follow setContentView, since the required views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);

        // initUI must run before initData, because initData notifies the adapter that initUI
        // creates.
        initUI();
        initData();
    }

    private void initUI() {
        // The adapter and the activity share the same exchangeItems list, so items added in
        // initData appear after notifyDataSetChanged.
        exchangeItemAdapter = new IntegralExchangeItemAdapter(this, exchangeItems);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(exchangeItemAdapter);

        // Two columns, with the grid's own scrolling turned off through MyGridLayoutManager.
        MyGridLayoutManager recyclerLayoutManager = new MyGridLayoutManager(this, 2);
        recyclerLayoutManager.setScrollEnabled(false);
        mRecyclerView.setLayoutManager(recyclerLayoutManager);

        MyAccountManager accountManager = new MyAccountManager(this);
        AccountEntity accountEntity = accountManager.getAccount();

        // With no stored account, the header texts keep whatever the layout defines.
        if (accountEntity != null) {
            name.setText(accountEntity.getScoreUnitName());
            scoreeText.setText(accountEntity.getTotalScore());
        }
    }

    private void initData() {
        ExchangeItem exchangeItem;

        // Items with TYPE_EXCHANGE_MEMBER lead to the member purchase screen, and items with
        // TYPE_EXCHANGE_MONEY lead to cash withdrawal. The score strings are shown exactly as
        // written.
        exchangeItem = new ExchangeItem();
        exchangeItem.title = "会员兑换";
        exchangeItem.score = "299积分起";
        exchangeItem.imgUrl = "http://cdn.example/static/member/draw/vip.png";
        exchangeItem.type = IntegralExchangeItemAdapter.TYPE_EXCHANGE_MEMBER;
        exchangeItems.add(exchangeItem);


        exchangeItem = new ExchangeItem();
        exchangeItem.title = "现金兑换";
        exchangeItem.score = "100积分=1元";
        exchangeItem.imgUrl = "http://cdn.example/static/member/draw/integral.png";
        exchangeItem.type = IntegralExchangeItemAdapter.TYPE_EXCHANGE_MONEY;
        exchangeItems.add(exchangeItem);


        exchangeItem = new ExchangeItem();
        exchangeItem.title = "会员兑换";
        exchangeItem.score = "299积分起";
        exchangeItem.imgUrl = "http://cdn.example/static/member/draw/vip.png";
        exchangeItem.type = IntegralExchangeItemAdapter.TYPE_EXCHANGE_MEMBER;
        exchangeItems.add(exchangeItem);

        exchangeItemAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.back_bt, R.id.exchange_record, R.id.mall_rules_bt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt: {
                finish();
                break;
            }
            case R.id.mall_rules_bt: {
                break;
            }
            // Opens ScoreDetailedActivity with a scale-up animation that starts from a zero-size
            // rectangle at the clicked view's top-left corner.
            case R.id.exchange_record: {
                Intent intent = new Intent(IntegralExchangeActivity.this, ScoreDetailedActivity.class);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, 0, 0, 0, 0);
                startActivity(intent, options.toBundle());
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here so that finish can be paired with the out_anim/enter_anim
        // transition; other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
