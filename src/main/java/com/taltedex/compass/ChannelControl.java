/*
 * Stores the build channel only when it is "ali", "China" or "huawei"; any other value leaves
 * CHANNEL unchanged.
 */
package com.taltedex.compass;

public class ChannelControl {

    /**
     * ali、China、huawei
     */
    public static String CHANNEL;

    public static void setChannel(String channel) {
        if (channel.equals("ali")) {
            CHANNEL = "ali";
        } else if (channel.equals("China")) {
            CHANNEL = "China";
        } else if (channel.equals("huawei")) {
            CHANNEL = "huawei";
        }
    }
}
