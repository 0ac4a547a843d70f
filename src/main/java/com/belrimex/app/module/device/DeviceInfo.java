package com.belrimex.app.module.device;

/**
 * What the app knows of the device and of the build it runs.
 * realChannel is the build's flavour; channel is its store, the flavour's part before '-'.
 */
public class DeviceInfo {
    /**
     * DeviceUtil.getDeviceInfo sets every field.
     */
    public String channel;
    public String realChannel;
    public String brand;
    public String model;
    public String osVersion;
    public String appVersion;
    public int appVersionCode;
}
