/*
 * Stateless helpers for NMEA checksum checks, coordinate text and angle wrapping.
 */
package com.taltedex.compass.utils;

import com.teltenex.accounts.utils.StringUtil;

public class CompassUtils {

  public static boolean isValidForNmea(String nmeaSentence) {
    boolean isValid = false;
    byte[] bytes = nmeaSentence.getBytes();

    // A sentence is accepted only if it starts with '$' and has a '*'. If nothing follows the '*',
    // it passes without a checksum test.
    int indexStar = nmeaSentence.indexOf('*');
    char charDollar = nmeaSentence.isEmpty() ? '\0' : nmeaSentence.charAt(0);
    if (charDollar == '$' && indexStar != -1) {
      isValid = true;
    }

    if (isValid) {// 进行checksum的验证
      String checkSumValue = nmeaSentence.substring(indexStar + 1,
          nmeaSentence.length()).trim();
      if (!StringUtil.isNullOrEmpty(checkSumValue)) {
        // 十六进制字符串转换成整数
        int providedChecksum;
        try {
          providedChecksum = Integer.parseInt(checkSumValue, 16);
        } catch (NumberFormatException e) {
          return false;
        }
        byte calculatedChecksum = 0x00;
        // 依次异或得到校验值
        for (int i = 1; i < indexStar; i++) {
          calculatedChecksum ^= bytes[i];
        }

        if (providedChecksum != calculatedChecksum) {
          isValid = false;
        }
      }
    }
    return isValid;
  }

  public static String getLocationString(double l, boolean isDufomart) {
    if (isDufomart) {
      return String.valueOf(l);
    } else {
      String sign = l < 0 ? "-" : "";
      l = Math.abs(l);
      int du = (int) l;
      // 12.5 gives du 12 and 1800 seconds, so fen is 30 and miao is 0, giving 12°30'0". Fractions
      // of a second are truncated.
      int miao = (int) ((l - du) * 60 * 60);
      int fen = miao / 60;
      miao = miao % 60;
      return sign + String.valueOf(du) + "°" + String.valueOf(fen) + "'" + String.valueOf(miao) + "\"";
    }
  }

  public static float normalizeDegree(float rangle) {
    // -30 becomes 690 % 360 = 330. Inputs below -720 still yield negative results.
    return (rangle + 720) % 360;
  }
}
