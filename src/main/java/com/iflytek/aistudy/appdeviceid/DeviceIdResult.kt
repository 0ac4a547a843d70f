/*
 * Packs a device ID lookup result into a Parcelable so it can be passed through a Parcel.
 * writeToParcel writes code, data and message, and the Parcel constructor reads them back in that
 * same order.
 */
package com.iflytek.aistudy.appdeviceid

import android.os.Parcel
import android.os.Parcelable

data class DeviceIdResult(
    val code: String,
    val data: String,
    val message: String = ""
) : Parcelable {

    // 从Parcel反序列化，读到null时用空字符串代替
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(data)
        parcel.writeString(message)
    }

    override fun describeContents(): Int = 0

    /**
     * Android looks up CREATOR to rebuild instances from a Parcel. createFromParcel hands the work
     * to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<DeviceIdResult> {
        override fun createFromParcel(parcel: Parcel): DeviceIdResult {
            return DeviceIdResult(parcel)
        }

        override fun newArray(size: Int): Array<DeviceIdResult?> {
            return arrayOfNulls(size)
        }
    }
}
