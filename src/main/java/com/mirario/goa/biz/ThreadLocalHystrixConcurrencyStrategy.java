package com.mirario.goa.biz;

import com.mirario.goa.common.context.request.HttpRequest;
import com.mirario.goa.common.context.request.HttpRequestContext;
import com.mirario.goa.common.transmit.log.AuthxLog;
import com.mirario.goa.common.transmit.log.AuthxLogContext;
import com.mirario.goa.common.transmit.user.User;
import com.mirario.goa.common.transmit.user.UserContext;
import com.netflix.hystrix.strategy.concurrency.HystrixConcurrencyStrategy;

import java.util.concurrent.Callable;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

/**
 * Hands the calling thread's request attributes, user, authx log and client request on to the
 * Hystrix thread that runs a command, so Feign interceptors there see them; that thread's own
 * values are put back when the command ends.
 */
public class ThreadLocalHystrixConcurrencyStrategy extends HystrixConcurrencyStrategy {

	/**
	 * Values are read here, on the calling thread, when the command is wrapped. Read inside the
	 * lambda instead, they would give the Hystrix thread's own values.
	 */
	@Override
	public <T> Callable<T> wrapCallable(Callable<T> callable) {
		final RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
		final User user = UserContext.getUser();
		final AuthxLog authxLog = AuthxLogContext.getAuthxLog();
		final HttpRequest httpRequest = HttpRequestContext.getRequest();
		return () -> {
			// The pool thread's own values are saved first, so a reused thread does not keep this
			// request's user and request after the command ends.
			RequestAttributes previousAttributes = RequestContextHolder.getRequestAttributes();
			User previousUser = UserContext.getUser();
			AuthxLog previousAuthxLog = AuthxLogContext.getAuthxLog();
			HttpRequest previousHttpRequest = HttpRequestContext.getRequest();
			RequestContextHolder.setRequestAttributes(requestAttributes);
			UserContext.setUser(user);
			AuthxLogContext.setAuthxLog(authxLog);
			HttpRequestContext.setRequest(httpRequest);
			try {
				return callable.call();
			} finally {
				// Restoring in finally puts the saved values back even when the command throws.
				RequestContextHolder.setRequestAttributes(previousAttributes);
				UserContext.setUser(previousUser);
				AuthxLogContext.setAuthxLog(previousAuthxLog);
				HttpRequestContext.setRequest(previousHttpRequest);
			}
		};
	}
}
