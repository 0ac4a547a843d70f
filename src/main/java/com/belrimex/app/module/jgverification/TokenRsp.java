/*
 * Package-private token result: success flag and token or fixed failure text.
 */
package com.belrimex.app.module.jgverification;

class TokenRsp {

    Boolean success;
    String token;

    public TokenRsp(Boolean success, String token) {
        this.success = success;
        this.token = token;
    }
}
