// Stand-in for the Pangle ad load type (kept in the AdSlot, read by nothing here).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
