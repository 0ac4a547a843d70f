/*
 * Holds the ks plugin's app key as one public, mutable static string.
 */
package com.belrimex.app.plugin.ks;

public class Constant {
    public static String appKey = "YOUR_KS_APP_KEY";
}
