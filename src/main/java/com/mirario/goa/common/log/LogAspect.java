/*
 * Logs calls into the application's API, controller, service and repository methods as JSON
 * records through SLF4J. Calls in the API and controller packages get an "operate" record at INFO
 * before they run. That record names the class and method, plus a module and operation that a
 * @LogOperation annotation can override. Those calls, and public service and repo methods, are
 * also timed by around advice, which writes a "trace_time" record at TRACE after the call returns
 * or throws. Both advices read the client IP and username from context holders and unwrap Spring
 * AOP proxies so the logged class is the bean's own class.
 */
package com.mirario.goa.common.log;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.context.request.HttpRequestContext;
import com.mirario.goa.common.transmit.user.UserContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.AdvisedSupport;
import org.springframework.aop.framework.AopProxy;
import org.springframework.aop.support.AopUtils;
import org.springframework.stereotype.Component;

@Component
@Aspect
public class LogAspect {

    private static final Logger log = LoggerFactory.getLogger(LogAspect.class);

    @Pointcut(
            "execution(public * com.mirario.goa..api.v1..*.*(..)) || " +
            "execution(public * com.mirario.goa..controller..*.*(..)) || " +
            "execution(public * com.mirario.goa.security.apis..*.*(..)) || " +
            "execution(public * com.mirario.goa.trans.apis..*.*(..))")
    public void saApiAspect() {}

    @Pointcut("execution(public * com.mirario.goa.poa.apis..*.*(..)) || execution(public * com.mirario.goa..poa.apis..*.*(..))")
    public void poaApiAspect() {}

    @Pointcut("execution(public * com.mirario.goa.biz.apis..*.*(..))")
    public void bizApiAspect() {}

    /**
     * A single dot after service matches only types directly in a package named service, not its
     * subpackages; repoAspect works the same way.
     */
    @Pointcut("execution(public * com.mirario.goa..service.*.*(..))")
    public void serviceAspect() {}

    @Pointcut("execution(public * com.mirario.goa..repo.*.*(..))")
    public void repoAspect() {}

    /**
     * The time pointcut below includes this one too, so an API method gets both the doBefore
     * record and the doAround timing record.
     */
    @Pointcut("saApiAspect() || poaApiAspect() || bizApiAspect()")
    public void operateLogAspect() {}

    @Before("operateLogAspect()")
    public void doBefore(JoinPoint joinPoint) throws Throwable {
        // Taken when the advice runs, just before the target method, and stored as the record's
        // logTime.
        long start = System.currentTimeMillis();

        String logType = "operate";

        String logClientIp = HttpRequestContext.getClientIp();
        String logAccount = UserContext.getUsername();
        Object target = this.getTarget(joinPoint.getTarget());
        String clazz = target.getClass().getName();
        String method = joinPoint.getSignature().getName();
        // Simple class name, e.g. "com.mirario.goa.x.UserApi" gives "UserApi"; lastIndexOf
        // returns -1 for an unqualified name, so the whole name is kept.
        String module = clazz.substring(clazz.lastIndexOf(".") + 1);
        String operation = method;
        MethodSignature ms = (MethodSignature) joinPoint.getSignature();
        // The method is looked up on the unwrapped class so a @LogOperation annotation on the
        // implementation is found; an inherited method resolves to the superclass declaration.
        Method targetMethod = AopUtils.getMostSpecificMethod(ms.getMethod(), target.getClass());
        LogOperation op = targetMethod.getAnnotation(LogOperation.class);
        if(op != null) {
            module = StringUtils.isEmpty(op.module()) ? module : op.module();
            // A blank operation falls back to value(), so @LogOperation("delete user") with an
            // empty module gives module "UserApi" (the simple class name) and operation "delete
            // user".
            operation = StringUtils.isEmpty(op.operation()) ? op.value() : op.operation();
        }
        String logSummary = String.format("call %s.%s",
                clazz.substring(clazz.lastIndexOf(".") + 1),
                method);
        JSONObject logDetail = new JSONObject();
        logDetail.put("class", clazz);
        logDetail.put("method", method);
        logDetail.put("module", module);
        logDetail.put("operation", operation);

        OperateLog l = OperateLog.of(logType, start, logClientIp, logAccount, logSummary, logDetail);
        // The record is serialised through its Lombok getters; the six-argument factory fills in
        // level INFO and rank NORMAL.
        log.info("{}", JSONObject.toJSONString(l));
    }

