/*
 * Finds a share configuration by name in a list, and never returns null.
 */
package com.taltedex.compass.utils;

import com.taltedex.compass.entities.ShareConfig;

import java.util.List;

/**
 * 分享配置
 */
public class ShareUtil {

    /**
     * 按页面名号取分享配置；没有时返回不分享的默认配置，不返回 null
     */
    public static ShareConfig hasShareFlag(List<ShareConfig> shareConfigs, String name) {
        if (shareConfigs != null && name != null) {
            for (ShareConfig shareConfig : shareConfigs) {
                // If names repeat, the first match wins; null entries and a null name never match.
                if (shareConfig != null && name.equals(shareConfig.shareName)) {
                    return shareConfig;
                }
            }
        }
        // A new default object is built on each miss, so changing it affects no other caller.
        return new ShareConfig();
    }
}
