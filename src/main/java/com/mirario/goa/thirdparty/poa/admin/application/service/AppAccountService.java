/*
 * Admin service that looks up, creates, updates and deletes accounts on behalf of a calling
 * application, whose id is recorded as the adding or editing account. Creation and update resolve
 * request codes through the dictionary, organization and identity type repositories. Each then
 * writes a User, followed by an Account that carries its own copy of the user's personal fields.
 * Both then rebuild organization links, with main links flagged 1 and part-time links flagged 0,
 * and memberships in the groups preset for the account's identity type. The shared private
 * validator checks part-time organization codes before the account is written. Creating new
 * records and updating publish system-log events, plus account inserted or updated events that
 * carry the account as JSON.
 */
package com.mirario.goa.thirdparty.poa.admin.application.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.domain.IdentityTypeGroupInitial;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.repo.IdentityTypeGroupInitialRepository;
import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.account.service.AccountOrganizationService;
import com.mirario.goa.common.domain.ABaseDomain;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.event.AccountInsertedEvent;
import com.mirario.goa.common.event.AccountUpdatedEvent;
import com.mirario.goa.common.event.ImportantSysLogSaveEvent;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.thirdparty.poa.admin.vo.request.AdminAppAccountCreateRequest;
import com.mirario.goa.thirdparty.poa.admin.vo.request.AdminAppAccountUpdateRequest;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.repo.UserRepository;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class AppAccountService {
	
	/**
	 * Publishes the system-log events for user and account writes and the account inserted and
	 * updated events; deleteAccount publishes none.
	 */
	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	
	@Autowired
	private DictionaryRepository dictionaryRepository;
	@Autowired
	private IdentityTypeRepository identityTypeRepository;
	@Autowired
	private IdentityTypeGroupInitialRepository identityTypeGroupInitialRepository;
	@Autowired
	private UserRepository userRepository;
	@Autowired
	private AccountRepository accountRepository;
	@Autowired
	private OrganizationRepository organizationRepository;
	@Autowired
	private AccountOrganizationService accountOrganizationService;
	@Autowired
	private AccountGroupService accountGroupService;
	
	//查询符合条件的账号列表（暂未实现，返回null）
	public List<Account> listAccount(String applicationId, String rootOrganizationId, String organizationId, String keyword){
		return null;
	}
	//查询账号信息
	public Account getAccout(String applicationId, String accountName) {
		// Only the account name is used for the lookup, and a missing account raises
		// GoaBaseException instead of returning null.
		Account account = accountRepository.findByAccountName(accountName);
		if(account == null) {
			throw new GoaBaseException("帐号不存在");
		}
		return account;
	}
	//创建账号
	public Account createAccount(String applicationId, AdminAppAccountCreateRequest adminAccountCreateRequest) {
		// Every request field is read up front, but only name, certificate type, certificate
		// number, account name, identity type and organization code are mandatory. They are
		// checked in that order below, so the first blank one decides the error message.
		String uid = adminAccountCreateRequest.getUid();//用户编码
		String password = adminAccountCreateRequest.getPassword();//密码
		String name = adminAccountCreateRequest.getName();//人员姓名
		String nameSpelling = adminAccountCreateRequest.getNameSpelling();//人员昵称
		String fullNameSpelling = adminAccountCreateRequest.getFullNameSpelling();//人员姓名拼音
		String certificateTypeCode = adminAccountCreateRequest.getCertificateTypeCode();//证件类型
		String certificateNumber = adminAccountCreateRequest.getCertificateNumber();//证件号码
		String phoneNumber = adminAccountCreateRequest.getPhoneNumber();//人员手机号码
		String email = adminAccountCreateRequest.getEmail();//人员电子邮箱
		String imageUrl = adminAccountCreateRequest.getImageUrl();//人员头像地址
		String genderCode = adminAccountCreateRequest.getGenderCode();//性别
		String nationCode = adminAccountCreateRequest.getNationCode();//民族
		String countryCode = adminAccountCreateRequest.getCountryCode();//国别
		String addressCode = adminAccountCreateRequest.getAddressCode();//户籍
		String accountName = adminAccountCreateRequest.getAccountName();//账号名
		Long accountExpiryDateMillis = adminAccountCreateRequest.getAccountExpiryDateMillis();//账号有效时间
		String organizationCode = adminAccountCreateRequest.getOrganizationCode();//所属组织机构编号
		String identityTypeCode = adminAccountCreateRequest.getIdentityTypeCode();//身份类型	
		Boolean activation = adminAccountCreateRequest.getActivation(); 
		String state = adminAccountCreateRequest.getState();
		//必要性校验
		if(StringUtils.isBlank(name)) {
			throw new GoaValidateException("人员姓名不能为空");
		}
		if(StringUtils.isBlank(certificateTypeCode)) {
			throw new GoaValidateException("人员【"+name+"】的证件类型不能为空");
		}
		if(StringUtils.isBlank(certificateNumber)) {
			throw new GoaValidateException("人员【"+name+"】的证件号码不能为空");
		}
		if(StringUtils.isBlank(accountName)) {
			throw new GoaValidateException("账号名不能为空");
		}
		if(StringUtils.isBlank(identityTypeCode)) {
			throw new GoaValidateException("账号【"+accountName+"】的身份类型不能为空");
		}
		if(StringUtils.isBlank(organizationCode)) {
			throw new GoaValidateException("账号【"+accountName+"】的所属组织机构不能为空");
		}
		
		//创建用户
		User user = null;
		Account account = null;
		//优先判断实体account
		account = accountRepository.findByAccountName(accountName);
		if(account == null) {
			user = userRepository.findUserByCertificateNumber(certificateNumber.toUpperCase());
		} else {
			user = account.getUser();
		}

		// A new user is built only when neither lookup found one; an existing user's fields are
		// not overwritten from the request.
		if(user == null) {
			user = new User();
			user.setName(name);
			user.setNameSpelling(nameSpelling);
			user.setFullNameSpelling(fullNameSpelling);
			//TODO 证件类型详细校验
			Dictionary certificateType = dictionaryRepository.findDictionaryByTypeCode("CERTIFICATE_TYPE", certificateTypeCode);
			if(certificateType == null) {
				certificateType = dictionaryRepository.findDictionaryByTypeID("CERTIFICATE_TYPE", certificateTypeCode);
			}
			if(certificateType == null) {
				throw new GoaValidateException("人员【"+name+"】的证件类型不存在");
			}
			user.setCertificateType(certificateType);
			user.setCertificateNumberEnc(certificateNumber);
			//性别
			if(StringUtils.isNotBlank(genderCode)) {
				Dictionary genter = dictionaryRepository.findDictionaryByTypeCode("GENDER", genderCode);
				if(genter == null) {
					genter = dictionaryRepository.findDictionaryByTypeID("GENDER", genderCode);
				}
				if(genter != null) {
					user.setGender(genter);
				}
			}
			//民族
			if(StringUtils.isNotBlank(nationCode)) {
				Dictionary nation = dictionaryRepository.findDictionaryByTypeCode("NATION", nationCode);
				if(nation == null) {
					nation = dictionaryRepository.findDictionaryByTypeID("NATION", nationCode);
				}
				if(nation != null) {
					user.setNation(nation);
				}
			}
			//国别
			if(StringUtils.isNotBlank(countryCode)) {
				Dictionary country = dictionaryRepository.findDictionaryByTypeCode("COUNTRY", countryCode);
				if(country == null) {
					country = dictionaryRepository.findDictionaryByTypeID("COUNTRY", countryCode);
				}
				if(country != null) {
					user.setCountry(country);
				}
			}
			//地址
			if(StringUtils.isNotBlank(addressCode)) {
				Dictionary address = dictionaryRepository.findDictionaryByTypeCode("ADDRESS", addressCode);
				if(address == null) {
					address = dictionaryRepository.findDictionaryByTypeID("ADDRESS", addressCode);
				}
				if(address != null) {
					user.setAddress(address);
				}
			}
			//手机号码
			if(StringUtils.isNotBlank(phoneNumber)) {
				user.setPhoneNumber(phoneNumber);
			}
			//电子邮箱
			if(StringUtils.isNotBlank(email)) {
				user.setEmail(email);
			}
			//头像
			if(StringUtils.isNotBlank(imageUrl)) {
				user.setImageUrl(imageUrl);
			}
			// Explicitly marks the new user as live, with no deletion actor or time.
			user.setDeleted(false);
			user.setDeleteAccount(null);
			user.setDeleteTime(null);
			//其他参数
			user.setUid(uid);
			user.setPassWord(password);
			user.setActivation(activation);
			user.setCompleted(false);
			// The calling application id is stored as the adding account and is quoted, together
			// with the user's uid, in the log event.
			user.setAddAccount(applicationId);
			user.setAddTime(DateUtils.now());
			userRepository.createUser(user);
			applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("新增用户"+user.getUid()+"（"+applicationId+"）"));
		}
		
		if(account == null) {
			account = new Account();
			account.setAccountName(accountName);
			//TODO 账号有效期内缺省值校验（未完成）
			//判断组织机构
			Organization organization = organizationRepository.findByCode(organizationCode);
			if(organization == null) {
				organization = organizationRepository.findByKey(Organization.class, organizationCode);
			}
			if(organization == null) {
				throw new GoaValidateException("组织机构不存在");
			}
			String rootOrganizationId = organization.getRootOrganizationId();//新增的根组织机构
			Organization rootOrganization = organizationRepository.findByKey(Organization.class, rootOrganizationId);
			//设置账户信息
			account.setUser(user);
			// Uses the same code-then-id fallback as the organization lookup; an identity type
			// found by neither aborts creation.
			IdentityType identityType = identityTypeRepository.findByCode(identityTypeCode);
			if(identityType == null) {
				identityType = identityTypeRepository.find(IdentityType.class, identityTypeCode);
			}
			if(identityType == null) {
				throw new GoaValidateException("账号【"+accountName+"】的身份类型不存在");
			}
			account.setIdentityType(identityType);
			account.setOrganization(organization);
			// AccountState.valueOf needs state to name an enum constant exactly; a null or unknown
			// value makes it throw.
			account.setState(AccountState.valueOf(state));
			//账号有效期
			if(accountExpiryDateMillis != null) {
				Date accountExpiryDate = new Date(accountExpiryDateMillis);
				account.setAccountExpiryDate(accountExpiryDate);
			}
			// 设置可以为空的字段
			account.setUserUid(user.getUid());			// 设置账户归属的用户编号
			account.setUserName(user.getName());		// 设置账户归属的用户姓名
			account.setCertificateNumberEnc(user.getCertificateNumberRaw());		// 设置账户归属的用户的证件号码
			account.setCertificateType(user.getCertificateType());			// 设置账户归属的用户的证件类型
			account.setGender(user.getGender());			// 设置账户归属的用户的性别
			account.setNation(user.getNation());			// 设置账户归属的用户的民族
			account.setCountry(user.getCountry());			// 设置账户归属的用户的国别
			account.setAddress(user.getAddress());			// 设置账户归属的用户的地址
			account.setPhoneNumber(user.getPhoneNumber());			// 设置账户归属的用户的手机号码
			account.setEmail(user.getEmail());				// 设置账户归属的用户的电子邮箱
			account.setBirthday(user.getBirthday());			// 设置账户归属的用户的出生年月日
			// Every account created through this path is flagged as a data-center account.
			account.setIsDataCenter(true);
			account.setDeleted(false);
			account.setDeleteAccount(null);
			account.setDeleteTime(null);
			account.setActivation(activation);
			account.setAddAccount(applicationId);
			account.setAddTime(DateUtils.now());
			// Runs before save, so an invalid list, or one that repeats the main organization,
			// stops the account from being persisted. The part-time loop below relies on this
			// check, because it calls getRootOrganizationId on each lookup result without a null
			// test.
			checkPartTimeOrganizationCodes(adminAccountCreateRequest.getPartTimeOrganizationCodes(), organization);
			accountRepository.save(account);
			//组织机构设置
			accountOrganizationService.addAccountOrganization(rootOrganization,account, organization, 1);
			
			//兼职机构
			String partTimeOrganizationCodes = adminAccountCreateRequest.getPartTimeOrganizationCodes();
			// Example: "ORG_A,ORG_B" adds two part-time links (flag 0), each under the root
			// organization of its own entry, next to the main link (flag 1) added above.
			if (StringUtils.isNotBlank(partTimeOrganizationCodes)) {
				String[] orgCodes = partTimeOrganizationCodes.split(",");
				for (String orgCode : orgCodes) {
					Organization org1 = organizationRepository.findByCode(orgCode);
					String rootOrgId = org1.getRootOrganizationId();//新增的根组织机构
					Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);
					accountOrganizationService.addAccountOrganization(rootOrg, account, org1, 0);
				}
			}
			//群组设置
			List<IdentityTypeGroupInitial> identityTypeGroupInitials = identityTypeGroupInitialRepository.getListByIdentityTypeId(identityType.getId());
			// Each group preset for the account's identity type becomes a membership of the new
			// account; a null or empty list adds none.
			if(identityTypeGroupInitials != null && identityTypeGroupInitials.size() > 0) {
				for (IdentityTypeGroupInitial identityTypeGroupInitial : identityTypeGroupInitials) {
					Group group = identityTypeGroupInitial.getGroup();
					accountGroupService.addAccountGroup(account, group);
				}
			}
			
			// Published after save and linking, so the event carries the stored id and a fastjson
			// snapshot of the account as it stands at this point.
			applicationEventPublisher.publishEvent(new AccountInsertedEvent(account.getId(), JSONObject.toJSONString(account)));
			applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("新增账户"+account.getAccountName()+"（"+applicationId+"）"));
		}
		// Returns either the newly created account or, unchanged, the one already stored under
		// that account name.
		return account;
	}
	//更新账号
	public Account updateAccount(String applicationId, String id, AdminAppAccountUpdateRequest adminAccountUpdateRequest) {
		// This is a partial update: blank or null request fields leave stored values as they are.
		// The exceptions are the deletion markers and edit audit fields, which are always reset,
		// and the account's copied user fields, which are always refreshed.
		String name = adminAccountUpdateRequest.getName();//人员姓名
		String nameSpelling = adminAccountUpdateRequest.getNameSpelling();//人员昵称
		String fullNameSpelling = adminAccountUpdateRequest.getFullNameSpelling();//人员姓名拼音
		String certificateTypeCode = adminAccountUpdateRequest.getCertificateTypeCode();//证件类型
		String certificateNumber = adminAccountUpdateRequest.getCertificateNumber();//证件号码
		String phoneNumber = adminAccountUpdateRequest.getPhoneNumber();//人员手机号码
		String email = adminAccountUpdateRequest.getEmail();//人员电子邮箱
		String imageUrl = adminAccountUpdateRequest.getImageUrl();//人员头像地址
		String genderCode = adminAccountUpdateRequest.getGenderCode();//性别
		String nationCode = adminAccountUpdateRequest.getNationCode();//民族
		String countryCode = adminAccountUpdateRequest.getCountryCode();//国别
		String addressCode = adminAccountUpdateRequest.getAddressCode();//户籍
		String accountName = adminAccountUpdateRequest.getAccountName();//账号名
		Long accountExpiryDateMillis = adminAccountUpdateRequest.getAccountExpiryDateMillis();//账号有效时间
		String organizationCode = adminAccountUpdateRequest.getOrganizationCode();//所属组织机构编号
		String identityTypeCode = adminAccountUpdateRequest.getIdentityTypeCode();//身份类型
		String state = adminAccountUpdateRequest.getState();
		//查询用户账号
		Account account = accountRepository.find(Account.class, id);
		if(account == null) {
			//尝试按账号名查询
			account = accountRepository.findByAccountName(accountName);
		}
		if(account == null) {
			throw new GoaBaseException("帐号不存在");
		}
		User user = account.getUser();
		
		//TODO 字段合法校验，目前未能全部校验
		//更新用户
		if(StringUtils.isNotBlank(name)) {
			user.setName(name);
		}
		if(StringUtils.isNotBlank(nameSpelling)) {
			user.setNameSpelling(nameSpelling);
		}
		if(StringUtils.isNotBlank(fullNameSpelling)) {
			user.setFullNameSpelling(fullNameSpelling);
		}
		// As in creation, an unresolvable certificate type fails the update, while unresolvable
		// gender, nation, country or address codes are ignored. The message quotes name, which
		// prints as "null" when the request left it out.
		if(StringUtils.isNotBlank(certificateTypeCode)) {
			//TODO 证件类型详细校验
			Dictionary certificateType = dictionaryRepository.findDictionaryByTypeCode("CERTIFICATE_TYPE", certificateTypeCode);
			if(certificateType == null) {
				certificateType = dictionaryRepository.findDictionaryByTypeID("CERTIFICATE_TYPE", certificateTypeCode);
			}
			if(certificateType == null) {
				throw new GoaValidateException("人员【"+name+"】的证件类型不存在");
			}
			user.setCertificateType(certificateType);
		}
		if(StringUtils.isNotBlank(certificateNumber)) {
			user.setCertificateNumberEnc(certificateNumber);
		}
		if(StringUtils.isNotBlank(genderCode)) {
			Dictionary genter = dictionaryRepository.findDictionaryByTypeCode("GENDER", genderCode);
			if(genter == null) {
				genter = dictionaryRepository.findDictionaryByTypeID("GENDER", genderCode);
			}
			if(genter != null) {
				user.setGender(genter);
			}
		}
		if(StringUtils.isNotBlank(nationCode)) {
			Dictionary nation = dictionaryRepository.findDictionaryByTypeCode("NATION", nationCode);
			if(nation == null) {
				nation = dictionaryRepository.findDictionaryByTypeID("NATION", nationCode);
			}
			if(nation != null) {
				user.setNation(nation);
			}
		}
		if(StringUtils.isNotBlank(countryCode)) {
			Dictionary country = dictionaryRepository.findDictionaryByTypeCode("COUNTRY", countryCode);
			if(country == null) {
				country = dictionaryRepository.findDictionaryByTypeID("COUNTRY", countryCode);
			}
			if(country != null) {
				user.setCountry(country);
			}
		}
		if(StringUtils.isNotBlank(addressCode)) {
			Dictionary address = dictionaryRepository.findDictionaryByTypeCode("ADDRESS", addressCode);
			if(address == null) {
				address = dictionaryRepository.findDictionaryByTypeID("ADDRESS", addressCode);
			}
			if(address != null) {
				user.setAddress(address);
			}
		}
		if(StringUtils.isNotBlank(phoneNumber)) {
			user.setPhoneNumber(phoneNumber);
		}
		if(StringUtils.isNotBlank(email)) {
			user.setEmail(email);
		}
		if(StringUtils.isNotBlank(imageUrl)) {
			user.setImageUrl(imageUrl);
		}
		// These always run, so any update also restores a user that was previously marked deleted.
		user.setDeleted(false);
		user.setDeleteAccount(null);
		user.setDeleteTime(null);
		user.setEditAccount(applicationId);
		user.setEditTime(DateUtils.now());
		
		// The user is written and logged before the identity type and organization are checked
		// below, so an unknown code throws after updateUser has been called.
		userRepository.updateUser(user);
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改用户"+user.getUid()+"（"+applicationId+"）"));
		
		//重新设置用户
		account.setUser(user);
		
		//更新账号
		IdentityType oldIdentityType = account.getIdentityType();
		if(StringUtils.isNotBlank(identityTypeCode)) {
			IdentityType identityType = identityTypeRepository.findByCode(identityTypeCode);
			if(identityType == null) {
				identityType = identityTypeRepository.find(IdentityType.class, identityTypeCode);
			}
			if(identityType == null) {
				throw new GoaValidateException("账号【"+accountName+"】的身份类型不存在");
			}
			account.setIdentityType(identityType);
		}
		//判断组织机构
		Organization organization = null;
		// Part-time codes are validated only when a main organization code is supplied, because
		// that is the only case in which part-time links are rebuilt below.
		if(StringUtils.isNotBlank(organizationCode)) {
			organization = organizationRepository.findByCode(organizationCode);
			if(organization == null) {
				organization = organizationRepository.findByKey(Organization.class, organizationCode);
			}
			if(organization == null) {
				throw new GoaValidateException("组织机构不存在");
			}
			checkPartTimeOrganizationCodes(adminAccountUpdateRequest.getPartTimeOrganizationCodes(), organization);
			account.setOrganization(organization);
		}
		//设置账户信息
		if(StringUtils.isNotBlank(state)) {
			account.setState(AccountState.valueOf(state));
		}
		if(accountExpiryDateMillis != null) {
			Date accountExpiryDate = new Date(accountExpiryDateMillis);
			account.setAccountExpiryDate(accountExpiryDate);
		}
		// 设置可以为空的字段
		account.setUserUid(user.getUid());			// 设置账户归属的用户编号
		account.setUserName(user.getName());		// 设置账户归属的用户姓名
		account.setCertificateNumberEnc(user.getCertificateNumberRaw());		// 设置账户归属的用户的证件号码
		account.setCertificateType(user.getCertificateType());			// 设置账户归属的用户的证件类型
		account.setGender(user.getGender());			// 设置账户归属的用户的性别
		account.setNation(user.getNation());			// 设置账户归属的用户的民族
		account.setCountry(user.getCountry());			// 设置账户归属的用户的国别
		account.setAddress(user.getAddress());			// 设置账户归属的用户的地址
		account.setPhoneNumber(user.getPhoneNumber());			// 设置账户归属的用户的手机号码
		account.setEmail(user.getEmail());				// 设置账户归属的用户的电子邮箱
		account.setBirthday(user.getBirthday());			// 设置账户归属的用户的出生年月日
		// Like the user, the account is undeleted by any update.
		account.setDeleted(false);
		account.setDeleteAccount(null);
		account.setDeleteTime(null);
		account.setEditAccount(applicationId);
		account.setEditTime(DateUtils.now());
		accountRepository.update(account);
		//------------------------------------------------以上更新完成，以下为相关事项----------------------------------------------
		//更新组织机构关联
		if(StringUtils.isNotBlank(organizationCode)) {
			String rootOrganizationId = organization.getRootOrganizationId();//新增的根组织机构
			Organization rootOrganization = organizationRepository.findByKey(Organization.class, rootOrganizationId);
			//先删除此账号所有关联信息
			accountOrganizationService.delAccountOrganizationByAccountAndMainOrg(account.getId(), 1);
			accountOrganizationService.delAccountOrganizationByAccountAndMainOrg(account.getId(), 0);
			//组织机构设置
			accountOrganizationService.addAccountOrganization(rootOrganization,account, organization, 1);
			//再删除此账号的兼职机构
			accountOrganizationService.delAccountOrganizationByAccountAndMainOrg(account.getId(), 0);

			//兼职机构
			String partTimeOrganizationCodes = adminAccountUpdateRequest.getPartTimeOrganizationCodes();
			if (StringUtils.isNotBlank(partTimeOrganizationCodes)) {
				String[] orgCodes = partTimeOrganizationCodes.split(",");
				for (String orgCode : orgCodes) {
					Organization org1 = organizationRepository.findByCode(orgCode);
					String rootOrgId = org1.getRootOrganizationId();//新增的根组织机构
					Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);
					accountOrganizationService.addAccountOrganization(rootOrg, account, org1, 0);
				}
			}
		}
		
		//群组处理
		if(StringUtils.isNotBlank(identityTypeCode)) {
			List<IdentityTypeGroupInitial> delIdentityTypeGroupInitials = identityTypeGroupInitialRepository.getListByIdentityTypeId(oldIdentityType.getId());
			if(delIdentityTypeGroupInitials != null && delIdentityTypeGroupInitials.size() > 0) {
				for (IdentityTypeGroupInitial identityTypeGroupInitial : delIdentityTypeGroupInitials) {
					accountGroupService.delAccountGroup(account.getId(), identityTypeGroupInitial.getGroup().getId());
				}
			}
			List<IdentityTypeGroupInitial> identityTypeGroupInitials = identityTypeGroupInitialRepository.getListByIdentityTypeId(account.getIdentityType().getId());
			if(identityTypeGroupInitials != null && identityTypeGroupInitials.size() > 0) {
				for (IdentityTypeGroupInitial identityTypeGroupInitial : identityTypeGroupInitials) {
					Group group = identityTypeGroupInitial.getGroup();
					accountGroupService.addAccountGroup(account, group);
				}
			}
		}
		
		// Published after all relinking, so the JSON snapshot shows the final account.
		applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
		applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改账户"+account.getAccountName()+"（"+applicationId+"）"));
		return account;
	}
	//删除账号
	public void deleteAccount(String applicationId, String accountName) {
		Account account = accountRepository.findByAccountName(accountName);
		// An unknown account name returns quietly instead of throwing, unlike getAccout.
		if(account == null) {
			return;
		}
		// Deletion goes by the found account's id, and no system-log or account event is
		// published.
		String id = account.getId();
		accountRepository.delete(id);
	}
	
	//校验兼职机构
	private void checkPartTimeOrganizationCodes(String partTimeOrganizationCodes, Organization organization) {
		// A null or blank list means there are no part-time organizations, and it passes.
		if (StringUtils.isBlank(partTimeOrganizationCodes)) {
			return;
		}
		// Codes are split on commas without trimming, so "A, B" checks " B" with its leading
		// space. String.split drops trailing empty strings, so "A,B," yields two codes.
		String[] orgCodes = partTimeOrganizationCodes.split(",");
		// Compares against the main organization's code even when it was resolved by key. Example:
		// with main code X, "Y,X" fails here before any lookup, while "Y,Z" needs both Y and Z to
		// resolve by code, not by id, and the first unknown one throws.
		if (Arrays.asList(orgCodes).contains(organization.getCode())) {
			throw new GoaValidateException("行政关联机构和行政机构重复，请重新设置");
		}
		for (String orgCode : orgCodes) {
			if (organizationRepository.findByCode(orgCode) == null) {
				throw new GoaValidateException("组织机构不存在");
			}
		}
	}
	
}
