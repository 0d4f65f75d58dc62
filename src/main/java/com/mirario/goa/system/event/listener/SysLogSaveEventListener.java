package com.mirario.goa.system.event.listener;

import com.mirario.goa.common.context.request.HttpRequestContext;
import com.mirario.goa.common.event.GeneralSysLogSaveEvent;
import com.mirario.goa.common.event.ImportantSysLogSaveEvent;
import com.mirario.goa.common.event.SecretSysLogSaveEvent;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.common.utils.UserAgentUtils;
import com.mirario.goa.system.domain.SysLog;
import com.mirario.goa.system.repo.SysLogRepository;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Writes the operation log entries the SysLog API lists: one row per *SysLogSaveEvent, with its
 * level (GENERAL, IMPORTANT, SECRET), the current account and the client of the current request.
 * Each row is written in its own transaction, and a failure is only logged, so the operation that
 * published the event is never rolled back by it.
 */
@Component
public class SysLogSaveEventListener {

	private static final Logger log = LoggerFactory.getLogger(SysLogSaveEventListener.class);

	@Autowired
	private SysLogRepository sysLogRepository;

	@Autowired
	private PlatformTransactionManager transactionManager;

	@EventListener
	public void handleGeneralSysLogSaveEvent(GeneralSysLogSaveEvent event) {
		// Only general entries keep a remark; important and secret entries are saved with a null
		// remark.
		save("GENERAL", event.getContent(), event.getRemark());
	}

	@EventListener
	public void handleImportantSysLogSaveEvent(ImportantSysLogSaveEvent event) {
		save("IMPORTANT", event.getContent(), null);
	}

	@EventListener
	public void handleSecretSysLogSaveEvent(SecretSysLogSaveEvent event) {
		save("SECRET", event.getContent(), null);
	}

	private void save(String level, String content, String remark) {
		try {
			// Outside an HTTP request the user agent can be null, and then os, browser and machine
			// type stay unset.
			String userAgent = HttpRequestContext.getUserAgent();
			SysLog sysLog = new SysLog();
			sysLog.setLevel(level);
			sysLog.setContent(content);
			sysLog.setRemark(remark);
			sysLog.setAccountName(CurrentUserUtil.currentUsername());
			sysLog.setIp(HttpRequestContext.getClientIp());
			if (userAgent != null) {
				sysLog.setOs(UserAgentUtils.getOs(userAgent));
				sysLog.setBrowser(UserAgentUtils.getBrowser(userAgent));
				sysLog.setMachineType(UserAgentUtils.getMachineType(userAgent));
			}
			// The time is taken before the write transaction starts.
			sysLog.setOperateTime(new Date());
			TransactionTemplate template = new TransactionTemplate(transactionManager);
			// REQUIRES_NEW suspends the publisher's transaction, so the entry commits even if that
			// transaction later rolls back.
			template.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
			template.execute(status -> {
				sysLogRepository.save(sysLog);
				return null;
			});
		} catch (Exception ex) {
			log.error("SysLogSaveEventListener.save, {level: {}, content: {}}", level, content, ex);
		}
	}
}
