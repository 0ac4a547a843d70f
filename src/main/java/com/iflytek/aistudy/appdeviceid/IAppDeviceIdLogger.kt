/*
 * Three log levels, each taking a tag and a message; e also takes a throwable that defaults to
 * null, so callers may leave it out.
 */
package com.iflytek.aistudy.appdeviceid

/**
 * Where AppDeviceIdGenerator writes its log.
 */
interface IAppDeviceIdLogger {
    fun d(tag: String, message: String)

    fun w(tag: String, message: String)

    fun e(tag: String, message: String, throwable: Throwable? = null)
}
