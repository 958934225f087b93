/*
 * Forwards video playback events from a Bridge caller to a
 * TTNativeExpressAd.ExpressVideoAdListener. Ids 152101 to 152108 each map to one listener method.
 * Only the error and progress ids read values from the ValueSet, and the rest ignore it. The
 * ka(...) hook runs after every dispatch unless the listener is null, and call() always returns
 * null.
 */
package com.bytedance.sdk.openadsdk.wb.ka.ka.ka;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class m implements Bridge {
    public final TTNativeExpressAd.ExpressVideoAdListener lj_3;
    public ValueSet ka;

    public m(TTNativeExpressAd.ExpressVideoAdListener listener1) {
        this.lj_3 = listener1;
        this.ka = com.bykv.ka.ka.ka.ka.lj.ka;
    }

    @Override
    public ValueSet values() {
        return ka;
    }

    @Override
    public <T> T call(int methodId, ValueSet valueSet, Class<T> returnType) {
        // A null listener skips both the dispatch and the hook.
        if (lj_3 == null) {
            return null;
        }
        switch (methodId) {
            case 152101:
                lj_3.onVideoLoad();
                break;
            case 152102:
                // Slots 0 and 1 carry two ints in the order errorCode, extraCode.
                int errorCode = valueSet.intValue(0);
                int extraCode = valueSet.intValue(1);
                this.lj_3.onVideoError(errorCode, extraCode);
                break;
            case 152103:
                lj_3.onVideoAdStartPlay();
                break;
            case 152104:
                lj_3.onVideoAdPaused();
                break;
            case 152105:
                lj_3.onVideoAdContinuePlay();
                break;
            case 152106:
                // Both progress values are read as longs. For example, slot 0 = 3000 and slot 1 =
                // 15000 become onProgressUpdate(3000, 15000).
                long current = valueSet.longValue(0);
                long duration = valueSet.longValue(1);
                this.lj_3.onProgressUpdate(current, duration);
                break;
            case 152107:
                lj_3.onVideoAdComplete();
                break;
            case 152108:
                this.lj_3.onClickRetry();
                break;
            // Unrecognised ids are ignored apart from the hook call below.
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
