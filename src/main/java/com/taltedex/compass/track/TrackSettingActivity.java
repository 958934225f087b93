/*
 * Shows and edits the track settings held in a StrackPreferences store. onCreate applies the
 * window colours for the current theme, sets and binds the layout, creates the store and then
 * paints every control from the stored values. After that, each click handler writes one setting
 * at once and restyles only its own control or group, so the screen and the store stay in step
 * without a full refresh. The settings are two on/off switches and three single-choice groups:
 * altitude unit, pressure unit and latitude/longitude format.
 */
package com.taltedex.compass.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.compass.R;
import com.taltedex.compass.skin.BaseActivity;
import com.taltedex.compass.skin.SkinManager;
import com.taltedex.compass.utils.MyUtils;

/**
 * Desc : 轨迹设置
 */
public class TrackSettingActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    public ImageView ivBack;

    @BindView(R.id.switch_data_all)
    public ImageView ivSwitchDataAll;

    @BindView(R.id.switch_track_btn)
    public ImageView ivSwitchTrackBtn;

    @BindView(R.id.rg_altitude)
    public LinearLayout llAltitudeGroup;
    @BindView(R.id.rb_meter)
    public TextView tvMeter;
    @BindView(R.id.rb_foot)
    public TextView tvFoot;


    @BindView(R.id.rg_pressure)
    public LinearLayout llPressureGroup;
    @BindView(R.id.rb_kpa)
    public TextView tvKpa;
    @BindView(R.id.rb_mmhg)
    public TextView tvMmHg;
    @BindView(R.id.rb_hpa)
    public TextView tvHpa;

    @BindView(R.id.rg_latlng)
    public LinearLayout llLatlngGroup;
    @BindView(R.id.rb_decimal)
    public TextView tvDecimal;
    @BindView(R.id.rb_dms)
    public TextView tvDms;

    /**
     * These are the background drawables for the two toggle switches; the initial refresh and both
     * toggle handlers choose between them from a stored boolean.
     */
    public final int drawableSwitchOpen = R.drawable.switch_open;
    public final int drawableSwitchClose = R.drawable.switch_close;

    /**
     * The store is created in onCreate, so every refresh and click handler depends on onCreate
     * having run first.
     */
    public StrackPreferences sp;

    @Override
    public void onCreate(Bundle arg) {
        super.onCreate(arg);

        // The theme index comes from its own "theme" preferences file and defaults to 0. Values 0
        // and 1 pass false to initWindows and any other value passes true, with the same
        // background colour in both cases.
        SharedPreferences sharedPreferences = getSharedPreferences("theme", Context.MODE_PRIVATE);
        int themeNum = sharedPreferences.getInt("theme", 0);
        if (themeNum == 0 || themeNum == 1) {
            MyUtils.initWindows(this, SkinManager.getInstance().getColor("track_item_bg_color", R.color.track_item_bg_color),false);
        } else {
            MyUtils.initWindows(this, SkinManager.getInstance().getColor("track_item_bg_color", R.color.track_item_bg_color),true);
        }

        // The layout must be set before ButterKnife.bind so the views can be found, and bind must
        // come before refreshAllUiState, which touches every bound view.
        setContentView(R.layout.track_setting_layout);
        ButterKnife.bind(this);

        sp = new StrackPreferences(TrackSettingActivity.this);

        refreshAllUiState();
    }

    /**
     * For each group, this first resets all items to the unselected colour and no background, then
     * highlights the stored choice, so at most one item per group is marked.
     */
    private void refreshAllUiState() {

        boolean bAllData = sp.getShowAllData();
        ivSwitchDataAll.setBackgroundResource(bAllData ? drawableSwitchOpen : drawableSwitchClose);

        boolean bTrackOpen = sp.isTrackOpen();
        ivSwitchTrackBtn.setBackgroundResource(bTrackOpen ? drawableSwitchOpen : drawableSwitchClose);

        int altUnit = sp.getAltUnit();
        resetAltUnitStyle();
        // Any altitude code other than 0 selects feet; for example, both 1 and a stray 5 highlight
        // tvFoot.
        if (altUnit == 0) {
            tvMeter.setBackgroundResource(R.drawable.track_item_selected);
            tvMeter.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color_sel", R.color.track_unit_text_color_sel));
        } else {
            tvFoot.setBackgroundResource(R.drawable.track_item_selected);
            tvFoot.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color_sel", R.color.track_unit_text_color_sel));
        }

        int pressUnit = sp.getPressUnit();
        resetPressureStyle();
        // There is no default branch, so a stored pressure code outside 0 to 2 leaves all three
        // items unselected after the reset.
        switch (pressUnit) {
            case 0:
                tvKpa.setBackgroundResource(R.drawable.track_item_selected);
                tvKpa.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color_sel", R.color.track_unit_text_color_sel));
                break;
            case 1:
                tvMmHg.setBackgroundResource(R.drawable.track_item_selected);
                tvMmHg.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color_sel", R.color.track_unit_text_color_sel));
                break;
            case 2:
                tvHpa.setBackgroundResource(R.drawable.track_item_selected);
                tvHpa.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color_sel", R.color.track_unit_text_color_sel));
                break;
        }

        int latlngType = sp.getLatlngType();
        // Unlike the altitude and pressure groups, this group uses one helper that both resets and
        // selects.
        resetLatlngStyle(latlngType);
    }

    /**
     * This only clears the altitude items; the caller must then highlight one of them or both stay
     * unselected.
     */
    private void resetAltUnitStyle() {
        tvMeter.setBackground(null);
        tvFoot.setBackground(null);

        tvMeter.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color", R.color.track_unit_text_color));
        tvFoot.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color", R.color.track_unit_text_color));
    }

    private void resetPressureStyle() {
        tvKpa.setBackground(null);
        tvMmHg.setBackground(null);
        tvHpa.setBackground(null);

        tvKpa.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color", R.color.track_unit_text_color));
        tvMmHg.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color", R.color.track_unit_text_color));
        tvHpa.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color", R.color.track_unit_text_color));
    }

    /**
     * This also applies the selection, where 0 marks decimal and any other value marks DMS, so
     * callers need no follow-up styling.
     */
    private void resetLatlngStyle(int type) {
        tvDecimal.setBackground(null);
        tvDms.setBackground(null);

        tvDecimal.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color", R.color.track_unit_text_color));
        tvDms.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color", R.color.track_unit_text_color));

        if (type == 0) {
            tvDecimal.setBackgroundResource(R.drawable.track_item_selected);
            tvDecimal.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color_sel", R.color.track_unit_text_color_sel));
        } else {
            tvDms.setBackgroundResource(R.drawable.track_item_selected);
            tvDms.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color_sel", R.color.track_unit_text_color_sel));
        }
    }

    /**
     * Nothing is saved here, because every click handler has already written its setting.
     */
    @OnClick(R.id.iv_back)
    public void clickBack() {
        finish();
    }

    /**
     * Reads the stored flag, flips it, saves it and repaints only this switch; for example, a
     * stored false becomes true and shows switch_open.
     */
    @OnClick(R.id.switch_data_all)
    public void clickSwitchDataAll() {
        boolean bAllData = sp.getShowAllData();
        bAllData = !bAllData;
        sp.setShowAllData(bAllData);
        ivSwitchDataAll.setBackgroundResource(bAllData ? drawableSwitchOpen : drawableSwitchClose);
    }

    @OnClick(R.id.switch_track_btn)
    public void clickSwitchTrackBtn() {
        boolean bTrackOpen = sp.isTrackOpen();
        bTrackOpen = !bTrackOpen;
        sp.setTrackOpen(bTrackOpen);
        ivSwitchTrackBtn.setBackgroundResource(bTrackOpen ? drawableSwitchOpen : drawableSwitchClose);
    }

    /**
     * Unit handlers save the code first and then restyle their own group locally rather than
     * rerunning refreshAllUiState.
     */
    @OnClick(R.id.rb_meter)
    public void clickMeter() {
        sp.setAltUnit(0);
        resetAltUnitStyle();
        tvMeter.setBackgroundResource(R.drawable.track_item_selected);
        tvMeter.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color_sel", R.color.track_unit_text_color_sel));
    }

    @OnClick(R.id.rb_foot)
    public void clickFoot() {
        sp.setAltUnit(1);
        resetAltUnitStyle();
        tvFoot.setBackgroundResource(R.drawable.track_item_selected);
        tvFoot.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color_sel", R.color.track_unit_text_color_sel));
    }

    /**
     * The pressure codes written here are 0 for kPa, 1 for mmHg and 2 for hPa, matching the switch
     * in refreshAllUiState.
     */
    @OnClick(R.id.rb_kpa)
    public void clickKpa() {
        sp.setPressUnit(0);
        resetPressureStyle();
        tvKpa.setBackgroundResource(R.drawable.track_item_selected);
        tvKpa.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color_sel", R.color.track_unit_text_color_sel));
    }

    @OnClick(R.id.rb_mmhg)
    public void clickMmHg() {
        sp.setPressUnit(1);
        resetPressureStyle();
        tvMmHg.setBackgroundResource(R.drawable.track_item_selected);
        tvMmHg.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color_sel", R.color.track_unit_text_color_sel));
    }

    @OnClick(R.id.rb_hpa)
    public void clickHpa() {
        sp.setPressUnit(2);
        resetPressureStyle();
        tvHpa.setBackgroundResource(R.drawable.track_item_selected);
        tvHpa.setTextColor(SkinManager.getInstance().getColor("track_unit_text_color_sel", R.color.track_unit_text_color_sel));
    }

    /**
     * The latitude/longitude codes are 0 for decimal and 1 for DMS, and the same code goes to the
     * store and to the styling helper.
     */
    @OnClick(R.id.rb_decimal)
    public void clickDecimal() {
        sp.setLatlngType(0);
        resetLatlngStyle(0);
    }

    @OnClick(R.id.rb_dms)
    public void clickDms() {
        sp.setLatlngType(1);
        resetLatlngStyle(1);
    }
}
