/*
 * Gives the exact string keys that the request interfaces use as form field names, plus five
 * general keys. Changing a value changes the field name sent for every request that uses it.
 */
package com.meizu.cycle_pay.constant;

public interface Params {
    String SUCCESS = "success";
    String ERROR = "error";
    String ERROR_DESCRIPTION = "error_description";
    String CODE = "code";
    String MESSAGE = "message";

    /**
     * 商户号
     */
    String PARTNER = "partner";

    /**
     * 调用方的订单号
     */
    String OUT_TRADE_NO = "out_trade_no";

    /**
     * 支付请求的总金额
     */
    String PAY_AMOUNT = "pay_amount";

    /**
     * 签约场景 例如 INDUSTRY|LOTTERY
     */
    String SIGN_SCENE = "sign_scene";

    /**
     * 开发者的用户ID
     */
    String PARTNER_SIGN_NO = "partner_sign_no";

    /**
     * 标题 用于呈现页面展示
     */
    String SUBJECT = "subject";

    /**
     * 周期单位 （DAY，MONTH） 对应日和月
     */
    String PERIOD_TYPE = "period_type";

    /**
     * 周期单位对应的值
     */
    String PERIOD = "period";

    /**
     * 首次扣款时间
     */
    String EXECUTE_TIME = "execute_time";

    /**
     * 单量金额
     */
    String SINGLE_AMOUNT = "single_amount";

    /**
     * 商户名称
     */
    String MERCHANT_NAME = "merchant_name";

    /**
     * 服务名称
     */
    String MERCHANT_SERVICE_NAME = "merchant_service_name";

    /**
     *  商品信息
     */
    String BODY = "body";

    /**
     * 周期总金额
     */
    String TOTAL_AMOUNT = "total_amount";

    /**
     * 周期总支付次数
     */
    String TOTAL_PAYMENTS = "total_payments";

    /**
     * 支付渠道跳转返回地址
     */
    String RETURN_URL = "return_url";

    /**
     * 支付渠道回调支付信息通知地址
     */
    String PAY_NOTIFY_URL = "pay_notify_url";

    /**
     * 支付渠道回调签约信息通知地址
     */
    String SIGN_NOTIFY_URL = "sign_notify_url";

    /**
     * 扩展参数
     */
    String EXT_CONTENT = "ext_content";

    /**
     * accessToken token生成的凭据
     */
    String ACCESS_TOKEN = "access_token";

    /**
     * 时间戳
     */
    String TIMESTAMP = "timestamp";

    /**
     * 签名
     */
    String SIGN = "sign";

    /**
     * 签名类型
     */
    String SIGN_TYPE = "sign_type";

}
