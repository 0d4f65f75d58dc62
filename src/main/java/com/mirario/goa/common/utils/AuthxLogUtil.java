/*
 * Reads and updates the unified log record held in AuthxLogContext. Every getter goes through
 * authxLog(), which substitutes a fresh AuthxLog when the context has none, so callers never get a
 * null record. That substitute is not stored, so changes to it are lost unless written back, which
 * is what updatePrimaryLog does.
 */
package com.mirario.goa.common.utils;

import com.mirario.goa.common.transmit.log.AuthxLog;
import com.mirario.goa.common.transmit.log.AuthxLogContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**统一日志
 */
public class AuthxLogUtil {

    private static final Logger log  = LoggerFactory.getLogger(AuthxLogUtil.class);

    /**
     * 获取统一日志对象
     * @return 统一日志对象
     */
    public static AuthxLog authxLog() {
        AuthxLog authxLog = AuthxLogContext.getAuthxLog();
        log.debug("authxLog is [{}]", authxLog);
        if (authxLog == null) {
            // Each call made while the context is empty builds a new, unstored record, so two
            // calls return different objects.
            authxLog = new AuthxLog(null, false, null, null, null);
        }
        return authxLog;
    }

    /**
     * 获取统一日志uid
     * @return 统一日志UID
     */
    public static String getUid(){
        return authxLog().getUid();
    }

    /**
     * 获取统一日志gateway
     * @return 统一日志Gateway
     */
    public static String getGateway(){
        return authxLog().getGateway();
    }

    /**
     * 获取统一日志primaryLog
     * @return 统一日志Primary
     */
    public static Boolean getPrimaryLog(){
        return authxLog().getPrimaryLog();
    }

    /**
     * 获取统一日志ip
     * @return  统一日志ip
     */
    public static String getIp(){
        return authxLog().getIp();
    }

    /**
     * 获取统一日志userAgent
     * @return userAgent
     */
    public static String getUserAgent(){
        return authxLog().getUserAgent();
    }

    /**
     * 更新日志中的primaryLog标记
     * @param success primaryLog的新值
     */
    public static void updatePrimaryLog(boolean success){
        //获取日志实体
        AuthxLog authxLog = authxLog();
        //更新primaryLog
        authxLog.setPrimaryLog(success);
        //写回上下文
        AuthxLogContext.setAuthxLog(authxLog);
    }

    /**
     * 设置日志实体
     * @param authxLog 日志实体
     */
    public static void setAuthxLog(AuthxLog authxLog) {
        // A later authxLog() call on the same context returns this object.
        AuthxLogContext.setAuthxLog(authxLog);
    }


}
