/*
 * Lists sign scenes. Each carries the string form documented for the sign_scene field: the
 * constant name prefixed with INDUSTRY|.
 */
package com.meizu.cycle_pay.constant;

public enum SignScene {
    /**
     * 彩票
     */
    LOTTERY("INDUSTRY|LOTTERY"),
    /**
     * 社交
     */
    SOCIALIZATION("INDUSTRY|SOCIALIZATION"),
    /**
     * 医疗
     */
    MEDICAL("INDUSTRY|MEDICAL"),
    /**
     * 应用商店
     */
    APPSTORE("INDUSTRY|APPSTORE"),
    /**
     * 应用商店/游戏平台
     */
    APP_STORE("INDUSTRY|APP_STORE"),
    /**
     * 超市/购物
     */
    SUPERMARKET("INDUSTRY|SUPERMARKET"),
    /**
     * B2B商家/电子票务/代理商
     */
    B2B_TICKET_AGENT("INDUSTRY|B2B_TICKET_AGENT"),
    /**
     * 汽车租赁
     */
    CARRENTAL("INDUSTRY|CARRENTAL"),
    /**
     * 旅行
     */
    GENERAL_TRAVEL("INDUSTRY|GENERAL_TRAVEL"),
    /**
     * 餐饮
     */
    CATERING("INDUSTRY|CATERING"),
    /**
     * 电商
     */
    PURCHASE("INDUSTRY|PURCHASE"),
    /**
     * Entries from here on have no doc comment but follow the same pattern. APPSTORE and APP_STORE
     * above are separate constants with separate strings.
     */
    REPAYMENT("INDUSTRY|REPAYMENT"),
    DIGITAL_MEDIA("INDUSTRY|DIGITAL_MEDIA"),
    GAME_CHARGE("INDUSTRY|GAME_CHARGE"),
    BADGE_CONSUMPTION("INDUSTRY|BADGE_CONSUMPTION"),
    PARKING("INDUSTRY|PARKING"),
    MOBILE("INDUSTRY|MOBILE"),
    TV("INDUSTRY|TV"),
    LEASE("INDUSTRY|LEASE"),
    EDU("INDUSTRY|EDU"),
    VOICEPAY("INDUSTRY|VOICEPAY"),
    FOREX_PLAT_PURCHASE("INDUSTRY|FOREX_PLAT_PURCHASE"),
    ALIPAYGO("INDUSTRY|ALIPAYGO"),
    TICKET("INDUSTRY|TICKET"),
    METRO("INDUSTRY|METRO"),
    VRPAY("INDUSTRY|VRPAY");
    private String name;

    SignScene(String s) {
        name = s;
    }

    /**
     * This differs from the built-in name(). For LOTTERY, name() gives "LOTTERY" while getName()
     * gives "INDUSTRY|LOTTERY", so use getName for the sign_scene text.
     */
    public String getName() {
        return name;
    }
}
