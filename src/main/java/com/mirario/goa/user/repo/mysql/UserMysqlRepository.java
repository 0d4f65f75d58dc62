/*
 * Reads and writes user rows in TB_B_USER, using the SQL and entity helpers inherited from
 * GeneralAbstractRepository. Paging, counting and listing share one filter builder, getParams,
 * which appends AND clauses to a base query and fills the positional parameter list in step with
 * them. Writes check their input, pass the certificate number through the field transform service,
 * hash passwords with the Spring PasswordEncoder plus an LDAP digest, keep the safety record in
 * line through SafetyRepository, and publish log and password-sync events. saveOrUpdate builds a
 * fresh User from a UserModel and sends it to createUser when no id is given, otherwise to
 * updateUser.
 */
package com.mirario.goa.user.repo.mysql;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.event.ImportantSysLogSaveEvent;
import com.mirario.goa.common.event.UserPasswordSyncEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.system.service.FiledTransformService;
import com.mirario.goa.system.service.FiledVerifyService;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.dto.UserModel;
import com.mirario.goa.user.repo.SafetyRepository;
import com.mirario.goa.user.repo.UserRepository;
import com.mirario.goa.user.safety.PasswordSafetyScore;
import com.mirario.goa.user.safety.UserSafetyContext;
import com.mirario.goa.user.safety.UserSafetyScorer;
import com.mirario.goa.user.service.CreateUserUniqueCodeService;
import com.mirario.goa.user.utils.LdapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered as a Spring repository bean. The inherited helpers (getScrollSqlData, getSqlCount,
 * getListBySql, getSqlEntity, findByKey, save, merge, generateId) do all database access; this
 * class only builds SQL, parameters and entities.
 */
@Repository
public class UserMysqlRepository extends GeneralAbstractRepository implements UserRepository {

	/**
	 * Publishes the system-log and password-sync events after each write.
	 */
	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	
	/**
	 * Produces the stored password hash; the plain password is kept apart from it for the LDAP
	 * digest, scoring and the sync event.
	 */
	@Autowired
	private PasswordEncoder passwordEncoder;

	@Autowired
	private SafetyRepository safetyRepository;

	@Autowired
	private PasswordSafetyScore passwordSafetyScore;
	
	/**
	 * Turns a password score and context flags into the account score stored in the Safety record.
	 */
	@Autowired
	private UserSafetyScorer accountSafetyScorer;

	@Autowired
	private CreateUserUniqueCodeService createUserUniqueCodeService;

	@Autowired
	private DictionaryRepository dictionaryRepository;
	
	@Autowired
	private FiledVerifyService filedVerifyService;

	@Autowired
	private FiledTransformService filedTransformService;

