/*
 * Parses a raw auth result map into four public string fields. The constructor does all the
 * parsing, and the getters only return what it stored.
 */
package com.taltedex.compass.task.entities;

import java.util.Map;

/**
 * Reads the map returned by AuthTask.authV2: resultStatus, and from the "result" string
 * ("k1=v1&k2=v2...") the result_code and auth_code values.
 */
public class AuthResult {

    public String resultStatus;
    public String result;
    public String resultCode;
    public String authCode;

    /**
     * With a null map every field stays null. With no "result" entry only resultStatus is set.
     * Keys other than result_code and auth_code are ignored, and a repeated key keeps its last
     * value.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            // Pieces with no '=' are skipped, such as the empty piece that "a=1&&b=2" produces.
            if (index < 0) {
                continue;
            }
            String key = pair.substring(0, index);
            // Splits at the first '=' only, so a value may itself contain '='. For example,
            // "auth_code=a=b" gives the value "a=b".
            String value = pair.substring(index + 1);
            // Values may come quoted, as in auth_code="xyz".
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                // Strips one outer pair of quotes, only when removeBrackets is true. A lone quote
                // of length 1 is kept, and "\"\"" becomes an empty string.
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
