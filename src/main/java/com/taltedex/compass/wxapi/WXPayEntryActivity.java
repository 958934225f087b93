/*
 * Receives payment results from the WeChat OpenSDK and records them in two static flags for other
 * code to read. onCreate and onNewIntent hand the intent to handleIntent, which calls onResp. A
 * pay response sets a flag and closes the screen through onBackPressed with a custom transition.
 */
package com.taltedex.compass.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltedex.compass.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	public IWXAPI api;

    // 支付结果
    public static boolean payResult;

    // 支付失败
    public static boolean payFail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
    public void onResp(BaseResp resp) {

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errorCode = resp.errCode;
            // An errCode of 0 counts as success and any other code as failure; both flags are only
            // ever set to true here, never cleared.
            if (errorCode == 0) {
                payResult = true;
            } else {
                payFail = true;
            }
            // Responses of any other type leave the activity open.
            onBackPressed();
        }
    }

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.enter_activity,R.anim.return_activity);
	}

}
