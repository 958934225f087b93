/*
 * Lets the user pick an avatar from a fixed list of drawable names and save the choice to the
 * account. The starting value comes from the "icon" extra: a value containing "http" is loaded as
 * a circular image with Glide, and any other value is looked up by reflection as a field of
 * R.drawable. Picking a grid item in the bottom dialog replaces iconUrl and the preview. The
 * dialog's save entry then sends iconUrl through saveMemberInfo, and on success stores it in the
 * local account and returns it as the "icon" extra with RESULT_OK.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teltenex.accounts.R;
import com.teltenex.accounts.adapter.IconAdapter;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.utils.AddAccountsUtils;
import com.teltenex.accounts.utils.GlideCircleTransform;
import com.teltenex.accounts.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.view.AccountCustomDialog;
import com.teltenex.accounts.view.CustomDialog;

import java.lang.reflect.Field;

public class ModifyHeadPortraitActivity extends Activity {

    /**
     * Holds a default that onCreate replaces with the intent extra, falling back to the same name
     * when the extra is null or empty.
     */
    public String iconUrl = "account_head_portrait5";
    public Button changePhoto;
    public ImageView headPortrait;
    public CustomDialog dialog;
    /**
     * Set to true when the picker opens and cleared only by its cancel listener; the save path
     * dismisses the picker without clearing it.
     */
    public boolean isShowDialog = false;
    public AccountCustomDialog mSaveHeadPortraitDialog;
    public TextView saveText;

    /**
     * Array order defines grid positions: position 0 is account_head_portrait5, the same as the
     * default, and the 20 names fill 4 rows of the 5-column grid.
     */
    public String[] iconIds = new String[]{"account_head_portrait5", "account_head_portrait2",
            "account_head_portrait3", "account_head_portrait4","account_head_portrait1","account_head_portrait6",
            "account_head_portrait7","account_head_portrait8","account_head_portrait9","account_head_portrait10",
            "account_head_portrait11","account_head_portrait12","account_head_portrait13","account_head_portrait14",
            "account_head_portrait15","account_head_portrait16","account_head_portrait17","account_head_portrait18",
            "account_head_portrait19","account_head_portrait20"
        };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_modify_head_portrait_layout);
        iconUrl = getIntent().getStringExtra("icon");
        if(StringUtil.isNullOrEmpty(iconUrl)){
            iconUrl = "account_head_portrait5";
        }
        initViews();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 在Activity销毁时，关闭对话框
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    private void initViews(){
        TextView back = (TextView) findViewById(R.id.title_left_button);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_text_button);
        title.setText("更换头像");

        saveText = (TextView)findViewById(R.id.title_right_button);
        // Hidden, so the title save entry never shows; saving is reached through the picker
        // dialog's save entry.
        saveText.setVisibility(View.GONE);
        saveText.setText("保存");
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHeadPortrait();
            }
        });

        headPortrait = (ImageView)findViewById(R.id.photo);
        // Any value containing http anywhere counts, not only as a prefix; account_head_portrait5
        // is shown while loading.
        if(iconUrl.contains("http")){
            // 如果是网络图片
            Glide.with(this).load(iconUrl)
                    .transform(new GlideCircleTransform(this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.account_head_portrait5)
                    .dontAnimate().into(headPortrait);

        }else {
            try {
                // R$drawable is the nested class that holds the drawable ids, and getField finds
                // only public fields whose name matches exactly. An unknown name throws
                // NoSuchFieldException, which the catch turns into the portrait5 fallback.
                Class cls= Class.forName("com.teltenex.accounts.R$drawable");
                Field field = cls.getField(iconUrl);
                // The field is static, so getInt ignores the object passed in and returns the
                // resource id.
                headPortrait.setImageResource(field.getInt(field));
            } catch (Exception e) {
                // 如果查找不到相应的id
                headPortrait.setImageResource(R.drawable.account_head_portrait5);
            }
        }
        changePhoto = (Button)findViewById(R.id.change_photo);
        changePhoto.setText("选择头像");
        changePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconSettingDialog(ModifyHeadPortraitActivity.this);
            }
        });
    }

    private void saveHeadPortrait(){
        if (!NetworkControl.getNetworkState(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        mSaveHeadPortraitDialog = AddAccountsUtils.showDoingDialog(this, 13);
        final MyAccountManager mAccountManager = new MyAccountManager(this);
        final AccountEntity mAccount = mAccountManager.getAccount();
        // Sends iconUrl form-encoded, which can still be the original URL if nothing was picked. For
        // example: access_token=T&icon=account_head_portrait3.
        mAccountManager.saveMemberInfo("access_token=" + mAccount.getAccessToken() + "&icon=" + Uri.encode(iconUrl), new ResultListener() {
            @Override
            public void onSuccess() {
                // The local account changes only after the server reports success, so a failed
                // save leaves both the stored icon and the activity result untouched.
                mAccount.setIconUrl(iconUrl);
                mAccountManager.updateAccount(mAccount);
                AddAccountsUtils.closeDialogsOnDestroy(mSaveHeadPortraitDialog);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("icon", iconUrl);
                // Returns the saved value to the caller, which reads it from the same "icon" key
                // this activity was started with.
                setResult(RESULT_OK,resultIntent);
                finish();
            }

            @Override
            public void onFail() {
                AddAccountsUtils.closeDialogsOnDestroy(mSaveHeadPortraitDialog);
            }
        });
    }

    /**
     * 头像选择框
     */
    private void iconSettingDialog(Context context) {
        isShowDialog = true;

        // Each open builds a new dialog and overwrites the field, so onDestroy can dismiss only
        // the most recent one.
        dialog = new CustomDialog(context, R.style.photoDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.account_icon_layout, null);

        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        // A touch outside cancels the dialog, which runs the OnCancelListener below.
        dialog.setCanceledOnTouchOutside(true);

        TextView saveHeadPortrait= (TextView) v.findViewById(R.id.save_head_portrait);
        saveHeadPortrait.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // dismiss() does not run the OnCancelListener, so isShowDialog stays true on this
                // path.
                dialog.dismiss();
                saveHeadPortrait();
            }
        });
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The window wraps its content and sits at the bottom of the screen.
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.BOTTOM;
        IconAdapter adapter = new IconAdapter(context,iconIds);
        GridLayoutManager layoutManager = new GridLayoutManager(this,5, GridLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = (RecyclerView)v.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new IconAdapter.OnRecyclerViewListener(){


            @Override
            public void onItemClick(int position) {
                // The position indexes iconIds directly; here the reflection fallback is
                // account_head_portrait1, while initViews falls back to account_head_portrait5.
                iconUrl = iconIds[position];
                try {
                    Class cls= Class.forName("com.teltenex.accounts.R$drawable");
                    Field field = cls.getField(iconUrl);
                    headPortrait.setImageResource(field.getInt(field));
                } catch (Exception e) {
                    // 如果查找不到相应的id
                    headPortrait.setImageResource(R.drawable.account_head_portrait1);
                }
            }
        });
        // 对话框取消时重置显示标志
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isShowDialog = false;
            }
        });
        dialog.show();
    }

}
