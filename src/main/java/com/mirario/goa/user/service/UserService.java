/*
 * Reads, writes, imports and deletes users and their safety settings, and publishes a user event
 * after each change, with a small JSON snapshot built by toJson. Passwords go two ways:
 * changePassword runs validPassword, which throws on the first broken rule. updatePassword and the
 * batch reset skip validation and only record a status code from passwordStatus. At login,
 * detectPassword runs the same passwordStatus detections in a fixed order and persists the result
 * only when it differs. Completion depends on config entries under one category, and the Excel
 * import maps cells onto dictionary entries through maps loaded once per import.
 */
package com.mirario.goa.user.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.event.UserPasswordSyncEvent;
import com.mirario.goa.common.event.UserPasswordUpdatedEvent;
import com.mirario.goa.common.event.UserSafetyUpdatedEvent;
import com.mirario.goa.common.event.UserUpdatedByCompleteEvent;
import com.mirario.goa.common.event.UserUpdatedByPasswordStrategyEvent;
import com.mirario.goa.common.event.UserUpdatedEvent;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.system.domain.Config;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.repo.ConfigRepository;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.system.service.FiledVerifyService;
import com.mirario.goa.user.domain.PasswordHistory;
import com.mirario.goa.user.domain.PasswordStrategy;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.dto.SafetyModel;
import com.mirario.goa.user.dto.UserModel;
import com.mirario.goa.user.dto.UserXls;
import com.mirario.goa.user.repo.PasswordHistoryRepository;
import com.mirario.goa.user.repo.SafetyRepository;
import com.mirario.goa.user.repo.UserRepository;
import com.mirario.goa.user.safety.PasswordSafetyScore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 人员基础信息: reads and writes users and their safety settings through the user repositories,
 * checks passwords against the default password strategy, and publishes the user events.
 */
@Service
public class UserService {

	/** 密码状态（0 正常，10001 弱密码库，10002 不符合密码策略，10003 密码强度低，10010 n天后即将过期，10011 已过期） */
	public static final int PASSWORD_STATUS_NORMAL = 0;
	/**
	 * Stored as the user's passwordStatus; passwordStatus returns one of these, picking the first
	 * detection that fires.
	 */
	public static final int PASSWORD_STATUS_WEAK = 10001;
	public static final int PASSWORD_STATUS_STRATEGY = 10002;
	public static final int PASSWORD_STATUS_LOW_SCORE = 10003;
	public static final int PASSWORD_STATUS_EXPIRE_REMIND = 10010;
	public static final int PASSWORD_STATUS_EXPIRED = 10011;

	/** 信息完善必填项配置: value "true" makes the item required for a user to count as completed */
	public static final String COMPLETE_REQUIRED_CATEGORY = "complete-required-setting";
	/**
	 * Config keys under COMPLETE_REQUIRED_CATEGORY, read one by one by isRequired.
	 */
	public static final String COMPLETE_REQUIRED_PHONE_NUMBER = "complete.required.phoneNumber";
	public static final String COMPLETE_REQUIRED_EMAIL = "complete.required.email";
	public static final String COMPLETE_REQUIRED_SECURE_PHONE = "complete.required.securePhone";
	public static final String COMPLETE_REQUIRED_SECURE_EMAIL = "complete.required.secureEmail";

	/**
	 * Compared with the certificate type dictionary id during import; a match sends the card
	 * number through the idCardVerify check.
	 */
	private static final String CERTIFICATE_TYPE_ID_CARD = "20001";

	@Autowired
	private UserRepository userRepository;

	@Autowired
	private SafetyRepository safetyRepository;

	@Autowired
	private PasswordHistoryRepository passwordHistoryRepository;

	@Autowired
	private PasswordHistoryService passwordHistoryService;

	@Autowired
	private PasswordStrategyService passwordStrategyService;

	@Autowired
	private WeakPasswordService weakPasswordService;

	@Autowired
	private PasswordSafetyScore passwordSafetyScore;

	@Autowired
	private DictionaryRepository dictionaryRepository;

	@Autowired
	private ConfigRepository configRepository;

