/*
 * Logs apply calls for the poa service. Each frame-based call first stores a new AuthxLog for the
 * current request in AuthxLogUtil, built from a random uid, the source poa, and the client host
 * and user agent. If the primary-log flag is set, it clears the flag and publishes an
 * ApplyCallLogModel as a Spring event. The name-based overload does nothing. Exceptions, including
 * the one raised when no request is bound, are discarded.
 */
package com.mirario.goa.common.authx.log.callback;

import com.mirario.goa.common.authx.log.event.ApplyCallLogCreateEvent;
import com.mirario.goa.common.authx.log.model.ApplyCallLogModel;
import com.mirario.goa.common.transmit.log.AuthxLog;
import com.mirario.goa.common.utils.AuthxLogUtil;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.common.utils.RequestUtils;
import com.mirario.goa.common.utils.UUIDUtils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class AuthxLogCallbackPoa implements AuthxLogCallback {

    @Value("${spring.application.name}")
    private String springApplicationName;

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    @Override
    public void sendAuthxLog(String level, String content, String operateType, String dataType, String operateDataType, String operateDataId, StackTraceElement stackTraceElement) {
        try {
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            HttpServletRequest request = attributes.getRequest();
            String accountId = CurrentUserUtil.currentUserAccountId();
            String className = stackTraceElement.getClassName();//获取类名
            String methodName = stackTraceElement.getMethodName();//获取方法名

            // Builds fresh log state on every call, with a random uid and the host and user agent
            // read from the request. It is stored through AuthxLogUtil before the primary-log
            // check and the getters below read it.
            AuthxLog authxLog = new AuthxLog(UUIDUtils.random(), true, "poa",RequestUtils.getRemoteHost(request),RequestUtils.getUserAgent(request));
            AuthxLogUtil.setAuthxLog(authxLog);

            //主要日志
            if (AuthxLogUtil.getPrimaryLog()) {
                //修改主要日志标志
                AuthxLogUtil.updatePrimaryLog(false);
                // Only a main log is produced here: its source is this service's application name
                // rather than a gateway name, and nothing is sent when the flag is already
                // cleared.
                ApplyCallLogModel logModel = new ApplyCallLogModel();
                logModel.setAccountId(accountId);
                logModel.setOperateTime(new Date());
                logModel.setContent(content);
                logModel.setUserAgent(AuthxLogUtil.getUserAgent());
                logModel.setIp(AuthxLogUtil.getIp());
                logModel.setUrl(RequestUtils.getUrl(request));
                logModel.setUid(AuthxLogUtil.getUid());
                logModel.setSource(this.springApplicationName);
                applicationEventPublisher.publishEvent(new ApplyCallLogCreateEvent(logModel));
            }
        }catch (Exception e){}
    }

    /**
     * Does nothing, so system logs sent through this implementation are dropped.
     */
    @Override
    public void sendAuthxLog(String name, String content, String operateType, String dataType, String operateDataType, String operateDataId) {

    }

}
