/*
 * Stand-in for the DCloud uni-app runtime's module API (the host program that loads this plug-in;
 * no registry serves it): the members the modules use, not the runtime.
 */
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.AbsSDKInstance;

public class UniModule {
    public AbsSDKInstance mUniSDKInstance;

    public void onActivityCreate() {
    }

    public void onActivityDestroy() {
    }
}
