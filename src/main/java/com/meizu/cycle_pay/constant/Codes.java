/*
 * Integer codes for the package. 200 and 401 equal the HTTP OK and Unauthorized statuses. 1000 to
 * 1006 are locally defined error and event codes, each distinct.
 */
package com.meizu.cycle_pay.constant;

public interface Codes {

    int CODE_RESPONSE_OK = 200;

    int CODE_INVALID_TOKEN = 401;
    /**
     * 错误码：未知错误
     */
    int CODE_UNKOWN_ERROR = 1000;
    /**
     * 错误码：IO异常
     */
    int CODE_IO_ERROR = 1001;
    /**
     * 错误码：支付宝支付出错
     */
    int CODE_ALIPAY_ERROR = 1002;
    /**
     * 错误码：accessToken为空
     */
    int CODE_TOKEN_EMPTY = 1003;

    /**
     * 事件码：支付点击确认
     */
    int EVENT_CLICK_OK = 1004;

    /**
     * 事件码：支付点击取消
     */
    int EVENT_CLICK_CANCEL = 1005;

    /**
     * 错误码：非法参数
     */
    int ILLEGAL_PARAMETER = 1006;
}
