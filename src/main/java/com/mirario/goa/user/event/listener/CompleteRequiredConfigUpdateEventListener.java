/*
 * Rechecks users currently marked complete after a required-config change. The async handler
 * queries users with completed = 1 in pages of 200, and dealUserComplete recomputes each user's
 * state through UserService. Where that differs from the stored flag, it resets the flag to false
 * and saves it through updateUserByComplete. After paging finishes, a RedisAccountRefreshEvent is
 * published.
 */
package com.mirario.goa.user.event.listener;

import com.mirario.goa.common.event.CompleteRequiredConfigUpdateEvent;
import com.mirario.goa.common.event.RedisAccountRefreshEvent;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.repo.UserRepository;
import com.mirario.goa.user.service.UserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class CompleteRequiredConfigUpdateEventListener {

	private static final Logger log = LoggerFactory.getLogger(CompleteRequiredConfigUpdateEventListener.class);

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	@Autowired
	private UserRepository userRepository;

	@Autowired
	private UserService userService;

	/**
	 * Runs on the named executor, so whoever publishes the event does not wait for the scan. Any
	 * exception is printed and swallowed, and in that case the RedisAccountRefreshEvent below is
	 * not published.
	 */
	@Async("completeRequiredConfigEventListenerExecutor")
	@EventListener
	public void handleCompleteRequiredConfigOpenEvent(CompleteRequiredConfigUpdateEvent event){
		try {
			String configKey = event.getConfigKey();
			log.info("CompleteRequiredConfigOpenEventListener.handleCompleteRequiredConfigOpenEvent, {开启配置项: {}检测用户信息完善状态", configKey);
			Map<String, Object> querys = new HashMap<String, Object>();
			querys.put("completed", 1);
			dealUserComplete(0, 200, querys);

			applicationEventPublisher.publishEvent(new RedisAccountRefreshEvent("CompleteRequiredConfigOpen"));
		} catch (Exception ex){
			//忽略当前错误，提示错误
			ex.printStackTrace();
		}
	}

	/**
	 * Recursive: each further page is one more nested call, so a large user table gives a deep
	 * call stack.
	 */
	private void dealUserComplete(int pageIndex, int pageSize, Map<String, Object> querys) {
		PageModel<Map> pageModel = userRepository.getUserPage(querys, pageIndex, pageSize);
		int updated = 0;
		if (pageModel.hasContent()) {
			List<Map> list = pageModel.getItems();
			for (Map map : list) {
				String userId = MapBeanUtils.getString(map, "id");
				User user = userService.findUser(userId);
				if (user != null) {
					Boolean completed = userService.isCompleted(user);
					// Only users whose computed state disagrees with the stored flag are written.
					// For those, the flag is set to false first and updateUserByComplete then
					// saves the user.
					if (user.getCompleted() != completed) {
						//首先置为不完善
						user.setCompleted(false);
						//修改完善状态
						userService.updateUserByComplete(user);
						updated++;
						log.debug("信息完善配置修改，用户【{}】修改完善状态【{}】", userId, completed);
					}
				}
			}
		}
		// Page index advances only when no row on this page was updated; updated rows drop out of
		// the complete = 1 set and later rows shift onto earlier pages, so the same page is read again.
		if (pageModel.hasNext()) {
			if (updated == 0) {
				pageIndex++;
			}
			dealUserComplete(pageIndex, pageSize, querys);
		}
	}
}
