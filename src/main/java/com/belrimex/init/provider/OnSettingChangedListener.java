/*
 * Callback that receives the name of a global setting that changed.
 */
package com.belrimex.init.provider;

public interface OnSettingChangedListener {
    void onSettingChanged(String key);
}
