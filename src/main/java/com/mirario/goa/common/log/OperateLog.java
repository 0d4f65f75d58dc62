/*
 * Holds one operation log record as a flat bean with Lombok getters, setters, equals, hashCode and
 * toString. LogAspect builds it through the static factories and serialises it to JSON.
 */
package com.mirario.goa.common.log;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import lombok.Data;

@Data
public class OperateLog implements Serializable {

    private static final long serialVersionUID = -9001655202009673625L;

    /**
     * These defaults matter only for a bean made with new and filled through setters, since both
     * factories set level and rank explicitly.
     */
    private String logLevel = "INFO";

    private String logRank = "NORMAL";

    private String logType;

    /**
     * Neither factory sets this field, so it stays null unless a caller uses the setter.
     */
    private String logCategory;

    private long logTime;

    private String logClientIp;

    private String logAccount;

    private String logSummary;

    private JSONObject logDetail;

    public static OperateLog of(String logType,
                                long logTime,
                                String logClientIp,
                                String logAccount,
                                String logSummary,
                                JSONObject logDetail) {

        // Shorter form that supplies level "INFO" and rank "NORMAL", then delegates to the full
        // factory.
        return of("INFO", "NORMAL", logType, logTime, logClientIp, logAccount, logSummary, logDetail);
    }

    public static OperateLog of(String logLevel,
                                String logRank,
                                String logType,
                                long logTime,
                                String logClientIp,
                                String logAccount,
                                String logSummary,
                                JSONObject logDetail) {

        OperateLog log = new OperateLog();

        log.setLogLevel(logLevel);
        log.setLogRank(logRank);
        log.setLogType(logType);
        log.setLogTime(logTime);
        log.setLogClientIp(logClientIp);
        log.setLogAccount(logAccount);
        log.setLogSummary(logSummary);

        log.setLogDetail(logDetail);

        return log;
    }
}
