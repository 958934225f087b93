/*
 * Shows a dialog-styled activity that offers the sign-in reward either at the base score or, after
 * a reward video, at a boosted score, and reports the choice to the caller through the result
 * intent's "sign_type" extra. onCreate sizes and dims the window, binds the views, picks a video
 * bean, and reads the base score and boost from account preferences to build the texts. If no bean
 * is found, it answers at once with a normal sign-in. A click either returns the normal choice or
 * hides the panel and starts the video path, which shows a shared loading dialog that onDestroy
 * cancels.
 */
package com.taltedex.compass;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.accounts.preferences.AccountPreferences;
import com.teltenex.accounts.utils.StringUtil;
import com.taltedex.compass.entities.SplashBannerBean;
import com.taltedex.compass.utils.ADUtils;

import java.text.DecimalFormat;

public class SignRewardVideoDialog extends Activity {

    public static final String TAG = "SignRewardVideoDialog";

    /**
     * These three values are sent back as the "sign_type" extra of the result intent.
     */
    public final static int SIGN_VIDEO_FIAL_TYPE = 0;// 签到失败
    public final static int SIGN_VIDEO_SUCCESS_TYPE = 1;// 签到成功
    public final static int SIGN_NORMAL_TYPE = 2;// 普通签到

    @BindView(R.id.desc_text)
    public TextView descText;
    @BindView(R.id.desc_text1)
    public TextView descText1;
    @BindView(R.id.desc_text_num)
    public TextView descText2;
    @BindView(R.id.layout)
    public RelativeLayout layout;

    public Window dialogWindow;

    public SplashBannerBean videoBean;

    public Dialog progressDialog;
    public AccountPreferences accountPreferences;
    public int basicScore = 5;
    public int rewardScore = 10;

    public boolean rewardVerify = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sign_reward_video_layout);
        dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
            // For example, a 1080 px wide screen gives a 918 px wide window.
            lp.width = (int) (d.widthPixels * 0.85); // 宽度为屏幕的0.85
            lp.dimAmount = 0.90f;// 设置背景昏暗度；
            dialogWindow.setAttributes(lp);
        }
        // This runs after setContentView, so the bound views already exist in the layout.
        ButterKnife.bind(this);

        videoBean = ADUtils.getBannerBean(MainActivity.videoBeans);
        // With no bean, the activity returns a normal sign-in and finishes before reading
        // preferences, so the scores keep their field defaults.
        if (videoBean == null) {
            Intent data = new Intent();
            data.putExtra("sign_type", SIGN_NORMAL_TYPE);
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            return;
        }

        accountPreferences = new AccountPreferences(this);
        basicScore = accountPreferences.getTodaySignBase();
        // The boost is stored as a percentage. For example, 150 gives 1.5, and a base of 5 then
        // gives a reward of 7, because the int cast truncates 7.5.
        float multiplier = accountPreferences.getSignBoost() / 100f;
        rewardScore = (int) (basicScore*multiplier);
        String desc = "基础奖励<font color='#fee966'><big>+" + basicScore + "</big></font>，"
                + " 或翻倍奖励<font color='#fee966'><big>+" + rewardScore + "</big></font>";
        descText.setText(Html.fromHtml(desc));

        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // A whole multiplier drops its ".0", so 2.0 shows as "2", while 1.5 stays "1.5".
        String rs = decimalFormat.format(multiplier).replace(".0", "");
        if (!StringUtil.isNullOrEmpty(rs)) {
            String stext = "观看完整视频，即可获取" + rs + "倍积分";
            descText1.setText(stext);
            descText2.setText(rs);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog is cancelled so that it does not outlive this activity.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // No result is set on this path, so the caller receives RESULT_CANCELED.
        super.onBackPressed();
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    @OnClick({R.id.video_sign, R.id.normal_sign})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.normal_sign:
                Intent data = new Intent();
                data.putExtra("sign_type", SIGN_NORMAL_TYPE);
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.video_sign:
                // The choice panel is hidden and dimming is removed, so only the loading dialog
                // remains visible over the screen.
                layout.setVisibility(View.GONE);
                if (dialogWindow != null) {
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.dimAmount = 0.0f;// 设置背景昏暗度；
                    dialogWindow.setAttributes(lp);
                }
                toDisplayRewardVideo(videoBean);
                break;
        }
    }

    /**
     * 激励视频
     */
    private void toDisplayRewardVideo(SplashBannerBean bean) {
        if (bean != null) {
            // 创建加载框
            if (progressDialog == null) {
                progressDialog = new Dialog(this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.progress_layout);
                progressDialog.setCanceledOnTouchOutside(false);
                TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setVisibility(View.GONE);
                if (progressDialog.getWindow() != null) {
                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                }
            }
            // This check keeps repeated taps from showing the same dialog twice.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

            // For any platform other than the two names listed, the loading dialog is closed right
            // after it is shown.
            if (!"广点通".equals(bean.platfrom)
                    && !"穿山甲".equals(bean.platfrom)) {
                progressDialog.cancel();
            }
        }
    }

    private void sendReward() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


}
