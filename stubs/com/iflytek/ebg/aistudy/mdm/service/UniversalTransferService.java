/*
 * Stand-in for the iFlytek MDM service (another app's device service; not available here): the
 * binder it hands out, answering a device id for the asking package. A run or test registers it
 * for the MDM component, as the device would.
 */
package com.iflytek.ebg.aistudy.mdm.service;

import android.os.Build;

import com.iflytek.aistudy.appdeviceid.DeviceIdResult;
import com.iflytek.aistudy.appdeviceid.IAppDeviceIdService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UniversalTransferService extends IAppDeviceIdService.Stub {

    /** One id per device and package: the same package always gets the same id here. */
    @Override
    public DeviceIdResult getDeviceId(String packageName) {
        String seed = Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.FINGERPRINT + "/" + packageName;
        return new DeviceIdResult("1000", UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString(), "");
    }
}
