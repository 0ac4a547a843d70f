/*
 * Holds one process-wide entry point, created by init, that gates payment, pay-and-sign and unsign
 * calls behind a prior login. login creates the account helper, and every payment path reads the
 * helper's a() value afresh as the token for a lazily built controller. The controllers and the
 * helper are reused across calls, so they keep the Activity they were first built with. onDestroy
 * releases and clears all three, and the payment methods then throw until login runs again.
 */
package com.meizu.mstore.sdk

import android.app.Activity
import android.app.Application
import android.content.Intent

import com.meizu.mstore.sdk.account.ILoginResultListener
import com.meizu.mstore.sdk.account.b
import com.meizu.mstore.sdk.b.a_2
import com.meizu.mstore.sdk.pay.IPayResultListener
import com.meizu.mstore.sdk.pay.PayInfo
import com.meizu.mstore.sdk.payandsign.ICancelSignResultListener
import com.meizu.mstore.sdk.payandsign.IPayAndSignResultListener
import com.meizu.mstore.sdk.payandsign.PayAndSignInfo
import com.meizu.mstore.sdk.payandsign.a.a

class MzAppCenterPlatform private constructor(private val appKey: String) {
    private var mFlymeAccountHelper: b? = null
    private var mPayController: com.meizu.mstore.sdk.pay.a.a? = null
    private var mPayAndSignController: com.meizu.mstore.sdk.payandsign.a.a? = null

    /**
     * Builds the pay-and-sign controller on first use with the current token; on later calls it
     * only passes in the current token, so a new login is picked up without a rebuild.
     */
    private fun initInternalPnsController(activity: Activity) {
        val helper = mFlymeAccountHelper
        val token = helper?.let { it.a() } ?: ""
        val payAndSignController = mPayAndSignController
        if (payAndSignController == null) {
            mPayAndSignController = com.meizu.mstore.sdk.payandsign.a.a(token, appKey, activity)
        } else {
            payAndSignController.a(token)
        }
    }

    /**
     * 主动支付
     */
    fun payV2(activity: Activity, payInfo: PayInfo, listener: IPayResultListener) {
        if (mFlymeAccountHelper == null) {
            throw IllegalStateException("Please call MzAppCenterPlatform.login() first!")
        }
        // The controller is built once, with the first Activity and appKey, while the token is
        // read again on every call.
        if (mPayController == null) {
            mPayController = com.meizu.mstore.sdk.pay.a.a(appKey, activity)
        }
        mPayController?.let {
            val token = mFlymeAccountHelper?.let { it.a() } ?: ""
            it.a(token, payInfo, listener)
        }
    }

    /**
     * 支付并签约
     */
    fun payAndSign(activity: Activity, payAndSignInfo: PayAndSignInfo, listener: IPayAndSignResultListener) {
        if (mFlymeAccountHelper == null) {
            throw IllegalStateException("Please call MzAppCenterPlatform.login() first!")
        }
        initInternalPnsController(activity)
        mPayAndSignController?.a(payAndSignInfo, listener)
    }

    /**
     * 取消签约
     */
    fun unSign(activity: Activity, cpSignNo: String, listener: ICancelSignResultListener) {
        if (mFlymeAccountHelper == null) {
            throw IllegalStateException("Please call MzAppCenterPlatform.login() first!")
        }
        initInternalPnsController(activity)
        mPayAndSignController?.a(cpSignNo, listener)
    }

    /**
     * Returns true only when a helper exists, requestCode equals its b() value and resultCode is
     * RESULT_OK.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return mFlymeAccountHelper?.let {
            requestCode == it.b() && resultCode == Activity.RESULT_OK
        } ?: false
    }

    /**
     * 登录并获取用户信息
     *
     * @param requestCode 登录时在 onActivityResult 收到的 requestCode
     */
    fun login(requestCode: Int, activity: Activity, listener: ILoginResultListener) {
        // An existing helper is reused, so a later login with another Activity keeps the first
        // one.
        if (mFlymeAccountHelper == null) {
            mFlymeAccountHelper = b(activity)
        }
        mFlymeAccountHelper?.a(requestCode, listener)
    }

    /**
     *  onDestroy or onFinished
     */
    fun onDestroy() {
        // Each part is released before its field is cleared, so a later call builds a new one;
        // INSTANCE itself is kept.
        mPayController?.a()
        mPayController = null
        mPayAndSignController?.a()
        mPayAndSignController = null
        mFlymeAccountHelper?.c()
        mFlymeAccountHelper = null
    }

    companion object {
        private var INSTANCE: MzAppCenterPlatform? = null

        /**
         * Must call [init] before use
         */
        @JvmStatic
        fun getInstance(): MzAppCenterPlatform {
            return INSTANCE ?: throw IllegalStateException("MzAppCenterPlatform INSTANCE is null, have you called MzAppCenterPlatform.init() before?")
        }

        @JvmOverloads
        @JvmStatic
        fun init(application: Application, appKey: String, debug: Boolean = false): MzAppCenterPlatform {
            // The first check skips locking, and the second check inside the lock makes waiting
            // callers get the same instance; appKey and debug from later calls are ignored.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: createInstance(application, appKey, debug).also {
                    INSTANCE = it
                }
            }
        }

        private fun createInstance(application: Application, appKey: String, debug: Boolean): MzAppCenterPlatform {
            // When a_2.a() returns false the exception escapes before INSTANCE is set, so a later
            // init tries again.
            if (!a_2.a()) {
                throw IllegalStateException("MzAppCenterPlatform 2.1.1 can only run on Meizu phone, please contact your app's vendor.")
            }
            com.meizu.mstore.sdk.b.b.a.a(debug)
            return MzAppCenterPlatform(appKey)
        }
    }
}
