/*
 * Callback for cancel-sign results: a coded failure with optional message, or success.
 */
package com.meizu.mstore.sdk.payandsign

interface ICancelSignResultListener {
    fun onFailed(code: Int, message: String?)
    fun onCancelSignSuccess()
}
