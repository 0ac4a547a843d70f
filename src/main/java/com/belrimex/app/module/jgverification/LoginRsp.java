/*
 * Result of a login call: success flag, then token or failure text.
 */
package com.belrimex.app.module.jgverification;

public class LoginRsp {
    public Boolean success;
    public String token;

    public LoginRsp(Boolean success, String token) {
        this.success = success;
        this.token = token;
    }
}
