package com.iflytek.aistudy.appdeviceid

/**
 * 设备ID结果码常量类
 */
object DeviceIdResultCode {
    // 成功码
    const val SUCCESS = "1000"
    // 失败码
    const val CONNECT_FAILED = "1001"          // 连接失败
    /**
     * Codes are strings, so compare with equals, not numeric ranges.
     */
    const val CONNECT_TIMEOUT = "1002"         // 连接超时
    const val SERVICE_CALL_FAILED = "1003"     // 服务调用失败
    const val SERVICE_NOT_CONNECTED = "1004"   // 服务未连接
    const val UNKNOWN_ERROR = "1005"           // 未知错误
}
