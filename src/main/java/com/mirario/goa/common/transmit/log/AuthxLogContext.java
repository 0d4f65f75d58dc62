/*
 * Per-thread holder of the current AuthxLog plus its header name; being inheritable, threads
 * started from a request thread copy the value when they are created.
 */
package com.mirario.goa.common.transmit.log;

public class AuthxLogContext {
	
	public static String KEY_AUTHX_LOG_IN_HTTP_HEADER = "X-Authx-Log";

	private static ThreadLocal<AuthxLog> authxLog = new InheritableThreadLocal<AuthxLog>();

	private AuthxLogContext() {
		super();
	}
	
	public static AuthxLog getAuthxLog() {
		return authxLog.get();
	}
	
	public static void setAuthxLog(AuthxLog value) {
		authxLog.set(value);
	}

}
