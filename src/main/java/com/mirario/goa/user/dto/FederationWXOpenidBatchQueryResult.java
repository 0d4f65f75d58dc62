package com.mirario.goa.user.dto;

/**
 * 用户联动-微信联合登录信息 批量查询-返回接口
 */
public interface FederationWXOpenidBatchQueryResult {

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
     * 获取联合登录唯一关键id
     * @return
     */
    String getFederatedId();

    /**
     * 获取微信开放平台网站应用openid
     * @return
     */
    String getWebsiteAppOpenid();

    /**
     * 获取微信开放平台移动应用openid
     * @return
     */
    String getMobileAppOpenid();

    /**
     * 获取微信小程序openid
     * @return
     */
    String getWxampOpenid();

    /**
     * 获取微信开放平台公众号openid
     * @return
     */
    String getMpOpenid();
}
