/*
 * Advanced settings screen whose one action opens an account-deregistration page in
 * WebViewActivity. The click builds a URL from the current account's access token. The token query
 * and a key from SecureRandomUtil go to AESUtils.encrypt, and the key alone goes through
 * RSAUtils.toEncode. Both results become the key and paramd parameters appended to
 * LOGOUT_AGGREMENT_URl. When the web view finishes with result code REQUEST_UNREGISTER_SUCCESS,
 * this screen reports RESULT_OK to its own caller and closes.
 */
package com.teltenex.accounts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltenex.accounts.R;
import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.utils.AESUtils;
import com.teltenex.accounts.utils.RSAUtils;
import com.teltenex.accounts.utils.SecureRandomUtil;

public class AccountSettingActivity extends Activity implements View.OnClickListener {
    /**
     * startActivityForResult requestCode
     */
    public static final int REQUEST_WEBVIEW = 1;
    /**
     * Compared against the result code returned by WebViewActivity, not against a request code.
     */
    public static final int REQUEST_UNREGISTER_SUCCESS = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting_layout);
        initUI();
    }

    private void initUI() {
        RelativeLayout logout_agreement = (RelativeLayout) findViewById(R.id.logout_aggrement_layout);
        logout_agreement.setOnClickListener(this);
        TextView tv_left = (TextView) findViewById(R.id.title_left_button);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountSettingActivity.this.finish();
            }
        });

        TextView tv_title = (TextView) findViewById(R.id.title_text_button);
        tv_title.setText("高级设置");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.logout_aggrement_layout) {
            setLogoutAggrement();
        }
    }

    private void setLogoutAggrement() {
        // A new manager is created on each click, so the account and its token are read fresh
        // every time.
        MyAccountManager manager = new MyAccountManager(this);
        AccountEntity account = manager.getAccount();
        String acctoken = account.getAccessToken();
        // A new key is drawn on every click, so two clicks produce different key and paramd
        // values.
        String randomKey = SecureRandomUtil.getRandom(16);
        String qparams = "access_token=" + acctoken;
        String paramd = AESUtils.encrypt(qparams, randomKey);
        String managementAggrementParam = RSAUtils.toEncode(randomKey);
        String params = buildParams(managementAggrementParam, paramd);
        String url = GlobalAttributes.LOGOUT_AGGREMENT_URl + "?" + params;
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("KEY_URL", url);
        intent.putExtra("KEY_TITLE", "账号注销");
        startActivityForResult(intent, REQUEST_WEBVIEW);
    }

    /**
     * Builds "key=<key>&paramd=<paramd>", appending the values exactly as given.
     */
    private String buildParams(String key, String paramd) {
        StringBuilder sb = new StringBuilder();
        sb.append("key=");
        sb.append(key);
        sb.append("&paramd=");
        sb.append(paramd);
        return sb.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code leaves this screen open. super is still called for
        // every result.
        if (requestCode == REQUEST_WEBVIEW && resultCode == REQUEST_UNREGISTER_SUCCESS) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
