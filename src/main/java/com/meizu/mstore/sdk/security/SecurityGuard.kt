/*
 * Exposes two native routines from mstore_security-lib through public wrappers. init loads the
 * library, so constructing an instance comes before any call.
 */
package com.meizu.mstore.sdk.security

import android.content.Context

class SecurityGuard(private val context: Context){

    init {
        System.loadLibrary("mstore_security-lib")
    }

    /**
     * Passes the held Context to the native side along with both strings.
     */
    fun getBoardingPass(packageName:String, signing:String):String{
        return getBoardingPass(packageName, signing, context)
    }

    fun enc(plainText:String):String{
        return encrypt(plainText)
    }

    private external fun getBoardingPass(packageName:String, signing: String, context: Context):String

    private external fun encrypt(plaintext:String):String
}
