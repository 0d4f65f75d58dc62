/*
 * Reads and writes each user's safety record: secure phone and email, questions, OTP secret,
 * password score and overall score. Lookups are marked NOT_SUPPORTED. The setters share one path:
 * getOrCreate finds or creates the record, the field is changed, score recomputes the overall
 * score, and merge stores it. Phone and email searches use hash columns when SafetyDataCodecUtil
 * enables hashing, and batch results are decoded before they are returned.
 */
package com.mirario.goa.user.repo.mysql;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.dto.SafetyModel;
import com.mirario.goa.user.repo.SafetyRepository;
import com.mirario.goa.user.safety.PasswordSafetyScore;
import com.mirario.goa.user.safety.UserSafetyContext;
import com.mirario.goa.user.safety.UserSafetyScorer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * One undeleted TB_B_SAFETY row per user. The account score is recomputed from the password
 * score and whether a secure phone and email are set.
 */
@Repository
public class SafetyMysqlRepository extends GeneralAbstractRepository implements SafetyRepository {

	/**
	 * Turns a raw password into the number that is stored as text in passwordScore.
	 */
	@Autowired
	private PasswordSafetyScore passwordSafetyScore;

	/**
	 * Combines the password score with the presence of a phone and an email into the overall
	 * score.
	 */
	@Autowired
	private UserSafetyScorer accountSafetyScorer;

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public Safety getSafetyByUserId(String userId) {
		if (StringUtils.isBlank(userId)) {
			throw new GoaValidateException("用户Id不能为空");
		}
		// Ordered by addTime descending, so if a user has several undeleted rows the newest wins;
		// no rows gives null.
		List<Safety> list = this.getListByQl(Safety.class,
				"select s from Safety s where s.user.id = ? and s.deleted = false order by s.addTime desc", userId);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> batchQuerySafetyInfo(SafetyBatchQuery safetyBatchQuery) {
		List<Object> params = new ArrayList<>();
		List<String> conditions = new ArrayList<>();
		// Each non-empty list adds one condition, with the list as a single parameter, and the
		// conditions are joined with or, so ids and names widen the match rather than narrow it.
		if (!CollectionUtils.isEmpty(safetyBatchQuery.getAccountIds())) {
			conditions.add(" a.ID in (?) ");
			params.add(safetyBatchQuery.getAccountIds());
		}
		if (!CollectionUtils.isEmpty(safetyBatchQuery.getAccountNames())) {
			conditions.add(" a.ACCOUNT_NAME in (?) ");
			params.add(safetyBatchQuery.getAccountNames());
		}
		// With neither list given, an empty list is returned without querying, rather than every
		// account.
		if (conditions.isEmpty()) {
			return new ArrayList<>();
		}
		// The left join keeps accounts without a safety row; their phone and email come back null.
		String sql = "select a.ID as accountId, a.ACCOUNT_NAME as accountName, a.USER_ID as userId, "
				+ " s.SECURE_PHONE as securePhone, s.SECURE_EMAIL as secureEmail "
				+ " from TB_B_ACCOUNT a left join TB_B_SAFETY s on s.USER_ID = a.USER_ID and s.DELETED = 0 "
				+ " where a.DELETED = 0 and (" + StringUtils.join(conditions, " or ") + ")";
		List<Map> list = this.getListBySql(Map.class, sql, params.toArray());
		// Stored values are decoded in place in each row map before the list is returned.
		for (Map item : list) {
			item.put("securePhone", decode((String) item.get("securePhone")));
			item.put("secureEmail", decode((String) item.get("secureEmail")));
		}
		return list;
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Safety> getSafetyListBySecurePhone(String securePhone) {
		if (StringUtils.isBlank(securePhone)) {
			throw new GoaValidateException("安全手机不能为空");
		}
		// With hashing on, the input is hashed with the same codec and compared with
		// securePhoneHash; otherwise securePhone is compared as given.
		if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
			return this.getListByQl(Safety.class, "select s from Safety s where s.securePhoneHash = ? and s.deleted = false",
					SafetyDataCodecUtil.instance().hash(securePhone));
		}
		return this.getListByQl(Safety.class, "select s from Safety s where s.securePhone = ? and s.deleted = false", securePhone);
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Safety> getSafetyListBySecureEmail(String secureEmail) {
		if (StringUtils.isBlank(secureEmail)) {
			throw new GoaValidateException("安全邮箱不能为空");
		}
		if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
			return this.getListByQl(Safety.class, "select s from Safety s where s.secureEmailHash = ? and s.deleted = false",
					SafetyDataCodecUtil.instance().hash(secureEmail));
		}
		return this.getListByQl(Safety.class, "select s from Safety s where s.secureEmail = ? and s.deleted = false", secureEmail);
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public Safety getSafetyBySecurePhone(String securePhone) {
		// The list query has no order by, so when several records share the phone, which one is
		// returned depends on the database.
		List<Safety> list = getSafetyListBySecurePhone(securePhone);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public Safety getSafetyBySecureEmail(String secureEmail) {
		List<Safety> list = getSafetyListBySecureEmail(secureEmail);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	@Override
	@Transactional
	public Safety createSafety(User user, Safety userSafety) {
		if (user == null || StringUtils.isBlank(user.getId())) {
			throw new GoaValidateException("用户不能为空");
		}
		if (userSafety == null) {
			throw new GoaValidateException("安全设置不能为空");
		}
		userSafety.setUser(user);
		// A missing password score defaults to 0 before scoring, and a score supplied by the
		// caller is kept rather than recomputed.
		if (StringUtils.isBlank(userSafety.getPasswordScore())) {
			userSafety.setPasswordScore("0");
		}
		if (StringUtils.isBlank(userSafety.getScore())) {
			userSafety.setScore(score(userSafety) + "");
		}
		this.save(userSafety);
		return userSafety;
	}

	/**
	 * Callers pass the raw password; its score is stored and the account score recomputed.
	 */
	@Override
	@Transactional
	public void setPasswordScore(User user, String password) {
		Safety safety = getOrCreate(user);
		// Example: if getPsdScore returns 60, the text 60 is stored and then read back by score.
		safety.setPasswordScore(passwordSafetyScore.getPsdScore(password) + "");
		safety.setScore(score(safety) + "");
		this.merge(safety);
	}

	@Override
	@Transactional
	public void setSecurePhone(User user, String value) {
		Safety safety = getOrCreate(user);
		// score runs after the new value is set, so clearing the phone to blank lowers the result
		// within the same call.
		safety.setSecurePhoneEnc(value);
		safety.setScore(score(safety) + "");
		this.merge(safety);
	}

	@Override
	@Transactional
	public void setSecureEmail(User user, String value) {
		Safety safety = getOrCreate(user);
		safety.setSecureEmailEnc(value);
		safety.setScore(score(safety) + "");
		this.merge(safety);
	}

	@Override
	@Transactional
	public void resetSafety(User user) {
		// Only recomputes and stores the score, creating a record first if the user has none.
		Safety safety = getOrCreate(user);
		safety.setScore(score(safety) + "");
		this.merge(safety);
	}

	@Deprecated
	@Override
	@Transactional
	public Safety updateEntity(String id, SafetyModel model) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		if (model == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		Safety entity = this.findByKey(Safety.class, id);
		if (entity == null) {
			throw new GoaValidateException("Safety[id:" + id + "]不存在");
		}
		// Null fields in the model leave the stored value unchanged; an empty string is applied
		// and then counts as not set when scoring.
		if (model.getSecurePhone() != null) entity.setSecurePhoneEnc(model.getSecurePhone());
		if (model.getSecureEmail() != null) entity.setSecureEmailEnc(model.getSecureEmail());
		if (model.getSecureQuestion1() != null) entity.setSecureQuestion1(model.getSecureQuestion1());
		if (model.getSecureQuestion1Answer() != null) entity.setSecureQuestion1AnswerEnc(model.getSecureQuestion1Answer());
		if (model.getSecureQuestion2() != null) entity.setSecureQuestion2(model.getSecureQuestion2());
		if (model.getSecureQuestion2Answer() != null) entity.setSecureQuestion2AnswerEnc(model.getSecureQuestion2Answer());
		if (model.getOtpSecret() != null) entity.setOtpSecret(model.getOtpSecret());
		entity.setScore(score(entity) + "");
		this.merge(entity);
		return entity;
	}

	private Safety getOrCreate(User user) {
		if (user == null || StringUtils.isBlank(user.getId())) {
			throw new GoaValidateException("用户不能为空");
		}
		Safety safety = getSafetyByUserId(user.getId());
		if (safety == null) {
			// A new record starts with the other constructor arguments null; createSafety gives it
			// password score 0 and an initial score before saving.
			safety = createSafety(user, new Safety(user, null, null, null, null));
		}
		return safety;
	}

	private int score(Safety safety) {
		// A password score that is blank or not a number counts as 0, so a stored abc scores the
		// same as no password score.
		int pwdScore = NumberUtils.toInt(safety.getPasswordScore(), 0);
		return accountSafetyScorer.score(new UserSafetyContext(pwdScore, true,
				StringUtils.isNotBlank(safety.getSecurePhone()), StringUtils.isNotBlank(safety.getSecureEmail()), false));
	}

	private String decode(String value) {
		// Blank or null values are returned without decoding.
		return StringUtils.isBlank(value) ? value : SafetyDataCodecUtil.instance().decode(value);
	}
}
