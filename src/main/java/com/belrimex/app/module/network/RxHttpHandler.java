/*
 * Callbacks a request issuer receives for start, finish, body or error code.
 */
package com.belrimex.app.module.network;

public interface RxHttpHandler {
    public void onStart();

    public void onFinish();

    public void onSuccess(String body);

    public void onError(int errorCode);
}