	@Autowired
	private FiledVerifyService filedVerifyService;

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	public User findUser(String id) {
		if (StringUtils.isBlank(id)) {
			return null;
		}
		return userRepository.find(User.class, id);
	}

	public User findUserByUid(String uid) {
		return userRepository.findUserByUid(uid);
	}

	@Transactional
	public User updateUser(String id, UserModel userModel) {
		// The user event carries the snapshot of the user returned by updateEntity.
		User user = userRepository.updateEntity(id, userModel);
		applicationEventPublisher.publishEvent(new UserUpdatedEvent(user.getId(), toJson(user)));
		return user;
	}

	/**
	 * A null completed leaves the user unchanged.
	 */
	@Transactional
	public void updateCompleted(String id, Boolean completed) {
		if (completed == null) {
			return;
		}
		// Throws for a blank or unknown id, so an event is only published for an existing user.
		User user = requireUser(id);
		user.setCompleted(completed);
		userRepository.merge(user);
		applicationEventPublisher.publishEvent(new UserUpdatedEvent(user.getId(), toJson(user)));
	}

	/**
	 * 重置密码: sets the password without checking it against the strategy; the password status
	 * records how the new password fares against the strategy's detections.
	 */
	@Transactional
	public void updatePassword(String id, String password) {
		if (StringUtils.isBlank(password)) {
			throw new GoaValidateException("密码不能为空");
		}
		requireUser(id);
		// A passwordState of 0 skips the expiry branch and a null warning drops the messages, so
		// the stored status reflects only the weak, strategy and score detections.
		int passwordStatus = passwordStatus(passwordStrategyService.getPasswordStrategy(), password, 0, null);
		User user = userRepository.updatePassword(id, password, 0, passwordStatus);

		PasswordHistory passwordHistory = new PasswordHistory();
		passwordHistory.setUserId(id);
		// History records the password value read back from the updated user, not the raw
		// argument.
		passwordHistory.setPassword(user.getPassWord());
		passwordHistory.setUseTime(new Date());
		passwordHistoryRepository.insert(passwordHistory);

		String json = toJson(user);
		applicationEventPublisher.publishEvent(new UserPasswordUpdatedEvent(id, json));
		// The sync event is the only payload here that carries the raw password; the updated event
		// carries the user snapshot, which has no password field.
		JSONObject syncJson = new JSONObject();
		syncJson.put("userId", id);
		syncJson.put("password", password);
		applicationEventPublisher.publishEvent(new UserPasswordSyncEvent(id, password, syncJson.toJSONString()));
	}

