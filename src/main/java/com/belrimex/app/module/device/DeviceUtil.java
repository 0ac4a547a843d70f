/*
 * Gathers device and build facts into a DeviceInfo, then flattens that into the map the page
 * receives, adding a fixed platform entry.
 */
package com.belrimex.app.module.device;

import android.content.Context;
import android.os.Build;

import com.belrimex.app.BuildConfig;
import com.belrimex.app.tools.Utils;

import java.util.HashMap;

public class DeviceUtil {

    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.realChannel = BuildConfig.FLAVOR;
        // split("-")[0] keeps the part before the first '-': a flavour "store-x" gives channel
        // "store", and a flavour with no '-' is its own channel.
        info.channel = BuildConfig.FLAVOR.split("-")[0];
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        info.appVersion = Utils.getVersionTitleName(context);
        info.appVersionCode = Utils.getVersionCode(context);
        return info;
    }

    /**
     * What the page is told about the device and the app.
     */
    public static HashMap getDeviceInfoDict(Context context) {
        DeviceInfo info = getDeviceInfo(context);
        HashMap<String, Object> dict = new HashMap<>();
        dict.put("platform", "android");
        dict.put("channel", info.channel);
        dict.put("realChannel", info.realChannel);
        dict.put("brand", info.brand);
        dict.put("model", info.model);
        dict.put("osVersion", info.osVersion);
        dict.put("appVersion", info.appVersion);
        dict.put("appVersionCode", info.appVersionCode);
        return dict;
    }
}
