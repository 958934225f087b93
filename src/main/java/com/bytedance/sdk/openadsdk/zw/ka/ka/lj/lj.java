/*
 * Single-event Bridge adapter for a TTFeedAd.VideoRewardListener. Id 163101 passes the int in slot
 * 0 to onFeedRewardCountDown. Any other id only runs the ka(...) hook, and call() returns null in
 * every case.
 */
package com.bytedance.sdk.openadsdk.zw.ka.ka.lj;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTFeedAd;

public class lj implements Bridge {
    public final TTFeedAd.VideoRewardListener lj_3;
    public ValueSet ka;

    public lj(TTFeedAd.VideoRewardListener listener1) {
        this.lj_3 = listener1;
        this.ka = com.bykv.ka.ka.ka.ka.lj.ka;
    }

    @Override
    public ValueSet values() {
        return ka;
    }

    @Override
    public <T> T call(int methodId, ValueSet valueSet, Class<T> returnType) {
        // A null listener returns before the hook as well.
        if (this.lj_3 == null) {
            return null;
        }
        // There is no default branch, so any other id goes straight to the hook.
        switch (methodId) {
            case 163101:
                int countDown = valueSet.intValue(0);
                this.lj_3.onFeedRewardCountDown(countDown);
                break;
        }
        ka(methodId, valueSet, returnType);
        return null;
    }

    // Extension point, invoked after every dispatched call.
    public void ka(int methodId, ValueSet valueSet, Class returnType) {

    }
}
