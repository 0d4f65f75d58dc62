/*
 * Reads the current user from UserContext with fallbacks: currentUser substitutes User.ANONYMOUS,
 * while the name and accountId readers return an empty string instead.
 */
package com.mirario.goa.common.utils;

import com.mirario.goa.common.transmit.user.User;
import com.mirario.goa.common.transmit.user.UserContext;

/**
 * 当前用户工具类
 */
public class CurrentUserUtil {

    /**
     * 获取当前用户，如果没有则为ANONYMOUS
     * @return 当前用户，如果没有则为ANONYMOUS
     */
    public static User currentUser(){
        User user = UserContext.getUser();
        if(user == null){
            return User.ANONYMOUS;
        }else{
            return user;
        }
    }

    /**
     * 获取当前用户名
     * @return 当前用户名，如果没有则为空字符串
     */
    public static String currentUsername(){

        User user = UserContext.getUser();
        if(user == null){
            // Unlike UserContext.getUsername, no anonymous name is used here.
            return "";
        }else{
            return user.getUsername();
        }
    }

    /**
     * 获取当前用户属性中的accountId
     * @return 当前用户的accountId，如果没有则为空字符串
     */
    public static String currentUserAccountId() {
        if (!currentUser().getAttributes().containsKey("accountId")){
            return "";
        }
        // With no user set, the value comes from User.ANONYMOUS's attributes.
        return String.valueOf(currentUser().getAttributes().get("accountId"));
    }

}
