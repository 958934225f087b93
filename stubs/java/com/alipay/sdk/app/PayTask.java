// Stand-in for the Alipay pay call. No Alipay here: payV2 answers at once "not paid"
// (resultStatus 6001, user cancelled) in the result map callers parse.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return cancelled();
    }

    /** The result map of a flow the user left: resultStatus 6001, empty result. */
    static Map<String, String> cancelled() {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
