package com.mirario.goa.user.dto;

/**
 * 用户联动信息 批量查询-返回接口
 */
public interface FederationBatchQueryResult {

    /**
     * 获取用户id
     * @return
     */
    String getUserId();

    /**
     * 获取账号id
     * @return
     */
    String getAccountId();

    /**
     * 获取账号name
     * @return
     */
    String getAccountName();

    /**
     * 获取联合登录类型
     * @return
     */
    String getFederatedType();

    /**
     * 获取联合登录id
     * @return
     */
    String getFederatedId();
}
