/*
 * True only for null or ""; a string of spaces counts as non-empty.
 */
package com.belrimex.app.module.util;

public class StringUtil {
    public static boolean isEmpty(String str){
        return str == null || str.equals("");
    }
}
