/*
 * Known payment vendors, matched case-insensitively from a name string, with any other name
 * yielding UNKNOWN. Gson decodes the enum through PaymentVendorDeserializer because of the
 * JsonAdapter annotation.
 */
package com.peltavio.feesMultiple.models;

import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(PaymentVendorDeserializer.class)
public enum PaymentVendor {
    RAZORPAY("RazorPay"),
    ICICI("ICICI"),
    PAYU("PayU"),
    SABPAISA("SabPaisa"),
    EASEBUZZ("Easebuzz"),
    ICICIPLUS("ICICIPlus"),
    ICICIORANGE("ICICI Orange PG"),
    UNKNOWN("");

    private String displayName;

    PaymentVendor(String displayName) { this.displayName = displayName; }
    public String getDisplayName() { return displayName; }
    void setDisplayName(String s) { this.displayName = s; }

    public static PaymentVendor from(String s) {
        if (s == null) return UNKNOWN;
        // Matching is exact after lowercasing, so "RazorPay" matches but " razorpay" with a
        // leading space does not.
        String key = s.toLowerCase();
        if (key.equals("razorpay")) return RAZORPAY;
        if (key.equals("icici")) return ICICI;
        if (key.equals("payu")) return PAYU;
        if (key.equals("sabpaisa")) return SABPAISA;
        if (key.equals("easebuzz")) return EASEBUZZ;
        if (key.equals("iciciplus")) return ICICIPLUS;
        if (key.equals("icici orange pg")) return ICICIORANGE;
        // UNKNOWN is one shared instance, so its display name becomes the last unmatched name
        // passed here. A null input returns before this and leaves the name unchanged.
        UNKNOWN.setDisplayName(s); // keep the raw name for display
        return UNKNOWN;
    }
}
