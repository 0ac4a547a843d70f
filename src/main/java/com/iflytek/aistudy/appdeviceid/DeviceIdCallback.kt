package com.iflytek.aistudy.appdeviceid

/**
 * 设备ID获取回调接口
 */
interface DeviceIdCallback {
    /**
     * 成功回调（仅输出设备ID）
     * @param deviceId 设备ID（字符串类型）
     */
    fun onSuccess(deviceId: String)

    /**
     * 失败回调（错误码+错误信息）
     * @param code 错误码（见 DeviceIdResultCode）
     * @param message 错误信息
     */
    fun onError(code: String, message: String)
}
