/*
 * Turns a logging call into a log model and publishes it as a Spring application event. The
 * frame-based overload reads the current HTTP request, the user's account id and the per-request
 * values held by AuthxLogUtil. It then picks a model by the gateway name stored there: a personal
 * detail log; an admin main log while AuthxLogUtil's primary-log flag is set (the call clears it),
 * then admin detail logs; or an apply-call detail log. Any other gateway produces nothing. The
 * name-based overload builds a system log with a fresh random uid. Both discard every exception,
 * so a logging failure never reaches the caller.
 */
package com.mirario.goa.common.authx.log.callback;

import com.mirario.goa.common.authx.log.event.AdminOperateDetailLogCreateEvent;
import com.mirario.goa.common.authx.log.event.AdminOperateLogCreateEvent;
import com.mirario.goa.common.authx.log.event.ApplyCallDetailLogCreateEvent;
import com.mirario.goa.common.authx.log.event.PersonalOperateDetailLogCreateEvent;
import com.mirario.goa.common.authx.log.event.SysOperateLogCreateEvent;
import com.mirario.goa.common.authx.log.model.AdminOperateDetailLogModel;
import com.mirario.goa.common.authx.log.model.AdminOperateLogModel;
import com.mirario.goa.common.authx.log.model.ApplyCallDetailLogModel;
import com.mirario.goa.common.authx.log.model.PersonalOperateDetailLogModel;
import com.mirario.goa.common.authx.log.model.SysOperateLogModel;
import com.mirario.goa.common.utils.AuthxLogUtil;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.common.utils.RequestUtils;
import com.mirario.goa.common.utils.UUIDUtils;

