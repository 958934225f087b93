/*
 * Pairs an ad adapter with the slot it serves and a timestamp, so bidding candidates can be sorted
 * by the adapter's own comparison and filtered by expiry, slot support and readiness; most helpers
 * return null or false, or do nothing, when the adapter or slot is null.
 */
package com.bytedance.msdk.core.bidding;

import com.bytedance.msdk.adapter.AdAdapter;
import com.bytedance.msdk.api.slot.AdSlotInfo;

/**
 * Comparable is raw, so compareTo takes Object and casts it; sorting a collection holding anything
 * but BiddingItem throws ClassCastException.
 */
public class BiddingItem implements Comparable {
    public AdAdapter adapter;
    public long timestamp;
    /**
     * Starts false and only setValid changes it.
     */
    public boolean valid = false;
    public AdSlotInfo adSlot;

    public BiddingItem(AdAdapter adapterRepository, long timestamp, AdSlotInfo adSlot) {
        adapter = adapterRepository;
        this.timestamp = timestamp;
        this.adSlot = adSlot;
    }
    @Override
    public int compareTo(Object another) {
        return compareAdapter((BiddingItem) another);
    }

    public int compareAdapter(BiddingItem another) {
        // Ordering comes entirely from the adapter's compareWith, so sorted lists follow the
        // adapter's ranking.
        return adapter.compareWith(another.adapter);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAdapterName() {
        if (adapter == null) {
            return null;
        }
        return adapter.getName();
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public AdSlotInfo getAdSlot() {
        return adSlot;
    }

    // Usable only when the adapter is not expired and supports this slot's id.
    public boolean isAvailable() {
        // The null checks come first so short-circuiting never calls isExpired or getAdSlotId on a
        // null reference.
        boolean isResult=adapter != null && adSlot != null && !adapter.isExpired() && adapter.supportsSlot(adSlot.getAdSlotId());
        return isResult;
    }

    public String getSlotId() {
        if (adSlot == null) {
            return null;
        }

        return adSlot.getAdSlotId();
    }

    /**
     * Does nothing when no adapter is attached.
     */
    public void setAdapterState(boolean adapterState) {
        if (adapter == null) {
            return;
        }

        adapter.setState(adapterState);
    }

    public boolean isAdapterReady() {
        if (adapter == null) {
            return false;
        }

        return adapter.isReady();
    }

}
