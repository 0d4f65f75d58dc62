/*
 * Contract for emitting operation logs: the seven-argument form takes a level and the caller's
 * stack frame, and the six-argument form takes a name instead.
 */
package com.mirario.goa.common.authx.log.callback;

public interface AuthxLogCallback {
    void sendAuthxLog(String level, String content, String operateType, String dataType, String operateDataType, String operateDataId, StackTraceElement stackTraceElement);
    void sendAuthxLog(String name, String content, String operateType, String dataType, String operateDataType, String operateDataId);
}
