/*
 * True only for a non-null string of length above zero; a whitespace-only string still counts as
 * valid.
 */
package com.ixreRia.teakwondoVsWrestling.utils;

public class StringUtils {

    public static boolean valid(String value) {
        return value != null && !value.isEmpty();
    }
}
