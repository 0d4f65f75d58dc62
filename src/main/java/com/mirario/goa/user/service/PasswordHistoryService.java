/*
 * Checks whether a candidate password matches one of a user's most recent stored passwords, and
 * pages through last-use records older than a given time. The base service gets its repository
 * through getRepo.
 */
package com.mirario.goa.user.service;

import com.google.common.collect.ImmutableMap;
import com.mirario.goa.common.service.ABaseService;
import com.mirario.goa.user.domain.PasswordHistory;
import com.mirario.goa.user.repo.PasswordHistoryRepository;

import java.util.Date;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
public class PasswordHistoryService extends ABaseService<PasswordHistory, PasswordHistoryRepository> {

	@Autowired
	private PasswordEncoder passwordEncoder;

	@Autowired
	private PasswordHistoryRepository passwordHistoryRepository;

	@Override
	public PasswordHistoryRepository getRepo() {
		return passwordHistoryRepository;
	}

	/**
	 * 验证密码是否重复
	 * @param userId
	 * @param password
	 * @param nonRepeatTimes 检查的最近历史密码个数
	 * @return 如果密码重复, 返回 true; 密码不重复, 返回 false.
	 */
	public boolean validateRepeatPassword(String userId, String password, int nonRepeatTimes) {

		// Validate.notEmpty throws NullPointerException for null and IllegalArgumentException for
		// an empty value, with the given message.
		Validate.notEmpty(userId, "userId.is.empty");
		Validate.notEmpty(password, "password.is.empty");

		// Zero or a negative count turns the check off, and the method returns false.
		if (nonRepeatTimes > 0) {

			Integer pageIndex = 0;
			Integer pageSize = nonRepeatTimes;


			// Page 0 of size N, sorted newest first by addTime, holds the N latest entries. With
			// five entries and N=3, only the three newest are checked. Stored values are encoded,
			// so each is compared through passwordEncoder.matches.
			Page<PasswordHistory> page = passwordHistoryRepository.selectPageList(false, pageIndex, pageSize, ImmutableMap.of("userId", userId), ImmutableMap.of("addTime", "DESC"));

            if (page.getTotalElements() > 0) {
                return page.getContent()
                        .stream()
                        .anyMatch(passwordHistory->passwordEncoder.matches(password, passwordHistory.getPassword()));
			}
		}

		return false;
	}

	/**
	 * loadAll replaces the paging with one page of Integer.MAX_VALUE rows. Otherwise
	 * PageRequest.of rejects a negative index or a size below 1.
	 */
	public Page<PasswordHistoryRepository.LastPasswordUse> selectPasswordHistoryBefore(boolean loadAll, int pageIndex, int pageSize, Date useTime) {
		if (loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		PageRequest pageRequest = PageRequest.of(pageIndex, pageSize);
		Page<PasswordHistoryRepository.LastPasswordUse> expiredPasswordHistory = passwordHistoryRepository.selectPasswordHistoryBefore(useTime, pageRequest);
		return expiredPasswordHistory;
	}
    
}
