/*
 * Treats null, whitespace-only text and the word "null" in any case as empty.
 */
package com.peltavio.utils;

public class StringUtilities {

    public static boolean isTheStringEmptyOrNull(String value) {
        return value == null || value.trim().isEmpty() || value.equalsIgnoreCase("null");
    }
}
