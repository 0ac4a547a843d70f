/*
 * Integer request and result codes kept in one place; REQ_VIDEOPLAYER and RESULT_VIDEOPLAYER_CLOSE
 * both equal 1, so request and result values overlap.
 */
package com.belrimex.app.module.util;

public class NavConstant {

    public static int REQ_HUAWEI_IAP = 6666;
    public static int REQ_HUAWEI_IAP_SUPPORT = 6667;
    public static int REQ_HUAWEI_LOGIN = 8888;
    public static int REQ_VIDEOPLAYER = 1;
    public static int RESULT_VIDEOPLAYER_CLOSE = 1;
    public static int RESULT_VIDEOPLAYER_DO_QUESTION = 2;
    public static int RESULT_VIDEOPLAYER_BUY_VIP = 3;
}
