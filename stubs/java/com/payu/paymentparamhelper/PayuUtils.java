// Stand-in for PayU's paymentparamhelper PayuUtils: the JSON key-value helper HashGenerator uses
// ("key":"value", with a trailing comma the caller trims).
package com.payu.paymentparamhelper;

public class PayuUtils {
    public static String appendKeyValueToStingBuilder(String key, Object value) {
        return "\"" + key + "\":\"" + value + "\",";
    }
}
