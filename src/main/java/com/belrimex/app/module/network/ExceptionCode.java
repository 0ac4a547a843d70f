/*
 * Holds integer codes for three failure kinds: request failure, network error and bad data format.
 */
package com.belrimex.app.module.network;

public class ExceptionCode {

    public static final int CODE_REQUEST_FAIL = 1;

    public static final int CODE_NET_ERROR = 2;

    public static final int CODE_DATA_FORMAT = 3;
}
