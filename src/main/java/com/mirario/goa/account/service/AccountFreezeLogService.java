/*
 * Pages through account freeze log records as maps, turning a loose search map into typed,
 * null-normalized arguments for one repository query. The injected repository serves both the base
 * service, through getRepo, and the paged search.
 */
package com.mirario.goa.account.service;

import com.google.common.collect.Lists;
import com.mirario.goa.account.domain.AccountFreezeLog;
import com.mirario.goa.account.repo.AccountFreezeLogRepository;
import com.mirario.goa.common.service.ABaseService;
import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class AccountFreezeLogService 
		extends ABaseService<AccountFreezeLog, AccountFreezeLogRepository>{

	private static final Logger log = LoggerFactory.getLogger(AccountFreezeLogService.class);

	@Autowired
	private AccountFreezeLogRepository accountFreezeLogRepository;
	
	/**
	 * Supplies the injected repository to the base class's abstract accessor.
	 */
	@Override
	public AccountFreezeLogRepository getRepo() {
		return accountFreezeLogRepository;
	}
	
	/**
	 * Returns one page of rows from the repository query; with isAllPage the given index and size
	 * are ignored and page 0 with Integer.MAX_VALUE rows is requested, so every match comes back
	 * in a single page.
	 */
	public Page<Map> selectPageList(boolean isAllPage, int pageIndex, int pageSize, Map<String, Object> searchAttributes) {

		if (isAllPage) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		
		// Replaced with an empty map so the lookups below never get a null map and every filter
		// simply ends up unset.
		if (searchAttributes == null) {
			searchAttributes = new HashMap<>();
		}

		// Built after the isAllPage override so that the override takes effect.
		PageRequest pageRequest = PageRequest.of(pageIndex, pageSize);
		
		// Each text filter that is empty is sent to the repository as null, so an empty keyword or
		// time bound means the same as not filtering on it.
		String keyword = MapBeanUtils.getString(searchAttributes, "keyword");
		String startTime = MapBeanUtils.getString(searchAttributes, "startTime");
		String endTime = MapBeanUtils.getString(searchAttributes, "endTime");
		// Multi-value filters are each passed as both a length and a list, both null when the
		// lookup gives null; for example, two organization codes give 2 and a two-element list.
		String[] identityTypeCode = MapBeanUtils.getStringValues(searchAttributes, "identityTypeCode");
		String[] organizationCode = MapBeanUtils.getStringValues(searchAttributes, "organizationCode");
		String freezeType = MapBeanUtils.getString(searchAttributes, "freezeType");
		String accountState = MapBeanUtils.getString(searchAttributes, "accountState");
		Boolean freezed = MapBeanUtils.getBoolean(searchAttributes, "freezed");

		// freezed: -1 = no filter, 1 = frozen, 0 = not frozen
		Page<Map> page = accountFreezeLogRepository.selectPageList(
				StringUtils.isNotEmpty(keyword) ? keyword : null,
				StringUtils.isNotEmpty(startTime) ? startTime : null,
				StringUtils.isNotEmpty(endTime) ? endTime : null,
				identityTypeCode == null ? null : identityTypeCode.length, 
				identityTypeCode == null ? null : Lists.newArrayList(identityTypeCode), 
				organizationCode == null ? null : organizationCode.length, 
				organizationCode == null ? null : Lists.newArrayList(organizationCode),
				StringUtils.isNotEmpty(freezeType) ? freezeType : null,
				StringUtils.isNotEmpty(accountState) ? accountState : null,
				(freezed == null ? -1 : (freezed ? 1 : 0)),
				pageRequest);
		
		return page;
	}
}
