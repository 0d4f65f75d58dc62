/*
 * Serializable holder for one trace log entry, with accessors generated by Lombok: level, rank,
 * operation type, category, time, client IP, account, summary and a JSON detail. Both static
 * factories fill a fresh instance through setters, and the shorter one delegates to the longer one
 * with level "TRACE" and rank "NORMAL".
 */
package com.mirario.goa.common.log;

import com.alibaba.fastjson.JSONObject;

import lombok.Data;

import java.io.Serializable;

@Data
public class TraceTimeLog implements Serializable {

    private static final long serialVersionUID = 1905920964181812928L;

    /**
     * 日志级别
     */
    private String logLevel = "TRACE";

    /**
     * 日志等级
     */
    private String logRank = "NORMAL";

    /**
     * 日志类型: 操作类型
     */
    private String logType;

    /**
     * 日志分类: 业务类型
     */
    private String logCategory;

    /**
     * 日志时间: 操作时间
     */
    private long logTime;

    /**
     * 日志客户端IP: 操作者IP
     */
    private String logClientIp;

    /**
     * 日志账号: 操作者账号
     */
    private String logAccount;

    /**
     * 日志概要: 操作概要信息
     */
    private String logSummary;

    /**
     * 日志详情
     */
    private JSONObject logDetail;

    /**
     * Use this when only the operation data is known; the result carries the same level and rank
     * as the field defaults.
     */
    public static TraceTimeLog of(String logType, long logTime, String logClientIp, String logAccount, String logSummary,
            JSONObject logDetail) {
        return TraceTimeLog.of("TRACE", "NORMAL", logType, logTime, logClientIp, logAccount, logSummary, logDetail);
    }

    public static TraceTimeLog of(String logLevel, String logRank, String logType, long logTime, String logClientIp,
            String logAccount, String logSummary, JSONObject logDetail) {
        // Every argument is copied as given, so a null level or rank replaces the default instead
        // of keeping it; logCategory is never set here and stays null.
        TraceTimeLog instance = new TraceTimeLog();
        instance.setLogLevel(logLevel);
        instance.setLogRank(logRank);
        instance.setLogType(logType);
        instance.setLogTime(logTime);
        instance.setLogClientIp(logClientIp);
        instance.setLogAccount(logAccount);
        instance.setLogSummary(logSummary);
        instance.setLogDetail(logDetail);
        return instance;
    }

}
