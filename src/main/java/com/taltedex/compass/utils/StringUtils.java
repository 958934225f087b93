/*
 * Formats a byte count as text using 1024-based units from B up to TB. bytesToHuman picks the
 * largest unit the value reaches, and format divides by it and rounds to at most two decimals.
 */
package com.taltedex.compass.utils;

import java.text.DecimalFormat;

public class StringUtils {
    /**
     * The L suffix keeps the product in long range; 1024 to the fourth power does not fit in an
     * int.
     */
    public static final long T = 1024L * 1024 * 1024 * 1024;
    public static final long G = 1024L * 1024 * 1024;
    public static final long M = 1024L * 1024;
    public static final long K = 1024L;


    /**
     * bytes转换成人类可读的单位
     *
     * @param bytes bytes
     * @return format
     */
    public static String bytesToHuman(long bytes) {
        long[] dividers = new long[]{T, G, M, K, 1};
        String[] units = new String[]{"TB", "GB", "MB", "KB", "B"};
        // Zero and negative counts both give "0 B".
        if (bytes < 1)
            return "0 " + units[units.length - 1];

        String result = null;
        for (int i = 0; i < dividers.length; i++) {
            long divider = dividers[i];
            // dividers and units line up by index, largest first. 1536 is below M but at least K,
            // so the result is 1536/1024, shown as "1.5 KB". The final divider of 1 ensures a
            // match for any count of 1 or more.
            if (bytes >= divider) {
                result = format(bytes, divider, units[i]);
                break;
            }
        }
        return result;
    }


    public static String format(long value, long divider, String unit) {
        double result = divider > 1 ? (double) value / (double) divider : (double) value;
        // "#.##" drops trailing zeros and rounds half-even by default, so 1024 prints as "1 KB".
        return new DecimalFormat("#.##").format(result) + " " + unit;
    }

}
