/*
 * Static string helpers that zero-pad time parts and map Calendar weekday numbers to Chinese
 * weekday names.
 */
package com.taltedex.compass.task.entities;

public class DataFormatManager {

    public final static String Pad(String tmp) {
        if (tmp.length() > 5) {
            // Longer input is cut to the text between the first space and the last colon, then
            // padded below; e.g. "ab 9:5:30" becomes "9:5", then "09:5", then "09:05".
            tmp = tmp.substring(tmp.indexOf(" ", 0) + 1, tmp.lastIndexOf(":"));
        }
        if (tmp.indexOf(":", 0) == 1) {
            tmp = "0" + tmp;
        }
        if (tmp.length() - tmp.indexOf(":", 0) == 2) {
            tmp = tmp.substring(0, tmp.indexOf(":", 0) + 1) + "0"
                    + tmp.substring(tmp.indexOf(":", 0) + 1);
        }
        return tmp;
    }

    public final static String Pad(int tmp) {
        // Values below 10 get a leading zero, so 7 becomes "07".
        if (tmp < 10) {
            return "0" + tmp;
        }
        return tmp + "";
    }

    /**
     * 星期名：Calendar.DAY_OF_WEEK 的 1（星期日）到 7（星期六）
     */
    public final static String DayOfXingqiDisplay(int dayOfWeek) {
        String[] names = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // Input outside 1 to 7 throws ArrayIndexOutOfBoundsException.
        return names[dayOfWeek - 1];
    }
}
