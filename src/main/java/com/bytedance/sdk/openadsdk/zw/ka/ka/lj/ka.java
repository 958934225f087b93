/*
 * Relays feed-video events from a Bridge caller to a TTFeedAd.VideoAdListener. For load, pause,
 * start, continue and complete, slot 0 of the ValueSet holds a Bridge. That Bridge is wrapped in a
 * new px before the listener is called. Error and progress ids instead carry raw numbers in slots
 * 0 and 1. As with the other adapters, a null listener returns immediately. Otherwise the ka(...)
 * hook always follows the switch, and the result is always null.
 */
package com.bytedance.sdk.openadsdk.zw.ka.ka.lj;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.m.ka.ka.px;

public class ka implements Bridge {
    public final TTFeedAd.VideoAdListener lj_3;
    public ValueSet ka;

    public ka(TTFeedAd.VideoAdListener listener1) {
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
            case 161101:
                // A fresh px is built on every event, so two events never hand the listener the
                // same wrapper object.
                Bridge bridge = valueSet.objectValue(0, Bridge.class);
                px dmtMaterialImpl = new px(bridge);
                lj_3.onVideoLoad(dmtMaterialImpl);
                break;
            case 161102:
                // The error id reads two ints, errorCode then extraCode, and builds no px.
                int errorCode = valueSet.intValue(0);
                int extraCode = valueSet.intValue(1);
                lj_3.onVideoError(errorCode, extraCode);
                break;
            case 161103:
                bridge = valueSet.objectValue(0, Bridge.class);
                dmtMaterialImpl = new px(bridge);
                lj_3.onVideoAdPaused(dmtMaterialImpl);
                break;
            case 161104:
                bridge = valueSet.objectValue(0, Bridge.class);
                dmtMaterialImpl = new px(bridge);
                lj_3.onVideoAdStartPlay(dmtMaterialImpl);
                break;
            case 161105:
                bridge = valueSet.objectValue(0, Bridge.class);
                dmtMaterialImpl = new px(bridge);
                lj_3.onVideoAdContinuePlay(dmtMaterialImpl);
                break;
            case 161106:
                // Progress is two longs in slots 0 and 1, passed straight through with no wrapper.
                long current = valueSet.longValue(0);
                long duration = valueSet.longValue(1);
                lj_3.onProgressUpdate(current, duration);
                break;
            case 161107:
                bridge = valueSet.objectValue(0, Bridge.class);
                dmtMaterialImpl = new px(bridge);
                lj_3.onVideoAdComplete(dmtMaterialImpl);
                break;
            // Any other id calls no listener method but still reaches the hook.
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
