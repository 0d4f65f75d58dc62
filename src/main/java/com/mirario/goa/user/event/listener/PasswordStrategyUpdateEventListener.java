/*
 * Clears the password status of users after a password strategy change. The async handler selects
 * users whose passwordStatus equals UserService.PASSWORD_STATUS_NORMAL in pages of 200.
 * dealUserPasswordStatus sets each one's status to null and saves it through
 * updateUserByPasswordStrategy. When paging ends, a RedisAccountRefreshEvent is published; an
 * exception is printed and that event is skipped.
 */
package com.mirario.goa.user.event.listener;

import com.mirario.goa.common.event.PasswordStrategyUpdateEvent;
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
public class PasswordStrategyUpdateEventListener {

	private static final Logger log = LoggerFactory.getLogger(PasswordStrategyUpdateEventListener.class);

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	@Autowired
	private UserRepository userRepository;

	@Autowired
	private UserService userService;

	@Async("passwordStrategyEventListenerExecutor")
	@EventListener
	public void handlePasswordStrategyUpdateEvent(PasswordStrategyUpdateEvent event){
		try {
			log.info("PasswordStrategyUpdateEventListener.handlePasswordStrategyUpdateEvent, {密码检测配置修改,检测用户密码状态");
			Map<String, Object> querys = new HashMap<String, Object>();
			querys.put("passwordStatus", UserService.PASSWORD_STATUS_NORMAL);
			dealUserPasswordStatus(0, 200, querys);

			applicationEventPublisher.publishEvent(new RedisAccountRefreshEvent("PasswordStrategyUpdate"));
		} catch (Exception ex){
			//忽略当前错误，提示错误
			ex.printStackTrace();
		}
	}

	/**
	 * The page index is passed on unchanged, so the loop ends only when the query stops reporting
	 * a next page. Each saved user must therefore leave the passwordStatus filter, or the same
	 * page is read again on every call.
	 */
	private void dealUserPasswordStatus(int pageIndex, int pageSize, Map<String, Object> querys) {
		PageModel<Map> pageModel = userRepository.getUserPage(querys, pageIndex, pageSize);
		if (pageModel.hasContent()) {
			List<Map> list = pageModel.getItems();
			for (Map map : list) {
				String userId = MapBeanUtils.getString(map, "id");
				User user = userService.findUser(userId);
				if (user != null) {
					user.setPasswordStatus(null);
					userService.updateUserByPasswordStrategy(user);
					log.debug("密码策略修改，用户【{}】密码状态修改为null", userId);
				}
			}
		}
		if (pageModel.hasNext()) {
			//修改密码检查状态后应读取全部数据 再次调用当前页即可
			dealUserPasswordStatus(pageIndex, pageSize, querys);
		}
	}
}
