/*
 * Bridges a TTNativeExpressAd.ExpressAdInteractionListener by routing ids 151101 to 151104 to
 * click, show, render-fail and render-success callbacks. Arguments are taken by position from the
 * ValueSet. A null listener short-circuits the whole call. Every other path ends by running the
 * ka(...) hook and returning null.
 */
package com.bytedance.sdk.openadsdk.wb.ka.ka.ka;

import android.view.View;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class lj implements Bridge {
    /**
     * When null, call() returns null before the switch, so the hook is skipped too.
     */
    public final TTNativeExpressAd.ExpressAdInteractionListener lj_3;
    public ValueSet ka;

    public lj(TTNativeExpressAd.ExpressAdInteractionListener listener1) {
        this.lj_3 = listener1;
        this.ka = com.bykv.ka.ka.ka.ka.lj.ka;
    }

    @Override
    public ValueSet values() {
        return ka;
    }

    @Override
    public <T> T call(int methodId, ValueSet valueSet, Class<T> returnType) {
        if (lj_3 == null) {
            return null;
        }
        switch (methodId) {
            case 151101:
                View expressView = valueSet.objectValue(0, View.class);
                int type = valueSet.intValue(1);
                lj_3.onAdClicked(expressView, type);
                break;
            case 151102:
                expressView = valueSet.objectValue(0, View.class);
                type = valueSet.intValue(1);
                lj_3.onAdShow(expressView, type);
                break;
            // Slot order differs from the render-success case: slot 1 is the String message and
            // slot 2 the int code.
            case 151103:
                expressView = valueSet.objectValue(0, View.class);
                String msg = valueSet.objectValue(1, String.class);
                int code = valueSet.intValue(2);
                lj_3.onRenderFail(expressView, msg, code);
                break;
            case 151104:
                // Width and height are read as floats from slots 1 and 2, after the view in slot
                // 0.
                expressView = valueSet.objectValue(0, View.class);
                float width = valueSet.floatValue(1);
                float height = valueSet.floatValue(2);
                lj_3.onRenderSuccess(expressView, width, height);
                break;
            // Ids outside 151101 to 151104, such as 151105, call no listener method here but still
            // reach the hook.
            default:
                break;
        }
        ka(methodId, valueSet, returnType);
        return null;
    }

    // Extension point, invoked after every dispatched call.
    public void ka(int methodId, ValueSet valueSet, Class returnType) {

    }
}
