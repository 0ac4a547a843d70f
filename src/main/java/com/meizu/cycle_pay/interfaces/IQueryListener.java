/*
 * Callback for status queries, adding a success method receiving a QueryResult.
 */
package com.meizu.cycle_pay.interfaces;

import com.meizu.cycle_pay.model.QueryResult;

public interface IQueryListener extends IBaseListener {

    /**
     * 查询成功的回调
     * @param result 查询结果
     */
    void onSuccess(QueryResult result);
}
