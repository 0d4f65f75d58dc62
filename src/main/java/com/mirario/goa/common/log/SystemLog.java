/*
 * Holds one system log record with the same fields, defaults and factories as OperateLog. In the
 * code shown, LogAspect builds OperateLog and TraceTimeLog records but not this class.
 */
package com.mirario.goa.common.log;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import lombok.Data;

@Data
public class SystemLog implements Serializable {

    private static final long serialVersionUID = -9001655202009673625L;

    /**
     * Level and rank defaults apply only to beans made with new, because both factories overwrite
     * them.
     */
    private String logLevel = "INFO";

    private String logRank = "NORMAL";

    private String logType;

    /**
     * Left null by both factories; only the Lombok setter assigns it.
     */
    private String logCategory;

    private long logTime;

    private String logClientIp;

    private String logAccount;

    private String logSummary;

    private JSONObject logDetail;

    public static SystemLog of(String logType,
                               long logTime,
                               String logClientIp,
                               String logAccount,
                               String logSummary,
                               JSONObject logDetail) {

        // Convenience form that fixes level "INFO" and rank "NORMAL" and passes the other six
        // arguments through unchanged.
        return of("INFO", "NORMAL", logType, logTime, logClientIp, logAccount, logSummary, logDetail);
    }

    public static SystemLog of(String logLevel,
                               String logRank,
                               String logType,
                               long logTime,
                               String logClientIp,
                               String logAccount,
                               String logSummary,
                               JSONObject logDetail) {

        SystemLog log = new SystemLog();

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
