/*
 * Holds the password strategy whose code is "default", the one in force, and reads and updates it
 * through the strategy repository. It turns that strategy into a user-facing hint and checks a
 * password's length and character types against it. getPasswordStrategyTips and checkStrategy both
 * use charactorTypes to name the required types, so the hint and the error message list them in
 * the same order. Each call reads the strategy from the repository again; the class keeps no state
 * of its own.
 */
package com.mirario.goa.user.service;

import com.mirario.goa.user.domain.PasswordStrategy;
import com.mirario.goa.user.repo.PasswordStrategyRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * 密码策略; the strategy in force is the one with code "default".
 */
@Service
public class PasswordStrategyService {

	public static final String DEFAULT_CODE = "default";

	@Autowired
	private PasswordStrategyRepository passwordStrategyRepository;

	public Page<PasswordStrategy> selectPageList(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean, Map<String, String> orderBy) {
		return passwordStrategyRepository.selectPageList(loadAll, pageIndex, pageSize, mapBean, orderBy);
	}

	public PasswordStrategy selectById(String id) {
		return passwordStrategyRepository.selectById(id);
	}

	public PasswordStrategy selectByCode(String code) {
		return passwordStrategyRepository.selectByCode(code);
	}

	public PasswordStrategy update(PasswordStrategy entity) {
		return passwordStrategyRepository.update(entity);
	}

	public PasswordStrategy getPasswordStrategy() {
		return selectByCode(DEFAULT_CODE);
	}

	/**
	 * 默认密码策略的提示信息, e.g. "密码长度为8-16位，须包含数字、大写字母"; empty when no rule applies.
	 */
	public String getPasswordStrategyTips() {
		PasswordStrategy strategy = getPasswordStrategy();
		if (strategy == null) {
			return "";
		}
		// Up to four parts are joined with a full-width comma; with no length bounds, no types, no
		// repeat limit and no expiry the result is "".
		List<String> tips = new ArrayList<>();
		int min = strategy.getMinCharacters();
		int max = strategy.getMaxCharacters();
		// A bound of 0 or below means no limit, so min 8 and max 0 yields "密码长度不少于8位", while min 0
		// and max 20 yields "密码长度不超过20位".
		if (min > 0 && max > 0) {
			tips.add("密码长度为" + min + "-" + max + "位");
		} else if (min > 0) {
			tips.add("密码长度不少于" + min + "位");
		} else if (max > 0) {
			tips.add("密码长度不超过" + max + "位");
		}
		List<String> types = charactorTypes(strategy);
		if (!types.isEmpty()) {
			tips.add("须包含" + StringUtils.join(types, "、"));
		}
		if (strategy.getNonRepeatTimes() > 0) {
			tips.add("不能与最近" + strategy.getNonRepeatTimes() + "次使用过的密码相同");
		}
		if (strategy.getExpireDays() > 0) {
			tips.add("密码有效期为" + strategy.getExpireDays() + "天");
		}
		return StringUtils.join(tips, "，");
	}

	/**
	 * The fixed order here (number, letter, uppercase, lowercase, special) sets the order of types
	 * in both the tips and the checkStrategy message.
	 */
	List<String> charactorTypes(PasswordStrategy strategy) {
		List<String> types = new ArrayList<>();
		if (strategy.isCharactorTypeNumber()) {
			types.add("数字");
		}
		if (strategy.isCharactorTypeLetter()) {
			types.add("字母");
		}
		if (strategy.isCharactorTypeLetterUppercase()) {
			types.add("大写字母");
		}
		if (strategy.isCharactorTypeLetterLowercase()) {
			types.add("小写字母");
		}
		if (strategy.isCharactorTypeSpecial()) {
			types.add("特殊字符");
		}
		return types;
	}

	/**
	 * Checks length and character types; returns the broken rule as a message, or null when the
	 * password fits the strategy.
	 */
	public String checkStrategy(PasswordStrategy strategy, String password) {
		if (strategy == null || password == null) {
			return null;
		}
		// Length counts every char, whitespace included, so "ab 12" has length 5.
		int length = password.length();
		if (strategy.getMinCharacters() > 0 && length < strategy.getMinCharacters()) {
			return "密码长度不能少于" + strategy.getMinCharacters() + "位";
		}
		if (strategy.getMaxCharacters() > 0 && length > strategy.getMaxCharacters()) {
			return "密码长度不能超过" + strategy.getMaxCharacters() + "位";
		}
		boolean number = false, upper = false, lower = false, special = false;
		// Only ASCII digits and letters count as such; any other non-whitespace char, a non-ASCII
		// letter included, counts as special. Whitespace counts toward no type.
		for (char c : password.toCharArray()) {
			if (c >= '0' && c <= '9') {
				number = true;
			} else if (c >= 'A' && c <= 'Z') {
				upper = true;
			} else if (c >= 'a' && c <= 'z') {
				lower = true;
			} else if (!Character.isWhitespace(c)) {
				special = true;
			}
		}
		// The general letter rule is met by either case. The message lists every required type,
		// not just the missing ones.
		if ((strategy.isCharactorTypeNumber() && !number)
				|| (strategy.isCharactorTypeLetter() && !(upper || lower))
				|| (strategy.isCharactorTypeLetterUppercase() && !upper)
				|| (strategy.isCharactorTypeLetterLowercase() && !lower)
				|| (strategy.isCharactorTypeSpecial() && !special)) {
			return "密码须包含" + StringUtils.join(charactorTypes(strategy), "、");
		}
		return null;
	}
}
