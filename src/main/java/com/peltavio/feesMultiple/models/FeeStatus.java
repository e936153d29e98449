/*
 * Fee status enum parsed case-insensitively from raw status text, with a UI label and color for
 * each value. Null or unrecognised text becomes PENDING, whose label is "Pay" rather than its raw
 * name "Pending".
 */
package com.peltavio.feesMultiple.models;

import android.graphics.Color;

public enum FeeStatus {
    PART_PAID("Part Paid"),
    PENDING("Pending"),
    CLEARED("Cleared"),
    PAID("Paid");

    private final String raw;

    FeeStatus(String raw) {
        this.raw = raw;
    }

    public String raw() {
        return raw;
    }

    public static FeeStatus from(String s) {
        if (s == null) return PENDING;
        // Matching ignores case, so "part paid" maps to PART_PAID, but text with extra spaces does
        // not match and becomes PENDING.
        if ("Part Paid".equalsIgnoreCase(s)) return PART_PAID;
        if ("Cleared".equalsIgnoreCase(s)) return CLEARED;
        if ("Paid".equalsIgnoreCase(s)) return PAID;
        return PENDING;
    }

    /** UI-facing text. */
    public String displayText() {
        if (this == PAID) return "Paid";
        if (this == CLEARED) return "Cleared";
        if (this == PART_PAID) return "Part Paid";
        return "Pay";
    }

    /** UI-facing color. */
    public int titleColor() {
        // Color.parseColor turns each hex string into an int color. PAID and CLEARED share the
        // same value.
        if (this == PAID) return Color.parseColor("#55B114");
        if (this == CLEARED) return Color.parseColor("#55B114");
        if (this == PART_PAID) return Color.parseColor("#FF9800");
        return Color.parseColor("#FF6161");
    }
}
