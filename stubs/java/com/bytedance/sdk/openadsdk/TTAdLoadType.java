// Stand-in for the Pangle ad load type (given to the AdSlot builder, read by nothing here).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
