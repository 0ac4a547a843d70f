/*
 * Constant names match the DAY and MONTH values documented for period_type.
 */
package com.meizu.cycle_pay.constant;

public enum PeriodType {
    /**
     * 日
     */
    DAY,
    /**
     * 月
     */
    MONTH
}
