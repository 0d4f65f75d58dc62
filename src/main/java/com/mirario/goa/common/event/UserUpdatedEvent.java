/*
 * Event for a user change, built like the password-strategy event: the JSON string is parsed
 * before the superclass sees it, and the user ID is kept beside it.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

/**
 * 用户更新事件
 */
public class UserUpdatedEvent extends UserSaEvent {

    private static final long serialVersionUID = -2792578221514287169L;

    private String userId;

    public UserUpdatedEvent(String userId, String jsonString) {
        super(JSONObject.parseObject(jsonString));
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

}
