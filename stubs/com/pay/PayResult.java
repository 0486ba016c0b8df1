/* Stand-in for the payment provider's sample result parser (com.pay.PayResult), which no package registry serves: only the members this app calls. */
package com.pay;

/**
 * Reads the string PayTask.pay returns, of the form
 * "resultStatus={9000};result={...};memo={...}".
 * a() is the status code, b() the result text.
 */
public class PayResult {
    private String resultStatus = "";
    private String result = "";

    public PayResult(String raw) {
        if (raw == null) {
            return;
        }
        for (String part : raw.split(";")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }

    /** 支付状态码，如 "9000" 成功、"8000" 处理中、"6001" 用户取消 */
    public String a() {
        return resultStatus;
    }

    /** 支付结果内容 */
    public String b() {
        return result;
    }
}
