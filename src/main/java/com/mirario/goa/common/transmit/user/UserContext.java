/*
 * Keeps the current request's User in a TransmittableThreadLocal with static accessors; the name
 * and accountId readers fall back to User.ANONYMOUS when no user has been set.
 */
package com.mirario.goa.common.transmit.user;

import com.alibaba.ttl.TransmittableThreadLocal;

/**
 * 当前请求的用户上下文
 */
public class UserContext {

    private static TransmittableThreadLocal<User> user = new TransmittableThreadLocal<>();

    public static String KEY_USER_IN_HTTP_HEADER = "X-FORWARD-USER";

    private UserContext() {

    }

    public static User getUser() {
        return user.get();
    }

    public static void setUser(User value) {
        user.set(value);
    }

    public static String getUsername() {
        User u = user.get();
        if (u == null) {
            u = User.ANONYMOUS;
        }
        return u.getUsername();
    }

    public static String getAccountId(){
        User u = user.get();
        if (u == null){
            u = User.ANONYMOUS;
        }
        // A missing accountId attribute gives null here, whereas CurrentUserUtil returns an empty
        // string.
        if (u.getAttributes().containsKey("accountId")){
            return String.valueOf(u.getAttributes().get("accountId"));
        }
        return null;
    }
}
