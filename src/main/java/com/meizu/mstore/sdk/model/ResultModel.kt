/*
 * Maps a JSON reply onto typed fields; isSuccess holds only for code 200, so 201 counts as
 * failure.
 */
package com.meizu.mstore.sdk.model

import com.google.gson.annotations.SerializedName

data class ResultModel<T>(
        @SerializedName("code")
        val code: Int,
        @SerializedName("message")
        val message: String,
        @SerializedName("value")
        val value: T,
        @SerializedName("redirect")
        val redirect: String = ""
) {
    fun isSuccess() = code == 200
}
