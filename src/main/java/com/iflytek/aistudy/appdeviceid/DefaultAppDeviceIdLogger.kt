/*
 * Sends IAppDeviceIdLogger's debug, warning and error messages straight to android.util.Log under
 * the caller's tag, passing any throwable along.
 */
package com.iflytek.aistudy.appdeviceid

import android.util.Log

/**
 * The default logger: android.util.Log.
 */
class DefaultAppDeviceIdLogger : IAppDeviceIdLogger {
    override fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    override fun e(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
