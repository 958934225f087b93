/*
 * Adapts a TTNativeExpressAd.AdInteractionListener to the Bridge interface. A caller passes a
 * numeric method id and a ValueSet, and call() reads the arguments by position and forwards them
 * to the matching listener method. values() returns whatever ValueSet is in the public ka field,
 * which the constructor sets from a shared static. After each dispatch the overridable ka(...)
 * hook runs, and call() always returns null.
 */
package com.bytedance.sdk.openadsdk.wb.ka.ka.ka;

import android.view.View;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class ka implements Bridge {
    /**
     * May be null. In that case call() returns at once, and neither the listener nor the hook
     * runs.
     */
    public final TTNativeExpressAd.AdInteractionListener lj_3;
    public ValueSet ka;

    public ka(TTNativeExpressAd.AdInteractionListener listener1) {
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
                // Arguments are read by slot: slot 0 holds the view and slot 1 the int type.
                // valueSet must be non-null for every id that reads it.
                View expressView = valueSet.objectValue(0, View.class);
                int type = valueSet.intValue(1);
                lj_3.onAdClicked(expressView, type);
                break;
            case 151102:
                expressView = valueSet.objectValue(0, View.class);
                type = valueSet.intValue(1);
                lj_3.onAdShow(expressView, type);
                break;
            case 151103:
                expressView = valueSet.objectValue(0, View.class);
                String msg = valueSet.objectValue(1, String.class);
                int code = valueSet.intValue(2);
                lj_3.onRenderFail(expressView, msg, code);
                break;
            case 151104:
                expressView = valueSet.objectValue(0, View.class);
                float width = valueSet.floatValue(1);
                float height = valueSet.floatValue(2);
                lj_3.onRenderSuccess(expressView, width, height);
                break;
            // 151105 carries no arguments, so valueSet is not read for it.
            case 151105:
                this.lj_3.onAdDismiss();
                break;
            // Unknown ids call no listener method but still reach the hook below.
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