	/**
	 * Runs with NOT_SUPPORTED, so Spring suspends any caller transaction and the read happens
	 * without one. The five left joins replace the dictionary id columns with their NAME values,
	 * and a user whose id has no matching dictionary row still appears with a null name.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getUserPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<Object>();
		// "where 1=1" lets getParams add every filter as " and ..." without checking whether it is
		// the first.
		String sql = " select  t.ID as id," + 
				 "t.UID_ as uid, t.PASSWORD_STATE as passwordState, t.NAME as name, t.FULL_NAME_SPELLING as fullNameSpelling, t.NAME_SPELLING as nameSpelling, "+
				 "t1.NAME as certificateType, t.CERTIFICATE_NUMBER as certificateNumber, t.BIRTHDAY as birthday, " + 
				 "t2.NAME as gender, t3.NAME as nation, t4.NAME as country, t5.NAME as address, t.PHONE_NUMBER as phoneNumber, t.EMAIL as email, t.IMAGE_URL as imageUrl, "+
               "t.DEFAULT_ACCOUNT_NAME as defaultAccountName, t.ACTIVATION as activation, t.IS_DATA_CENTER as isDataCenter "+
					" from TB_B_USER t " +
					" left join TB_B_DICTIONARY t1 on t1.ID=t.CERTIFICATE_TYPE_ID "+
					" left join TB_B_DICTIONARY t2 on t2.ID=t.GENDER_ID "+
					" left join TB_B_DICTIONARY t3 on t3.ID=t.NATION_ID "+
					" left join TB_B_DICTIONARY t4 on t4.ID=t.COUNTRY_ID "+
					" left join TB_B_DICTIONARY t5 on t5.ID=t.ADDRESS_ID "+
				 " where 1=1 ";
		sql = getParams(sql, querys, params);
		// The ORDER BY is appended after the filters so that it closes the statement.
		sql += " ORDER BY t.ADD_TIME desc ";
		return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
	
	/**
	 * Same SQL and filters as the three-argument overload; skipTotalCount is passed to the base
	 * helper, which decides whether it runs the total-count query.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public PageModel<Map> getUserPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize, boolean skipTotalCount) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select  t.ID as id," + 
				 "t.UID_ as uid, t.PASSWORD_STATE as passwordState, t.NAME as name, t.FULL_NAME_SPELLING as fullNameSpelling, t.NAME_SPELLING as nameSpelling, "+
				 "t1.NAME as certificateType, t.CERTIFICATE_NUMBER as certificateNumber, t.BIRTHDAY as birthday, " + 
				 "t2.NAME as gender, t3.NAME as nation, t4.NAME as country, t5.NAME as address, t.PHONE_NUMBER as phoneNumber, t.EMAIL as email, t.IMAGE_URL as imageUrl, "+
               "t.DEFAULT_ACCOUNT_NAME as defaultAccountName, t.ACTIVATION as activation, t.IS_DATA_CENTER as isDataCenter "+
					" from TB_B_USER t " +
					" left join TB_B_DICTIONARY t1 on t1.ID=t.CERTIFICATE_TYPE_ID "+
					" left join TB_B_DICTIONARY t2 on t2.ID=t.GENDER_ID "+
					" left join TB_B_DICTIONARY t3 on t3.ID=t.NATION_ID "+
					" left join TB_B_DICTIONARY t4 on t4.ID=t.COUNTRY_ID "+
					" left join TB_B_DICTIONARY t5 on t5.ID=t.ADDRESS_ID "+
				 " where 1=1 ";
		sql = getParams(sql, querys, params);
		sql += " ORDER BY t.ADD_TIME desc ";
		return this.getScrollSqlData(Map.class, pageIndex, pageSize, skipTotalCount, sql, params.toArray());
	}
	
	/**
	 * Reuses the paging SELECT and filters and lets getSqlCount count the rows, so a count and a
	 * page built from the same query map agree.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int getUserTotalCount(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select  t.ID as id," + 
				 "t.UID_ as uid, t.PASSWORD_STATE as passwordState, t.NAME as name, t.FULL_NAME_SPELLING as fullNameSpelling, t.NAME_SPELLING as nameSpelling, "+
				 "t1.NAME as certificateType, t.CERTIFICATE_NUMBER as certificateNumber, t.BIRTHDAY as birthday, " + 
				 "t2.NAME as gender, t3.NAME as nation, t4.NAME as country, t5.NAME as address, t.PHONE_NUMBER as phoneNumber, t.EMAIL as email, t.IMAGE_URL as imageUrl, "+
               "t.DEFAULT_ACCOUNT_NAME as defaultAccountName, t.ACTIVATION as activation, t.IS_DATA_CENTER as isDataCenter "+
					" from TB_B_USER t " +
					" left join TB_B_DICTIONARY t1 on t1.ID=t.CERTIFICATE_TYPE_ID "+
					" left join TB_B_DICTIONARY t2 on t2.ID=t.GENDER_ID "+
					" left join TB_B_DICTIONARY t3 on t3.ID=t.NATION_ID "+
					" left join TB_B_DICTIONARY t4 on t4.ID=t.COUNTRY_ID "+
					" left join TB_B_DICTIONARY t5 on t5.ID=t.ADDRESS_ID "+
				 " where 1=1 ";
		sql = getParams(sql, querys, params);
		sql += " ORDER BY t.ADD_TIME desc ";
		// The parameter array is built in the same order getParams added the placeholders;
		// changing one without the other shifts every bound value.
		return this.getSqlCount(sql, params.toArray(new Object[params.size()]));
	}

	/**
	 * Unlike the paging queries, this list has no isDataCenter column and no ORDER BY, and it
	 * returns every matching row in one call.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public List<Map> getUserList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select  t.ID as id,"+
				"t.UID_ as uid, t.PASSWORD_STATE as passwordState, t.NAME as name, t.FULL_NAME_SPELLING as fullNameSpelling, t.NAME_SPELLING as nameSpelling, "+
				"t1.NAME as certificateType, t.CERTIFICATE_NUMBER as certificateNumber, t.BIRTHDAY as birthday, "+
				"t2.NAME as gender, t3.NAME as nation, t4.NAME as country, t5.NAME as address, t.PHONE_NUMBER as phoneNumber, t.EMAIL as email, t.IMAGE_URL as imageUrl, "+
				"t.DEFAULT_ACCOUNT_NAME as defaultAccountName, t.ACTIVATION as activation "+
				" from TB_B_USER t " +
				" left join TB_B_DICTIONARY t1 on t1.ID=t.CERTIFICATE_TYPE_ID "+
				" left join TB_B_DICTIONARY t2 on t2.ID=t.GENDER_ID "+
				" left join TB_B_DICTIONARY t3 on t3.ID=t.NATION_ID "+
				" left join TB_B_DICTIONARY t4 on t4.ID=t.COUNTRY_ID "+
				" left join TB_B_DICTIONARY t5 on t5.ID=t.ADDRESS_ID "+
				 " where 1=1 ";
		sql = getParams(sql, querys, params);
		return this.getListBySql(Map.class, sql, params.toArray());
	}
	
	/**
	 * A blank number throws before any query. The input is upper-cased first, so lookups ignore
	 * letter case.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public User findUserByCertificateNumber(String certificateNumber) {
		if(StringUtils.isBlank(certificateNumber)) {
			throw new GoaValidateException("证件号码不能为空");
		}
		String sql = "select * from TB_B_USER where 1=1 ";
		certificateNumber = certificateNumber.toUpperCase();
		// When the codec has hashing enabled, rows are matched on the hash column, with the value
		// upper-cased, trimmed and hashed; otherwise the plain column is compared with the
		// upper-cased, untrimmed value.
		if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
			sql += " and certificate_number_hash =? ";
			certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
		}
		else {
			sql += " and certificate_number =? ";
		}
		User user = this.getSqlEntity(User.class, sql, new Object[]{certificateNumber});
		return user;
	}

	/**
	 * Exact match on UID_ with no case change or trimming; a blank uid throws before the query.
	 */
	@Override
	public User findUserByUid(String uid) {
		if(StringUtils.isBlank(uid)) {
			throw new GoaValidateException("UID不能为空");
		}
		String sql = "select * from TB_B_USER where UID_=? ";
		User user = this.getSqlEntity(User.class, sql, new Object[]{uid});
		return user;
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public Map<String, Object> getUserInfo(String id) {
		if(StringUtils.isBlank(id)) {
			throw new GoaValidateException("用户Id不能为空");
		}

		String sql = " select  t.ID as id,"+
				 "t.UID_ as uid, t.PASSWORD_STATE as passwordState, t.NAME as name, t.FULL_NAME_SPELLING as fullNameSpelling, t.NAME_SPELLING as nameSpelling, t.CERTIFICATE_TYPE_ID as certificateTypeId, "+
				 " t1.NAME as certificateType, t.CERTIFICATE_NUMBER as certificateNumber, t.BIRTHDAY as birthday, "+
				 " t.GENDER_ID as genderId, "+
				 " t2.NAME as gender, t.NATION_ID as nationId, "+
				 " t3.NAME as nation, t.COUNTRY_ID as countryId, "+
				 " t4.NAME as country, t.ADDRESS_ID as addressId, "+
				 " t5.NAME as address, t.PHONE_NUMBER as phoneNumber, t.EMAIL as email, t.IMAGE_URL as imageUrl, "+
               "t.DEFAULT_ACCOUNT_NAME as defaultAccountName, t.ACTIVATION as activation "+
					" from TB_B_USER t " +
					" left join TB_B_DICTIONARY t1 on t1.ID=t.CERTIFICATE_TYPE_ID "+
					" left join TB_B_DICTIONARY t2 on t2.ID=t.GENDER_ID "+
					" left join TB_B_DICTIONARY t3 on t3.ID=t.NATION_ID "+
					" left join TB_B_DICTIONARY t4 on t4.ID=t.COUNTRY_ID "+
					" left join TB_B_DICTIONARY t5 on t5.ID=t.ADDRESS_ID "+
				" where t.ID=? ";
		Map<String, Object> userMap =  this.getSqlEntity(Map.class, sql, new Object[]{id});
		
		// allAddressInfo is filled from the dictionary repository only when addressId is present
		// and non-blank; when the row exists but has no address, the key is still put with null so
		// callers always find it.
		if( userMap != null && userMap.get("addressId") != null && StringUtils.isNotBlank(userMap.get("addressId").toString())) {
			userMap.put("allAddressInfo", dictionaryRepository.ShowAllInfoById(userMap.get("addressId").toString()));
		}else if (userMap != null) {
			userMap.put("allAddressInfo", null);
		}
		
		return userMap;
	}

	/**
	 * Each filter key is read with ObjectUtils.toString, which gives "" for a missing or null
	 * entry, so absent keys fail isNotBlank and add nothing. Every clause that adds a "?" pushes
	 * exactly one value per placeholder in the same order; a null querys map returns the SQL
	 * unchanged.
	 */
	@Override
	public String getParams(String sql, Map<String, Object> querys, List<Object> params) {
		if (querys != null) {
			String name = ObjectUtils.toString(querys.get("name"));
			// Name filter is a substring LIKE: "Li" becomes the pattern "%Li%".
			if (StringUtils.isNotBlank(name)) {
				name = "%" + name + "%";
				sql += " and t.NAME like ? ";
				params.add(name.trim());
			}
			String spellingAndName = ObjectUtils.toString(querys.get("spellingAndName"));
			// One search term is matched against the name and both spelling columns, so the same
			// pattern is pushed three times to fill the three placeholders.
			if (StringUtils.isNotBlank(spellingAndName)) {
				spellingAndName = "%" + spellingAndName + "%";
				sql += " and ( t.NAME like ? or t.FULL_NAME_SPELLING like ? or t.NAME_SPELLING like ?)";
				params.add(spellingAndName.trim());
				params.add(spellingAndName.trim());
				params.add(spellingAndName.trim());
			}
			String uid = ObjectUtils.toString(querys.get("uid"));
			if (StringUtils.isNotBlank(uid)) {
				sql += " and t.UID_ =? ";
				params.add(uid.trim());
			}
			String ids = ObjectUtils.toString(querys.get("ids"));
			// The comma-separated ids string is split and the resulting list is bound as a single
			// parameter for the IN placeholder.
			if (StringUtils.isNotBlank(ids)) {
				sql += " and t.ID in (?) ";
				params.add(Arrays.asList(ids.split(",")));
			}
			String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
			if (StringUtils.isNotBlank(certificateTypeId)) {
				sql += " and t.CERTIFICATE_TYPE_ID =? ";
				params.add(certificateTypeId.trim());
			}
			String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
			// Chooses the hash column or the plain column in the same way as
			// findUserByCertificateNumber, and the pushed value is upper-cased and trimmed.
			if (StringUtils.isNotBlank(certificateNumber)) {
				if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
					sql += " and t.CERTIFICATE_NUMBER_HASH =? ";
					certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
				}
				else {
					sql += " and t.CERTIFICATE_NUMBER =? ";
				}
				params.add(certificateNumber.toUpperCase().trim());
			}
			String genderId = ObjectUtils.toString(querys.get("genderId"));
			if (StringUtils.isNotBlank(genderId)) {
				sql += " and t.GENDER_ID =? ";
				params.add(genderId.trim());
			}
			String nationId = ObjectUtils.toString(querys.get("nationId"));
			if (StringUtils.isNotBlank(nationId)) {
				sql += " and t.NATION_ID =? ";
				params.add(nationId.trim());
			}
			String countryId = ObjectUtils.toString(querys.get("countryId"));
			if (StringUtils.isNotBlank(countryId)) {
				sql += " and t.COUNTRY_ID =? ";
				params.add(countryId.trim());
			}
			String addressId = ObjectUtils.toString(querys.get("addressId"));
			if (StringUtils.isNotBlank(addressId)) {
				sql += " and t.ADDRESS_ID =? ";
				params.add(addressId.trim());
			}
			String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
			if (StringUtils.isNotBlank(phoneNumber)) {
				sql += " and t.PHONE_NUMBER =? ";
				params.add(phoneNumber.trim());
			}
			String isDataCenter = ObjectUtils.toString(querys.get("isDataCenter"));
			if (StringUtils.isNotBlank(isDataCenter)) {
				sql += " and t.is_data_center =? ";
				params.add(isDataCenter.trim());
			}
			String isNoAccount = ObjectUtils.toString(querys.get("isNoAccount"));
			// Adds no parameter: "1" keeps users with no row in TB_B_ACCOUNT, and any other
			// non-blank value keeps only users that have at least one account.
			if (StringUtils.isNotBlank(isNoAccount)) {
				if("1".equals(isNoAccount)) {
					sql += " and t.id not in(select DISTINCT USER_ID from TB_B_ACCOUNT) ";
				}else {
					sql += " and t.id in(select DISTINCT USER_ID from TB_B_ACCOUNT) ";
				}
			}
			//人员完善信息参数
			String completed = ObjectUtils.toString(querys.get("completed"));
			if (StringUtils.isNotBlank(completed)) {
				sql += " and t.completed =? ";
				params.add(completed.trim());
			}
			//密码状态
			String passwordStatus = ObjectUtils.toString(querys.get("passwordStatus"));
			if (StringUtils.isNotBlank(passwordStatus)) {
				sql += " and t.PASSWORD_STATUS =? ";
				params.add(passwordStatus.trim());
			}
			String passwordStatusNotNull = ObjectUtils.toString(querys.get("passwordStatusNotNull"));
			// Any non-blank value turns this on; the value itself is not bound, since the clause
			// has no placeholder.
			if (StringUtils.isNotBlank(passwordStatusNotNull)) {
				sql += " and t.PASSWORD_STATUS is not null ";
			}
			//按添加年份查询人员
			String year = MapBeanUtils.getString(querys, "year");
			if (StringUtils.isNotBlank(year)) {
				// The year string must match date_format's four-digit '%Y' output exactly, or no
				// row matches.
				sql += " and date_format( t.ADD_TIME, '%Y' ) = ?";
				params.add(year);
			}
		}
		return sql;
	}