import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class AuthxLogCallbackImpl implements AuthxLogCallback {

    /**
     * Injected from spring.application.name and stored on each detail log to identify the emitting
     * service.
     */
    @Value("${spring.application.name}")
    private String springApplicationName;

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * The stack frame supplies the caller's identity. Level and content go into every model, while
     * operateDataType and operateDataId reach only the admin main log.
     */
    @Override
    public void sendAuthxLog(String level, String content, String operateType, String dataType, String operateDataType, String operateDataId, StackTraceElement stackTraceElement) {
        try {
            // getRequestAttributes returns null when no request is bound to this thread; the next
            // line then throws, and the catch below skips logging entirely.
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            HttpServletRequest request = attributes.getRequest();
            String accountId = CurrentUserUtil.currentUserAccountId();
            String className = stackTraceElement.getClassName();//获取类名
            String methodName = stackTraceElement.getMethodName();//获取方法名
            //明细日志
            if ("personal-security-zuul".equals(AuthxLogUtil.getGateway())) {//personal-security
                // Personal detail log, built from the same fields as the admin and poa detail
                // branches below.
                PersonalOperateDetailLogModel logModel = new PersonalOperateDetailLogModel();
                logModel.setAccountId(accountId);
                logModel.setUserAgent(AuthxLogUtil.getUserAgent());
                logModel.setIp(AuthxLogUtil.getIp());
                logModel.setUid(AuthxLogUtil.getUid());
                // The sequence is the current epoch milliseconds, so detail logs sort by creation
                // time; two calls in the same millisecond get the same value.
                logModel.setSeq(Calendar.getInstance().getTimeInMillis());
                logModel.setContent(content);
                logModel.setLevel(level);
                logModel.setOperateTime(new Date());
                logModel.setSpringApplicationName(this.springApplicationName);
                // Example: class a.b.UserService with method save gives UserService_save. For a
                // class with no package, lastIndexOf returns -1, so the whole class name is kept.
                logModel.setMethodName(className.substring(className.lastIndexOf(".") + 1) + "_" + methodName);
                logModel.setOperateType(operateType);
                logModel.setDataType(dataType);
                applicationEventPublisher.publishEvent(new PersonalOperateDetailLogCreateEvent(logModel));
            } else if ("admin-center-zuul".equals(AuthxLogUtil.getGateway())) {//admin-center
                //主要日志
                if (AuthxLogUtil.getPrimaryLog()) {
                    //修改主要日志标志
                    AuthxLogUtil.updatePrimaryLog(false);
                    // The flag is cleared before this model is built, so only one main log is
                    // produced while the flag stays cleared; later calls fall to the detail
                    // branch. The main log keeps the URL, the operated data type and id, and the
                    // gateway name as its source, none of which detail logs carry.
                    AdminOperateLogModel logModel = new AdminOperateLogModel();
                    logModel.setAccountId(accountId);
                    logModel.setOperateTime(new Date());
                    logModel.setContent(content);
                    logModel.setUserAgent(AuthxLogUtil.getUserAgent());
                    logModel.setIp(AuthxLogUtil.getIp());
                    logModel.setUrl(RequestUtils.getUrl(request));
                    logModel.setOperateType(operateType);
                    logModel.setDataType(dataType);
                    logModel.setOperateDataType(operateDataType);
                    logModel.setOperateDataId(operateDataId);
                    logModel.setUid(AuthxLogUtil.getUid());
                    logModel.setSource(AuthxLogUtil.getGateway());
                    applicationEventPublisher.publishEvent(new AdminOperateLogCreateEvent(logModel));
                } else {
                    //明细日志
                    AdminOperateDetailLogModel logModel = new AdminOperateDetailLogModel();
                    // Admin detail log: carries level, sequence, service name and class_method,
                    // but not the URL or the operated data fields passed in.
                    logModel.setAccountId(accountId);
                    logModel.setUserAgent(AuthxLogUtil.getUserAgent());
                    logModel.setIp(AuthxLogUtil.getIp());
                    logModel.setUid(AuthxLogUtil.getUid());
                    logModel.setSeq(Calendar.getInstance().getTimeInMillis());
                    logModel.setContent(content);
                    logModel.setLevel(level);
                    logModel.setOperateTime(new Date());
                    logModel.setSpringApplicationName(this.springApplicationName);
                    logModel.setMethodName(className.substring(className.lastIndexOf(".") + 1) + "_" + methodName);
                    logModel.setOperateType(operateType);
                    logModel.setDataType(dataType);
                    applicationEventPublisher.publishEvent(new AdminOperateDetailLogCreateEvent(logModel));
                }
            }else if ("poa".equals(AuthxLogUtil.getGateway())) {
                //明细日志
                ApplyCallDetailLogModel logModel = new ApplyCallDetailLogModel();
                // The poa gateway only produces detail logs here. Gateways other than the three
                // named ones fall through and log nothing.
                logModel.setAccountId(accountId);
                logModel.setUserAgent(AuthxLogUtil.getUserAgent());
                logModel.setIp(AuthxLogUtil.getIp());
                logModel.setUid(AuthxLogUtil.getUid());
                logModel.setSeq(Calendar.getInstance().getTimeInMillis());
                logModel.setContent(content);
                logModel.setLevel(level);
                logModel.setOperateTime(new Date());
                logModel.setSpringApplicationName(this.springApplicationName);
                logModel.setMethodName(className.substring(className.lastIndexOf(".") + 1) + "_" + methodName);
                logModel.setOperateType(operateType);
                logModel.setDataType(dataType);
                applicationEventPublisher.publishEvent(new ApplyCallDetailLogCreateEvent(logModel));
            }
        }catch (Exception e){}
    }
    /**
     * Needs no request or user: builds a system log from the arguments, the current time and a
     * newly generated uid, then publishes it.
     */
    @Override
    public void sendAuthxLog(String name, String content, String operateType, String dataType, String operateDataType, String operateDataId) {
        try {
            SysOperateLogModel logModel = new SysOperateLogModel();
            logModel.setName(name);
            logModel.setContent(content);
            logModel.setOperateTime(new Date());
            logModel.setOperateType(operateType);
            logModel.setDataType(dataType);
            logModel.setOperateDataType(operateDataType);
            logModel.setOperateDataId(operateDataId);
            // A fresh uid per call, unlike the request-level uid from AuthxLogUtil used by the
            // other overload, so system logs are not tied to a request.
            logModel.setUid(UUIDUtils.random());
            applicationEventPublisher.publishEvent(new SysOperateLogCreateEvent(logModel));
        }catch (Exception e){}
    }
}