    @Pointcut("saApiAspect() || poaApiAspect() || bizApiAspect() || serviceAspect() || repoAspect()")
    public void traceTimeAspect() {}

    @Around("traceTimeAspect()")
    public Object doAround(ProceedingJoinPoint joinPoint) throws Throwable {
        long start = System.currentTimeMillis();
        boolean success = true;
        String errMessage = null;
        try {
            Object result = joinPoint.proceed();
            success = true;
            return result;
        } catch (Throwable e) {
            success = false;
            errMessage = e.getMessage();
            // The original throwable is rethrown unchanged; errMessage stays null when the
            // throwable carries no message.
            throw e;
        } finally {
            // Runs on success and on failure, so each matched call yields one record; timeElapse
            // is wall-clock milliseconds, e.g. start 1000 and end 1042 give 42.
            long end = System.currentTimeMillis();

            String logType = "trace_time";

            String logClientIp = HttpRequestContext.getClientIp();
            String logAccount = UserContext.getUsername();
            Object target = this.getTarget(joinPoint.getTarget());
            String clazz = target.getClass().getName();
            String method = joinPoint.getSignature().getName();
            String logSummary = String.format("call %s.%s",
                    clazz.substring(clazz.lastIndexOf(".") + 1),
                    method);
            JSONObject logDetail = new JSONObject();
            logDetail.put("class", clazz);
            logDetail.put("method", method);
            logDetail.put("startAt", start);
            logDetail.put("finishAt", end);
            logDetail.put("timeElapse", end - start);
            logDetail.put("success", success);
            logDetail.put("errMessage", errMessage);

            TraceTimeLog l = TraceTimeLog.of(logType, start, logClientIp, logAccount, logSummary, logDetail);
            // Written at TRACE, so these records appear only when this logger is enabled at that
            // level, though the JSON string is built on every call before log.trace is invoked.
            log.trace("{}", JSONObject.toJSONString(l));
        }
    }

    /**
     * 获取被代理的原始对象
     */
    public Object getTarget(Object proxy) throws Exception {
        // Anything that is not a Spring AOP proxy, such as a plain bean, is returned as given.
        if (!AopUtils.isAopProxy(proxy)) {
            return proxy;//不是代理对象
        }
        if (AopUtils.isJdkDynamicProxy(proxy)) {
            return getJdkDynamicProxyTargetObject(proxy);
        } else { //cglib
            return getCglibProxyTargetObject(proxy);
        }

    }

    private Object getCglibProxyTargetObject(Object proxy) throws Exception {
        // A Spring CGLIB proxy keeps its first callback, the advising interceptor, in this
        // generated field; that interceptor's advised field holds the proxy configuration, whose
        // TargetSource yields the bean. If either field is absent, NoSuchFieldException propagates
        // out of the advice.
        Field h = proxy.getClass().getDeclaredField("CGLIB$CALLBACK_0");
        h.setAccessible(true);
        Object dynamicAdvisedInterceptor = h.get(proxy);

        Field advised = dynamicAdvisedInterceptor.getClass().getDeclaredField("advised");
        advised.setAccessible(true);

        Object target = ((AdvisedSupport)advised.get(dynamicAdvisedInterceptor)).getTargetSource().getTarget();

        return target;
    }

    private Object getJdkDynamicProxyTargetObject(Object proxy) throws Exception {
        // A JDK proxy inherits its InvocationHandler field h from java.lang.reflect.Proxy, hence
        // getSuperclass(); for Spring that handler is the AopProxy, whose advised field gives the
        // TargetSource.
        Field h = proxy.getClass().getSuperclass().getDeclaredField("h");
        h.setAccessible(true);
        AopProxy aopProxy = (AopProxy)h.get(proxy);

        Field advised = aopProxy.getClass().getDeclaredField("advised");
        advised.setAccessible(true);

        Object target = ((AdvisedSupport)advised.get(aopProxy)).getTargetSource().getTarget();

        return target;
    }
}