	/**
	 * Runs in a transaction, so the user row, the Safety row and anything done by synchronous
	 * event listeners commit or roll back together. A null user, or a blank name, password,
	 * certificate type or certificate number, throws before anything is written.
	 */
	@Override
	@Transactional
	public User createUser(User user) {
		if (user != null) {
			if (StringUtils.isBlank(user.getName())) {
				throw new GoaValidateException("人员姓名不能为空");
			}
			if (StringUtils.isBlank(user.getPassWord())) {
				throw new GoaValidateException("密码不能为空");
			}
			if (user.getCertificateType() == null) {
				throw new GoaValidateException("证件类型不能为空");
			}
			if (StringUtils.isBlank(user.getCertificateNumber())) {
				throw new GoaValidateException("证件号码不能为空");
			}
			// The transformed certificate number is stored through setCertificateNumberEnc; the
			// raw number is what gets transformed.
			user.setCertificateNumberEnc(filedTransformService.transform("certificateNumberTransform", user.getCertificateNumberRaw()));
			// An id or uid supplied by the caller is kept; only blank ones are generated.
			if (StringUtils.isBlank(user.getId())) {
				user.setId(this.generateId());
			}
			if (StringUtils.isBlank(user.getUid())) {
				user.setUid(this.createUserUniqueCodeService.createUserUniqueCode());
			} 
			// The plain password is read before it is replaced by its encoded hash, because
			// scoring, the LDAP digest and the sync event below all need the plain value.
			String passWord = user.getPassWord();
			user.setPassWord(passwordEncoder.encode(passWord));
			// If the LDAP digest throws, the exception is dropped and the user is still saved,
			// only without an LDAP password.
			try {
				user.setLdapUserPassword(LdapUtils.oldMD5Convert(LdapUtils.md5(passWord)));
			} catch (Exception exception) {
			}
			//为空的情况下默认不是数据中心
			if(user.getIsDataCenter() == null) {
				user.setIsDataCenter(false);
			}
			//18位证件号的第7至14位为出生日期
			if(StringUtils.isBlank(user.getBirthday())) {
				String certificateNumber = user.getCertificateNumberRaw();
				// Only 18-character numbers yield a birthday: for "ABCDEF19900307XXXX",
				// substring(6, 14) gives "19900307". Shorter numbers leave the birthday blank.
				if(certificateNumber.length() == 18) {
					user.setBirthday(certificateNumber.substring(6, 14));
				}
			}
			
			// The user is saved before the Safety record is created, since that record refers to
			// the user.
			this.save(user);
			int pwdScore = this.passwordSafetyScore.getPsdScore(passWord);
			// The password score feeds the account score, and both are stored as strings in the
			// new Safety record.
			int accountScore = this.accountSafetyScorer.score(new UserSafetyContext(pwdScore, true, false, false, false));
			this.safetyRepository.createSafety(user,
					new Safety(user, null, null, accountScore + "", pwdScore + ""));
			JSONObject json = new JSONObject();
			json.put("userId", user.getId());
			json.put("password", passWord);
			// The sync event carries the user id and the plain password, both as fields and again
			// as a JSON string built from the same two values.
			this.applicationEventPublisher.publishEvent(new UserPasswordSyncEvent(user.getId(), passWord, json.toJSONString()));
			this.applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("新增用户【" + user.getName() + "】"));
			return user;
		} else {
			throw new GoaValidateException("参数属性不能为空");
		}
	}
	
	/**
	 * Overlays the stored user with only the non-blank or non-null fields of the model and then
	 * calls updateUser with the result, so fields missing from the model keep their stored values.
	 * The id must exist; findByKey's result is used without a null check.
	 */
	@Override
	@Transactional
    public User updateEntity(String id, UserModel userModel) {
        Validate.notBlank(id, "updateEntity.id.is.blank");
        Validate.notNull(userModel, "updateEntity.userModel.is.null");
        
        User entity = this.findByKey(User.class, id);
        
        if (!StringUtils.isBlank(userModel.getImageUrl())) entity.setImageUrl(userModel.getImageUrl());

        if (!StringUtils.isBlank(userModel.getAddressId())) entity.setAddress(new Dictionary(userModel.getAddressId()));

        // If a certificate type id is also given, the next block replaces this value with the
        // transformed number; a number without a type is stored as given.
        if (!StringUtils.isBlank(userModel.getCertificateNumber())) entity.setCertificateNumberEnc(userModel.getCertificateNumber());

        if (!StringUtils.isBlank(userModel.getCertificateTypeId())) entity.setCertificateType(new Dictionary(userModel.getCertificateTypeId()));
        
        if (StringUtils.isNotBlank(userModel.getCertificateTypeId()) && StringUtils.isNotBlank(userModel.getCertificateNumber())) {
        		entity.setCertificateNumberEnc(filedTransformService.transform("certificateNumberTransform", userModel.getCertificateNumber()));
		}

        if (!StringUtils.isBlank(userModel.getCountryId())) entity.setCountry(new Dictionary(userModel.getCountryId()));

        if (!StringUtils.isBlank(userModel.getFullNameSpelling())) entity.setFullNameSpelling(userModel.getFullNameSpelling());

        if (!StringUtils.isBlank(userModel.getGenderId())) entity.setGender(new Dictionary(userModel.getGenderId()));

        if (!StringUtils.isBlank(userModel.getName())) entity.setName(userModel.getName());

        if (!StringUtils.isBlank(userModel.getNameSpelling())) entity.setNameSpelling(userModel.getNameSpelling());

        if (!StringUtils.isBlank(userModel.getNationId())) entity.setNation(new Dictionary(userModel.getNationId()));

        if (!StringUtils.isBlank(userModel.getEmail())) entity.setEmail(userModel.getEmail());

        if (!StringUtils.isBlank(userModel.getPhoneNumber())) entity.setPhoneNumber(userModel.getPhoneNumber());
        
        if (!StringUtils.isBlank(userModel.getUid())) entity.setUid(userModel.getUid());
        
        if (!StringUtils.isBlank(userModel.getDefaultAccountName())) entity.setDefaultAccountName(userModel.getDefaultAccountName());
        
        if (userModel.getActivation() != null) entity.setActivation(userModel.getActivation());
        
        if (userModel.getCompleted() != null) entity.setCompleted(userModel.getCompleted());
        
        if (userModel.getPasswordState() != null) entity.setPasswordState(userModel.getPasswordState());
        
        if (userModel.getPasswordStatus() != null) entity.setPasswordStatus(userModel.getPasswordStatus());
        
        // updateUser reloads the user by id and copies the fields across again, and it also resets
        // the safety record and logs the change.
        updateUser(entity);
        
        return entity;
    }
    
	/**
	 * Requires a non-null user with an id and a name. Gender, country, nation, address, phone and
	 * email are copied as they are, including null, so a caller that leaves them unset clears
	 * them. Certificate type, image, default account name and the flag fields change only when
	 * they are non-null.
	 */
	@Override
	@Transactional
	public User updateUser(User user) {
		if (user != null && StringUtils.isNotBlank(user.getId())) {
			if (StringUtils.isBlank(user.getName())) {
				throw new GoaValidateException("人员姓名不能为空");
			}
			User userUp = this.findByKey(User.class, user.getId());
			userUp.setName(user.getName());
			userUp.setFullNameSpelling(user.getFullNameSpelling());
			userUp.setNameSpelling(user.getNameSpelling());
			if (user.getCertificateType() != null) {
				userUp.setCertificateType(user.getCertificateType());
			}
			// The certificate number is re-transformed only when a non-empty number is given;
			// otherwise the stored value is kept.
			if (StringUtils.isNotEmpty(user.getCertificateNumber())) {
				userUp.setCertificateNumberEnc(filedTransformService.transform("certificateNumberTransform", user.getCertificateNumberRaw()));
			}
			userUp.setGender(user.getGender());
			userUp.setCountry(user.getCountry());
			userUp.setNation(user.getNation());
			userUp.setAddress(user.getAddress());
			userUp.setPhoneNumber(user.getPhoneNumber());
			userUp.setEmail(user.getEmail());
			if (user.getImageUrl() != null) {
				userUp.setImageUrl(user.getImageUrl());
			}
			if (user.getDefaultAccountName() != null) {
				userUp.setDefaultAccountName(user.getDefaultAccountName());
			}
			if (user.getCompleted() != null) {
				userUp.setCompleted(user.getCompleted());
			}
			if (user.getActivation() != null) {
				userUp.setActivation(user.getActivation());
			}
			if (user.getPasswordState() != null) {
				userUp.setPasswordState(user.getPasswordState());
			}
			if (user.getPasswordStatus() != null) {
				userUp.setPasswordStatus(user.getPasswordStatus());
			}
			if(user.getBirthday() != null) {
				userUp.setBirthday(user.getBirthday());
			}
			// Same 18-character rule as createUser, applied to the stored user's raw number when
			// the birthday is still blank after the copy.
			if(StringUtils.isBlank(userUp.getBirthday())) {
				String certificateNumber = userUp.getCertificateNumberRaw();
				if(certificateNumber.length() == 18) {
					userUp.setBirthday(certificateNumber.substring(6, 14));
				}
			}
			
			userUp.setCertificateNumberEnc(userUp.getCertificateNumber());
			// The safety record is reset after the merge, and the log message uses the incoming
			// user's name.
			this.merge(userUp);
			this.safetyRepository.resetSafety(user);
			this.applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改用户【" + user.getName() + "】属性"));
			return userUp;
		} else {
			throw new GoaValidateException("参数属性不能为空");
		}
	}

	/**
	 * Both passwordState and passwordStatus are overwritten with the arguments on every call. The
	 * stored hash, the LDAP digest and the password score all come from the same plain password,
	 * and an LDAP digest failure is dropped as in createUser.
	 */
	@Override
	@Transactional
	public User updatePassword(String id, String password, int passwordState, int passwordStatus) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("用户ID不能为空");
		}
		if (StringUtils.isBlank(password)) {
			throw new GoaValidateException("密码不能为空");
		}
		User user = this.findByKey(User.class, id);
		user.setPassWord(passwordEncoder.encode(password));
		try {
			user.setLdapUserPassword(LdapUtils.oldMD5Convert(LdapUtils.md5(password)));
		} catch (Exception exception) {
		}
		//更新密码过期状态
		user.setPasswordState(passwordState);
		user.setPasswordStatus(passwordStatus);
		this.merge(user);
		this.safetyRepository.setPasswordScore(user, password);
		this.applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改用户【" + user.getName() + "】密码"));
		return user;
	}
	/**
	 * Applies one password to every id in turn within a single transaction, resetting
	 * passwordState to 0 and leaving passwordStatus as it was. One log event is published per
	 * user; a null or empty list throws instead of doing nothing.
	 */
	@Deprecated
	@Override
	@Transactional
	public void updateBatchPassword(List<String> ids, String password) {
		if (ids != null && ids.size()>0) {
			if (StringUtils.isBlank(password)) {
				throw new GoaValidateException("密码不能为空");
			}
			for (String id : ids) {
				User user = this.findByKey(User.class, id);
				user.setPassWord(passwordEncoder.encode(password));
				try {
					user.setLdapUserPassword(LdapUtils.oldMD5Convert(LdapUtils.md5(password)));
				} catch (Exception exception) {
				}
				user.setPasswordState(0);
				this.merge(user);
				this.safetyRepository.setPasswordScore(user, password);
				this.applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改用户【" + user.getName() + "】密码"));
			}
		} else {
			throw new GoaValidateException("用户ID不能为空");
		}
	}

	/**
	 * A blank id means create, and then certificate type and number are required; a non-blank id
	 * means update, where only the name is required. A new User is always built from the model
	 * rather than loaded, so on update any field not set here reaches updateUser as null.
	 */
	@Override
	@Transactional
	public User saveOrUpdate(String id, UserModel userModel) {
		if (userModel != null) {
			if (StringUtils.isBlank(userModel.getName())) {
				throw new GoaValidateException("人员姓名不能为空");
			}
			if (StringUtils.isBlank(id)) {
				if (StringUtils.isBlank(userModel.getCertificateTypeId())) {
					throw new GoaValidateException("证件类型不能为空");
				}
				if (StringUtils.isBlank(userModel.getCertificateNumber())) {
					throw new GoaValidateException("证件号码不能为空");
				}
			}
			User user = new User();
			user.setName(userModel.getName());
			user.setFullNameSpelling(userModel.getFullNameSpelling());
			user.setNameSpelling(userModel.getNameSpelling());
			
			// Each dictionary is loaded only when its id is non-blank, and the result is assigned
			// without a null check, so an unknown id leaves that field null.
			if (StringUtils.isNotBlank(userModel.getGenderId())) {
				Dictionary dicGender = this.dictionaryRepository.findByKey(Dictionary.class, userModel.getGenderId());
				user.setGender(dicGender);
			}
			if (StringUtils.isNotBlank(userModel.getCountryId())) {
				Dictionary dicCountry = this.dictionaryRepository.findByKey(Dictionary.class, userModel.getCountryId());
				user.setCountry(dicCountry);
			}
			if (StringUtils.isNotBlank(userModel.getNationId())) {
				Dictionary dicNation = this.dictionaryRepository.findByKey(Dictionary.class, userModel.getNationId());
				user.setNation(dicNation);
			}
			if (StringUtils.isNotBlank(userModel.getAddressId())) {
				Dictionary dicAddress = this.dictionaryRepository.findByKey(Dictionary.class, userModel.getAddressId());
				user.setAddress(dicAddress);
			}
			if (StringUtils.isNotBlank(userModel.getPhoneNumber())) {
				user.setPhoneNumber(userModel.getPhoneNumber());
			}
			if (StringUtils.isNotBlank(userModel.getEmail())) {
				user.setEmail(userModel.getEmail());
			}
			if (StringUtils.isNotBlank(userModel.getImageUrl())) {
				user.setImageUrl(userModel.getImageUrl());
			}
			if (userModel.getActivation() != null) {
				user.setActivation(userModel.getActivation());
			}
			if (userModel.getDefaultAccountName() != null) {
				user.setDefaultAccountName(userModel.getDefaultAccountName());
			}
			// Type and number are applied only as a pair. An unknown type id throws; when the
			// type's id is "20001", the number must also pass the idCardVerify check before the
			// transformed number is stored.
			if (StringUtils.isNotBlank(userModel.getCertificateTypeId()) && StringUtils.isNotBlank(userModel.getCertificateNumber())) {
				Dictionary dicCertificateType = this.dictionaryRepository.findByKey(Dictionary.class, userModel.getCertificateTypeId());
				if(dicCertificateType == null) {
					throw new GoaValidateException("证件类型不存在");
				}else if ("20001".equals(dicCertificateType.getId())) {
					this.filedVerifyService.verify("idCardVerify", userModel.getCertificateNumber());
				}
				user.setCertificateType(dicCertificateType);
				user.setCertificateNumberEnc(filedTransformService.transform("certificateNumberTransform", userModel.getCertificateNumber()));
			}
			// On create the password must be present and activation defaults to false when the
			// model gives none; createUser then checks again and fills the remaining defaults.
			if (StringUtils.isBlank(id)) {
				if (StringUtils.isBlank(userModel.getPassWord())) {
					throw new GoaValidateException("密码不能为空");
				}
				user.setPassWord(userModel.getPassWord());
				if(user.getActivation() == null) {
					user.setActivation(false);
				}
				// This is a call on the same object, so with Spring's default proxy-based
				// transactions it runs inside saveOrUpdate's transaction, not through a new
				// transaction boundary.
				return this.createUser(user);
			} else {
				// The id supplied by the caller selects which stored user updateUser loads and
				// overwrites.
				user.setId(id);
				return this.updateUser(user);
			}
		} else {
			throw new GoaValidateException("参数属性不能为空");
		}
	}
}