	/**
	 * 修改密码: the new password must pass validPassword first.
	 */
	@Transactional
	public void changePassword(String id, String password) {
		// The id check comes first because validPassword skips the repeat-history check when the
		// id is blank; requiring it here ensures a changed password is always checked against
		// history.
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("用户ID不能为空");
		}
		validPassword(id, password);
		updatePassword(id, password);
	}

	/**
	 * Each user's new password is prefix + passWord; with a blank passWord it is prefix + the last
	 * six characters of the user's certificate number. Unknown ids are skipped.
	 */
	@Transactional
	public void updateBatchPassword(List<String> ids, String passWord, String prefix) {
		if (ids == null || ids.isEmpty()) {
			throw new GoaValidateException("用户ID不能为空");
		}
		for (String id : ids) {
			User user = findUser(id);
			if (user == null) {
				continue;
			}
			// For example, prefix "Ab@" with a blank passWord and certificate number "AB1234567"
			// gives "Ab@234567". A missing certificate number gives just the prefix, and if that
			// is blank too, updatePassword throws and the whole batch ends. Batch passwords are
			// not run through validPassword.
			String base = passWord;
			if (StringUtils.isBlank(base)) {
				base = StringUtils.right(StringUtils.defaultString(user.getCertificateNumberRaw()), 6);
			}
			updatePassword(id, StringUtils.defaultString(prefix) + base);
		}
	}

	/**
	 * Checks the password against the default strategy; throws GoaValidateException naming the
	 * broken rule, otherwise returns true.
	 */
	public boolean validPassword(String id, String password) {
		if (StringUtils.isBlank(password)) {
			throw new GoaValidateException("密码不能为空");
		}
		// Without a default strategy every non-blank password passes.
		PasswordStrategy strategy = passwordStrategyService.getPasswordStrategy();
		if (strategy == null) {
			return true;
		}
		// The length and type rules apply here even when the strategy's detectStrategy flag is
		// off. That flag only governs passwordStatus.
		String message = passwordStrategyService.checkStrategy(strategy, password);
		if (message != null) {
			throw new GoaValidateException(message);
		}
		// The history check needs a user id and a positive repeat count; a new password with no id
		// skips it.
		if (StringUtils.isNotBlank(id) && strategy.getNonRepeatTimes() > 0
				&& passwordHistoryService.validateRepeatPassword(id, password, strategy.getNonRepeatTimes())) {
			throw new GoaValidateException("密码不能与最近" + strategy.getNonRepeatTimes() + "次使用过的密码相同");
		}
		if (strategy.isDetectWeakPasswordsEnabled() && weakPasswordService.isWeakPassword(password)) {
			throw new GoaValidateException("密码属于弱密码，请重新设置");
		}
		// A null lowest score turns off the score rule even when score detection is enabled.
		if (strategy.isDetectScoreEnabled() && strategy.getLowestScore() != null
				&& passwordSafetyScore.getPsdScore(password) < strategy.getLowestScore()) {
			throw new GoaValidateException("密码强度过低，请重新设置");
		}
		return true;
	}

	/**
	 * 登录时检测密码: returns the password status code, appends the matching message to warning,
	 * and stores the status on the user when it changed.
	 */
	@Transactional
	public int detectPassword(String userId, Integer passwordState, String rawPassword, StringBuilder warning) {
		// The status comes from the raw password typed at login plus the expiry state the caller
		// passes in.
		int status = passwordStatus(passwordStrategyService.getPasswordStrategy(), rawPassword, passwordState, warning);
		User user = findUser(userId);
		// Writing and publishing only on change keeps repeated logins with the same outcome from
		// merging the user and firing events each time. Objects.equals also covers a stored null
		// status.
		if (user != null && !Objects.equals(user.getPasswordStatus(), status)) {
			user.setPasswordStatus(status);
			userRepository.merge(user);
			applicationEventPublisher.publishEvent(new UserUpdatedByPasswordStrategyEvent(user.getId(), toJson(user)));
		}
		return status;
	}

	private int passwordStatus(PasswordStrategy strategy, String rawPassword, Integer passwordState, StringBuilder warning) {
		// Returns NORMAL when there is no strategy or password. Otherwise the detections run in
		// the order weak, strategy, score, expiry, and the first that fires sets the code and the
		// single warning appended.
		if (strategy == null || rawPassword == null) {
			return PASSWORD_STATUS_NORMAL;
		}
		String strategyMessage = null;
		if (strategy.isDetectWeakPasswordsEnabled() && weakPasswordService.isWeakPassword(rawPassword)) {
			appendWarning(warning, "您的密码属于弱密码，请及时修改密码");
			return PASSWORD_STATUS_WEAK;
		}
		if (strategy.isDetectStrategyEnabled()
				&& (strategyMessage = passwordStrategyService.checkStrategy(strategy, rawPassword)) != null) {
			appendWarning(warning, "您的密码不符合密码策略（" + strategyMessage + "），请及时修改密码");
			return PASSWORD_STATUS_STRATEGY;
		}
		if (strategy.isDetectScoreEnabled() && strategy.getLowestScore() != null
				&& passwordSafetyScore.getPsdScore(rawPassword) < strategy.getLowestScore()) {
			appendWarning(warning, "您的密码强度过低，请及时修改密码");
			return PASSWORD_STATUS_LOW_SCORE;
		}
		// Expiry is reported only when nothing else fired. A state of -1 gives EXPIRED, a state of
		// 3 gives EXPIRE_REMIND with "即将在 3 天后失效", and 0 or null gives NORMAL.
		if (strategy.isDetectExpireDaysEnabled() && passwordState != null) {
			if (passwordState < 0) {
				appendWarning(warning, "您的密码已经失效");
				return PASSWORD_STATUS_EXPIRED;
			}
			if (passwordState > 0) {
				appendWarning(warning, "您的密码即将在 " + passwordState + " 天后失效，请及时修改密码");
				return PASSWORD_STATUS_EXPIRE_REMIND;
			}
		}
		return PASSWORD_STATUS_NORMAL;
	}

	/**
	 * A null builder is allowed; updatePassword passes one to get the code without text.
	 */
	private void appendWarning(StringBuilder warning, String message) {
		if (warning != null) {
			warning.append(message);
		}
	}

	/**
	 * 密码过期状态（0 正常 未过期，-1 已过期，>0 n天后即将过期）, set by the password state refresh.
	 */
	@Transactional
	public void updatePasswordState(String userId, int passwordState) {
		User user = findUser(userId);
		// Unknown users and unchanged states are skipped, so no merge or event happens.
		if (user == null || Objects.equals(user.getPasswordState(), passwordState)) {
			return;
		}
		user.setPasswordState(passwordState);
		userRepository.merge(user);
		applicationEventPublisher.publishEvent(new UserUpdatedByPasswordStrategyEvent(user.getId(), toJson(user)));
	}

	/**
	 * Saves the user's password status as given, a null included.
	 */
	@Transactional
	public void updateUserByPasswordStrategy(User user) {
		// Only the property name passwordStatus is passed to merge, alongside the given user.
		userRepository.merge(new String[]{"passwordStatus"}, user);
		applicationEventPublisher.publishEvent(new UserUpdatedByPasswordStrategyEvent(user.getId(), toJson(user)));
	}

	@Transactional
	public void updateUserByComplete(User user) {
		// Only the property name completed is passed to merge; the caller decides the value, for
		// example from isCompleted.
		userRepository.merge(new String[]{"completed"}, user);
		applicationEventPublisher.publishEvent(new UserUpdatedByCompleteEvent(user.getId(), toJson(user)));
	}

	/**
	 * Completed when every item the complete-required-setting configs mark "true" is filled in.
	 */
	public Boolean isCompleted(User user) {
		// The safety settings are read once up front; a missing record fails either secure-contact
		// requirement.
		Safety safety = safetyRepository.getSafetyByUserId(user.getId());
		if (isRequired(COMPLETE_REQUIRED_PHONE_NUMBER) && StringUtils.isBlank(user.getPhoneNumber())) {
			return false;
		}
		if (isRequired(COMPLETE_REQUIRED_EMAIL) && StringUtils.isBlank(user.getEmail())) {
			return false;
		}
		if (isRequired(COMPLETE_REQUIRED_SECURE_PHONE) && (safety == null || StringUtils.isBlank(safety.getSecurePhone()))) {
			return false;
		}
		if (isRequired(COMPLETE_REQUIRED_SECURE_EMAIL) && (safety == null || StringUtils.isBlank(safety.getSecureEmail()))) {
			return false;
		}
		return true;
	}

	/**
	 * A missing config entry means not required. The value is trimmed and parsed
	 * case-insensitively, so " TRUE " counts and anything else does not. Each call queries the
	 * repository again.
	 */
	private boolean isRequired(String configKey) {
		Config config = configRepository.selectByCategoryKey(COMPLETE_REQUIRED_CATEGORY, configKey);
		return config != null && Boolean.parseBoolean(StringUtils.trim(config.getConfigValue()));
	}

	public Safety getUserSafety(String userId) {
		return safetyRepository.getSafetyByUserId(userId);
	}

	/**
	 * Fields left null in the model keep their stored values; a user without safety settings gets
	 * them created first.
	 */
	@Transactional
	public Safety updateUserSafety(String userId, SafetyModel safetyModel) {
		if (safetyModel == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		// requireUser runs only when safety settings must be created; an existing record is
		// updated without checking the user.
		Safety safety = safetyRepository.getSafetyByUserId(userId);
		if (safety == null) {
			User user = requireUser(userId);
			safety = safetyRepository.createSafety(user, new Safety(user, null, null, null, null));
		}
		safety = safetyRepository.updateEntity(safety.getId(), safetyModel);
		// The event payload holds the id, user id, score and secure contacts, but not the security
		// questions.
		JSONObject json = new JSONObject();
		json.put("id", safety.getId());
		json.put("userId", userId);
		json.put("score", safety.getScore());
		json.put("securePhone", safety.getSecurePhone());
		json.put("secureEmail", safety.getSecureEmail());
		applicationEventPublisher.publishEvent(new UserSafetyUpdatedEvent(userId, json.toJSONString()));
		return safety;
	}

	/**
	 * 修改密码和安全问题: a non-blank passWord is changed through changePassword; given questions and
	 * answers go to the safety settings.
	 */
	@Transactional
	public void updateAndchangePassword(User user, UserModel userModel) {
		if (user == null) {
			throw new GoaValidateException("用户不存在");
		}
		if (userModel == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		// The password change runs first, so a password that fails validation throws before any
		// security question is saved.
		if (StringUtils.isNotBlank(userModel.getPassWord())) {
			changePassword(user.getId(), userModel.getPassWord());
		}
		// Any one non-null question or answer triggers the safety update; the null ones keep their
		// stored values.
		if (userModel.getQuestion1() != null || userModel.getQuestion1Answer() != null
				|| userModel.getQuestion2() != null || userModel.getQuestion2Answer() != null) {
			SafetyModel safetyModel = new SafetyModel();
			safetyModel.setUserId(user.getId());
			safetyModel.setSecureQuestion1(userModel.getQuestion1());
			safetyModel.setSecureQuestion1Answer(userModel.getQuestion1Answer());
			safetyModel.setSecureQuestion2(userModel.getQuestion2());
			safetyModel.setSecureQuestion2Answer(userModel.getQuestion2Answer());
			updateUserSafety(user.getId(), safetyModel);
		}
	}

	/**
	 * Removes the users with their safety settings.
	 */
	@Transactional
	public void deleteByKeys(String[] ids) {
		// Each user's safety record is deleted before the users themselves are.
		for (String id : ids) {
			Safety safety = safetyRepository.getSafetyByUserId(id);
			if (safety != null) {
				safetyRepository.deleteByKey(Safety.class, safety.getId());
			}
		}
		userRepository.deleteByKey(User.class, ids);
	}

	/**
	 * Drop-down lists for the import template: certificate type, gender, nation, country and data
	 * source, for columns 3, 5, 6, 7 and 10.
	 */
	public Map<String, Object> getUserExportModel(String certificateTypeId, String genderId, String nationId, String countryId) {
		// The order of list entries must match cols: entry i supplies the options for column
		// cols[i].
		List<String[]> list = new ArrayList<>();
		list.add(dictionaryOptions(certificateTypeId, "证件类型字典未创建，请先创建证件类型字典"));
		list.add(dictionaryOptions(genderId, "性别字典未创建，请先创建性别字典"));
		list.add(dictionaryOptions(nationId, "民族字典未创建，请先创建民族字典"));
		list.add(dictionaryOptions(countryId, "国家字典未创建，请先创建国家字典"));
		// These two labels are the only data-source values addUserXls accepts.
		list.add("自定义,数据导入".split(","));

		Map<String, Object> map = new HashMap<>();
		Integer[] cols = {3, 5, 6, 7, 10};
		map.put("cols", cols);
		map.put("list", list);
		return map;
	}

	/**
	 * A missing or empty dictionary yields a one-item list holding the error text, so the template
	 * shows the message instead of failing.
	 */
	private String[] dictionaryOptions(String typeId, String missing) {
		List<Map> dictionaries = dictionaryRepository.findDicnarysByTypeId(typeId);
		if (dictionaries == null || dictionaries.isEmpty()) {
			return new String[]{missing};
		}
		List<String> options = new ArrayList<>();
		for (Map dictionary : dictionaries) {
			// Only entries whose enable value is 1 are offered. The "code/name" form is what
			// dictionary and address parse back by code.
			if (Integer.valueOf(String.valueOf(dictionary.get("enable"))) == 1) {
				options.add(dictionary.get("code") + "/" + dictionary.get("name"));
			}
		}
		return options.toArray(new String[options.size()]);
	}

	/**
	 * Imports every row; returns the rows that failed, each with its error message.
	 */
	public List<UserXls> importUserExcel(List<UserXls> xlsList) {
		if (xlsList == null || xlsList.isEmpty()) {
			throw new GoaValidateException("未读取到Excel中的数据");
		}
		// The code-keyed maps are loaded once and shared by every row.
		Map<String, Dictionary> certificateTypeMapCodeDictionary = dictionaryRepository.getCodeDictionaryMap("CERTIFICATE_TYPE");
		Map<String, Dictionary> genderMapCodeDictionary = dictionaryRepository.getCodeDictionaryMap("GENDER");
		Map<String, Dictionary> nationMapCodeDictionary = dictionaryRepository.getCodeDictionaryMap("NATION");
		Map<String, Dictionary> countryMapCodeDictionary = dictionaryRepository.getCodeDictionaryMap("COUNTRY");
		Map<String, Dictionary> addressMapCodeDictionary = dictionaryRepository.getCodeDictionaryMap("ADDRESS");
		List<UserXls> errorList = new ArrayList<>();
		for (UserXls xls : xlsList) {
			UserXls errorXls = importUserExcel(xls, certificateTypeMapCodeDictionary, genderMapCodeDictionary,
					nationMapCodeDictionary, countryMapCodeDictionary, addressMapCodeDictionary);
			if (errorXls != null) {
				errorList.add(errorXls);
			}
		}
		return errorList;
	}

	/**
	 * Imports one row as a new user; returns null on success, or the row with its error message.
	 */
	public UserXls importUserExcel(UserXls xls, Map<String, Dictionary> certificateTypeMapCodeDictionary,
			Map<String, Dictionary> genderMapCodeDictionary, Map<String, Dictionary> nationMapCodeDictionary,
			Map<String, Dictionary> countryMapCodeDictionary, Map<String, Dictionary> addressMapCodeDictionary) {
		// Only GoaBaseException becomes a row error; any other exception ends the whole import.
		try {
			addUserXls(xls, certificateTypeMapCodeDictionary, genderMapCodeDictionary, nationMapCodeDictionary,
					countryMapCodeDictionary, addressMapCodeDictionary);
			return null;
		} catch (GoaBaseException e) {
			xls.setErrorMsg(e.getMessage());
			return xls;
		}
	}

	private User addUserXls(UserXls xls, Map<String, Dictionary> certificateTypeMapCodeDictionary,
			Map<String, Dictionary> genderMapCodeDictionary, Map<String, Dictionary> nationMapCodeDictionary,
			Map<String, Dictionary> countryMapCodeDictionary, Map<String, Dictionary> addressMapCodeDictionary) {
		if (StringUtils.isBlank(xls.getUserName())) {
			throw new GoaValidateException("人员姓名不能为空");
		}
		if (StringUtils.isBlank(xls.getCertificateType())) {
			throw new GoaValidateException("证件类型不能为空");
		}
		String cardNum = StringUtils.trim(xls.getCertificateNumber());
		if (StringUtils.isBlank(cardNum)) {
			throw new GoaValidateException("证件号码不能为空");
		}
		if (StringUtils.isBlank(xls.getIsDataCenter())) {
			throw new GoaValidateException("数据来源不能为空");
		}
		Boolean isDataCenter;
		if ("数据导入".equals(xls.getIsDataCenter().trim())) {
			isDataCenter = true;
		} else if ("自定义".equals(xls.getIsDataCenter().trim())) {
			isDataCenter = false;
		} else {
			throw new GoaValidateException("数据来源错误");
		}
		// The duplicate check uses the upper-cased number, so "ab1234567" matches a stored
		// "AB1234567".
		if (userRepository.findUserByCertificateNumber(cardNum.toUpperCase()) != null) {
			throw new GoaValidateException("证件号码已存在");
		}

		Dictionary certificateType = dictionary(xls.getCertificateType(), "CERTIFICATE_TYPE", certificateTypeMapCodeDictionary);
		if (certificateType == null) {
			throw new GoaValidateException("证件类型错误");
		}
		if (CERTIFICATE_TYPE_ID_CARD.equals(certificateType.getId())) {
			filedVerifyService.verify("idCardVerify", cardNum);
		}

		// 初始密码取证件号码后六位
		String passWord = cardNum.length() > 6 ? cardNum.substring(cardNum.length() - 6) : cardNum;

		User user = new User();
		user.setPassWord(passWord);
		user.setName(xls.getUserName());
		user.setFullNameSpelling(xls.getFullNameSpelling());
		user.setNameSpelling(xls.getNameSpelling());
		user.setCertificateType(certificateType);
		user.setCertificateNumberEnc(cardNum);
		user.setGender(dictionary(xls.getGender(), "GENDER", genderMapCodeDictionary));
		user.setNation(dictionary(xls.getNation(), "NATION", nationMapCodeDictionary));
		user.setCountry(dictionary(xls.getCountry(), "COUNTRY", countryMapCodeDictionary));
		user.setAddress(address(xls.getAddress(), addressMapCodeDictionary));
		if (StringUtils.isNotBlank(xls.getPhoneNumber())) {
			user.setPhoneNumber(xls.getPhoneNumber().trim());
		}
		user.setIsDataCenter(isDataCenter);
		// Imported users start inactive, and their initial password is not checked against the
		// strategy.
		user.setActivation(false);
		return userRepository.createUser(user);
	}

	/**
	 * "code/name" is looked up by code; a plain name by name within the dictionary type.
	 */
	private Dictionary dictionary(String value, String typeCode, Map<String, Dictionary> mapCodeDictionary) {
		if (StringUtils.isBlank(value)) {
			return null;
		}
		if (value.contains("/")) {
			// For example, "01/汉族" is looked up by code "01" in the preloaded map. For the
			// optional fields an unknown value leaves the field null; only an unknown certificate
			// type is rejected.
			return mapCodeDictionary.get(value.split("/")[0].trim());
		}
		// A lookup error is treated as not found, so the row continues with a null value.
		try {
			return dictionaryRepository.findByNameAndTypeCodeAndParentId(value.trim(), typeCode, null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * "code/name" is looked up by code; otherwise "省>市>区" names are followed down the tree.
	 */
	private Dictionary address(String value, Map<String, Dictionary> addressMapCodeDictionary) {
		if (StringUtils.isBlank(value)) {
			return null;
		}
		if (value.contains("/")) {
			return addressMapCodeDictionary.get(value.split("/")[0].trim());
		}
		try {
			Dictionary address = null;
			// For "省>市>区", the first name is looked up with a null parent and each later one under
			// the previous match's id; any level not found gives null for the whole address.
			for (String name : value.split(">")) {
				address = dictionaryRepository.findByNameAndTypeCodeAndParentId(name.trim(), "ADDRESS",
						address == null ? null : address.getId());
				if (address == null) {
					return null;
				}
			}
			return address;
		} catch (Exception e) {
			return null;
		}
	}

	private User requireUser(String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("用户ID不能为空");
		}
		User user = findUser(id);
		if (user == null) {
			throw new GoaValidateException("用户不存在");
		}
		return user;
	}

	/**
	 * The payload shared by the user events: identity, activation, completion and both password
	 * fields, never the password itself.
	 */
	private String toJson(User user) {
		JSONObject json = new JSONObject();
		json.put("id", user.getId());
		json.put("uid", user.getUid());
		json.put("name", user.getName());
		json.put("activation", user.getActivation());
		json.put("completed", user.getCompleted());
		json.put("passwordState", user.getPasswordState());
		json.put("passwordStatus", user.getPasswordStatus());
		return json.toJSONString();
	}
}
