/*
 * Writes user scope records and refreshes their user counts from each scope's data API. create and
 * update run validate before touching the repository, then log the change. batchUpdateUserCount
 * loads a page of scopes and asks DataServerApiUserScopeService for each scope's total. It writes
 * each total back onto the same objects, so the returned page already shows the new counts. All
 * three public methods run inside a transaction.
 */
package com.mirario.goa.system.service;

import com.mirario.goa.common.data.server.api.remote.service.userscope.DataServerApiUserScopeService;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.utils.LogUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.system.domain.UserScope;
import com.mirario.goa.system.dto.UserScopeModel;
import com.mirario.goa.system.repo.UserScopeRepository;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * User scopes: a named rule whose accounts are served by the data server API at dataAPIUrl.
 */
@Service
public class UserScopeService {

	private static final Logger log = LoggerFactory.getLogger(UserScopeService.class);

	@Autowired
	private UserScopeRepository userScopeRepository;

	@Autowired
	private DataServerApiUserScopeService dataServerApiUserScopeService;

	@Transactional
	public SuccessResponseModel create(UserScopeModel userScopeModel) {
		// A null id means any non-deleted scope already using the name is a clash.
		validate(null, userScopeModel);
		UserScope userScope = new UserScope();
		userScope.setName(userScopeModel.getName());
		userScope.setDescription(userScopeModel.getDescription());
		userScope.setDataAPIUrl(userScopeModel.getDataAPIUrl());
		// The sort key is the creation time in epoch milliseconds, so scopes created later get
		// larger values.
		userScope.setSort(new Date().getTime());
		// The count stays 0 until batchUpdateUserCount fetches a total from the data API.
		userScope.setUserCount(0);
		userScopeRepository.save(userScope);
		LogUtils.infoTag(LogUtils.ADD, "新增用户规则" + userScope.getName());
		return new SuccessResponseModel("info.UserScope.create.success");
	}

	@Transactional
	public SuccessResponseModel update(String id, UserScopeModel userScopeModel) {
		// Passing the scope's own id lets it keep its current name without failing the duplicate
		// check.
		validate(id, userScopeModel);
		UserScope userScope = userScopeRepository.findByKey(UserScope.class, id);
		userScope.setName(userScopeModel.getName());
		userScope.setDescription(userScopeModel.getDescription());
		userScope.setDataAPIUrl(userScopeModel.getDataAPIUrl());
		userScopeRepository.update(userScope);
		LogUtils.infoTag(LogUtils.UPDATE, "修改用户规则" + userScope.getName());
		return new SuccessResponseModel("info.UserScope.update.success");
	}

	/**
	 * Name and data API URL are required; the name is unique among scopes not deleted.
	 */
	private void validate(String excludeId, UserScopeModel userScopeModel) {
		if (userScopeModel == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		if (StringUtils.isBlank(userScopeModel.getName())) {
			throw new GoaValidateException("用户规则名称不能为空");
		}
		if (StringUtils.isBlank(userScopeModel.getDataAPIUrl())) {
			throw new GoaValidateException("数据API地址不能为空");
		}
		List<UserScope> sameName = userScopeRepository.getListByQl(UserScope.class,
				"from " + UserScope.class.getName() + " where deleted = ? and name = ?", false, userScopeModel.getName());
		for (UserScope userScope : sameName) {
			// On create, excludeId is null, so the first same-name row throws. On an update of id
			// "a", row "a" is skipped and only a row "b" with that name throws.
			if (!userScope.getId().equals(excludeId)) {
				throw new GoaValidateException("用户规则名称重复");
			}
		}
	}

	/**
	 * Asks the data API of every scope on the page for its account total (read from "totalCount"
	 * of the answer) and stores it as the scope's user count. A scope whose API fails keeps its
	 * count.
	 */
	@Transactional
	public PageModel<UserScope> batchUpdateUserCount(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		PageModel<UserScope> pageModel = userScopeRepository.getUserScopePage(querys, pageIndex, pageSize);
		// A page with no item list is returned unchanged.
		if (pageModel.getItems() == null) {
			return pageModel;
		}
		for (UserScope userScope : pageModel.getItems()) {
			// A scope without a URL has no source for a count and keeps its stored one.
			if (StringUtils.isBlank(userScope.getDataAPIUrl())) {
				continue;
			}
			try {
				Map<String, Object> countQuerys = new HashMap<>();
				// Index 0 with size 1 asks for the smallest page, since only the total is read
				// from the answer.
				countQuerys.put("pageIndex", 0);
				countQuerys.put("pageSize", 1);
				Map<String, Object> accounts = dataServerApiUserScopeService.getAccounts(userScope.getDataAPIUrl(), countQuerys);
				// A null answer or a missing totalCount leaves the stored count untouched, and
				// nothing is written for that scope.
				Integer totalCount = accounts == null ? null : MapBeanUtils.getInteger(accounts, "totalCount");
				if (totalCount != null) {
					userScope.setUserCount(totalCount);
					userScopeRepository.update(userScope);
				}
			} catch (Exception ex) {
				// Catching per scope keeps one failing API from stopping the rest of the page;
				// only the message is logged, not the stack trace.
				log.warn("UserScopeService.batchUpdateUserCount, {id: {}, dataAPIUrl: {}, error: {}}",
						userScope.getId(), userScope.getDataAPIUrl(), ex.getMessage());
			}
		}
		return pageModel;
	}
}
