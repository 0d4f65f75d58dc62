/*
 * Event for a user change caused by the password strategy, holding the user ID and a JSON string
 * that is parsed into a JSONObject before it goes to the superclass, so malformed JSON makes
 * construction fail.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

/**
 * 由密码策略引起的用户更新事件
 */
public class UserUpdatedByPasswordStrategyEvent extends UserSaEvent {

    private static final long serialVersionUID = 6547574898381313028L;

    private String userId;

    public UserUpdatedByPasswordStrategyEvent(String userId, String jsonString) {
        super(JSONObject.parseObject(jsonString));
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

}
