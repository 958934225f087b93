// Stand-in for the Alipay authorisation call. No Alipay here: authV2 answers at once "not
// authorised" (resultStatus 6001, user cancelled, no auth code) in the result map callers parse.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        return PayTask.cancelled();
    }
}
