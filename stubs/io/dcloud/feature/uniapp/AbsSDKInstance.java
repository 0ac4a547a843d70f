/*
 * Stand-in for the DCloud uni-app runtime's module API (the host program that loads this plug-in;
 * no registry serves it): the members the modules use, not the runtime.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

/** The page instance a module belongs to: the host sets it with the page's context. */
public class AbsSDKInstance {
    private final Context context;

    public AbsSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
