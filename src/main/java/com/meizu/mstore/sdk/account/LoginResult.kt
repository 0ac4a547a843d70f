/*
 * Pairs login error codes with messages: -100 with the intent message, -101 with the token one.
 */
package com.meizu.mstore.sdk.account

class LoginResult private constructor(){
    companion object {
        const val CODE_ERROR_LOGIN_INTENT = -100
        const val CODE_ERROR_LOGIN_GET_TOKEN_ERROR = -101

        const val MSG_ERROR_LOGIN_INTENT = "登录 Intent 为空，请联系魅族"
        const val MSG_ERROR_LOGIN_GET_TOKEN_ERROR = "获取 token 失败，请联系魅族"
    }
}
