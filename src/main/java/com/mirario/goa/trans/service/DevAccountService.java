/*
 * Creates or updates a person and one of their accounts from an open-platform request, all in one
 * transaction. saveOrUpdate first checks the required fields. It then resolves the certificate
 * type, the organization and its root, and the identity type, looking each up by code with a
 * fallback by id. Next it finds the account by name, or the user by certificate number, and
 * decides whether the user, the account or both are new. It fills and saves the user, then saves
 * the account with its primary and part-time organization links and its identity-type groups.
 * Finally it copies the user's personal fields onto each of that user's accounts and publishes
 * update events; any failure surfaces as GoaValidateException.
 */
package com.mirario.goa.trans.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.domain.IdentityTypeGroupInitial;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.repo.IdentityTypeGroupInitialRepository;
import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.account.service.AccountOrganizationService;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.event.AccountInsertedEvent;
import com.mirario.goa.common.event.AccountUpdatedEvent;
import com.mirario.goa.common.event.ImportantSysLogSaveEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.organization.constant.OrganizationConstants;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.trans.model.DevAccountModel;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.repo.UserRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * 开放平台：账户接口
 */
@Service
public class DevAccountService {

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	@Autowired
	private DictionaryRepository dictionaryRepository;

	@Autowired
	private IdentityTypeRepository identityTypeRepository;

	@Autowired
	private OrganizationRepository organizationRepository;

	@Autowired
	private UserRepository userRepository;

	@Autowired
	private AccountRepository accountRepository;

	@Autowired
	private AccountOrganizationService accountOrganizationService;

	@Autowired
	private IdentityTypeGroupInitialRepository identityTypeGroupInitialRepository;

	@Autowired
	private AccountGroupService accountGroupService;

	@Transactional
	public Account saveOrUpdate(DevAccountModel devAccountModel) {

		User user = null;
		Account account = null;
		Boolean isNewUser = null;
		Boolean isNewAccount = null;

		// The try covers the whole method, so any exception, including the one Enum.valueOf throws
		// for a null or unknown state, is rethrown at the end as GoaValidateException carrying
		// only the original message.
		try {

			// The six required fields are checked in this order, and the first one that is null,
			// empty or whitespace stops the call before any lookup runs.
			if (StringUtils.isBlank(devAccountModel.getName())) {
				throw new GoaValidateException("人员姓名不能为空");
			}

			if (StringUtils.isBlank(devAccountModel.getCertificateTypeCode())) {
				throw new GoaValidateException("人员【" + devAccountModel.getName() + "】的证件类型不能为空");
			}

			if (StringUtils.isBlank(devAccountModel.getCertificateNumber())) {
				throw new GoaValidateException("人员【" + devAccountModel.getName() + "】的证件号码不能为空");
			}

			if (StringUtils.isBlank(devAccountModel.getAccountName())) {
				throw new GoaValidateException("账号名不能为空");
			}

			if (StringUtils.isBlank(devAccountModel.getIdentityTypeCode())) {
				throw new GoaValidateException("账号【" + devAccountModel.getAccountName() + "】的身份类型不能为空");
			}

			if (StringUtils.isBlank(devAccountModel.getOrganizationCode())) {
				throw new GoaValidateException("账号【" + devAccountModel.getAccountName() + "】的所属组织机构不能为空");
			}

			//获取证件类型对象
			Dictionary certificateType = dictionaryRepository.findDictionaryByTypeCode("CERTIFICATE_TYPE", devAccountModel.getCertificateTypeCode());
			// Each lookup tries the value as a dictionary code first, then as a dictionary id, so
			// callers may send either; the same pattern is used for the organization and the
			// identity type.
			if (certificateType == null) {
				certificateType = dictionaryRepository.findDictionaryByTypeID("CERTIFICATE_TYPE", devAccountModel.getCertificateTypeCode());
			}
			if (certificateType == null) {
				throw new GoaValidateException("人员【" + devAccountModel.getName() + "】的证件类型【" + devAccountModel.getCertificateTypeCode() + "】不存在");
			}

			Organization organization = organizationRepository.findByCode(devAccountModel.getOrganizationCode());
			if (organization == null) {
				organization = organizationRepository.find(Organization.class, devAccountModel.getOrganizationCode());
			}
			if (organization == null) {
				throw new GoaValidateException("账号【" + devAccountModel.getAccountName() + "】的组织机构【" + devAccountModel.getOrganizationCode() + "】不存在");
			}

			String rootOrganizationId = organization.getRootOrganizationId();

			//行政组织机构
			if (!OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID.equals(rootOrganizationId)) {
				throw new GoaValidateException("账号【" + devAccountModel.getAccountName() + "】的组织机构【" + devAccountModel.getOrganizationCode() + "】必须为行政组织机构");
			}

			Organization rootOrganization = organizationRepository.find(Organization.class, rootOrganizationId);
			if (rootOrganization == null) {
				throw new GoaValidateException("根组织机构【0】不存在");
			}

			IdentityType identityType = identityTypeRepository.findByCode(devAccountModel.getIdentityTypeCode());
			if (identityType == null) {
				identityType = identityTypeRepository.find(IdentityType.class, devAccountModel.getIdentityTypeCode());
			}
			if (identityType == null) {
				throw new GoaValidateException("账号【" + devAccountModel.getAccountName() + "】的身份类型【" + devAccountModel.getIdentityTypeCode() + "】不存在");
			}

			String accountName = devAccountModel.getAccountName();
			// The account name alone decides between creating and updating; the person's name and
			// certificate are not used to find the account.
			account = accountRepository.findByAccountName(accountName);
			// 账户不存在 新增人员
			if (account == null) {
				// 按证件号码查找已有人员
				String certificateNumber = devAccountModel.getCertificateNumber();
				// The certificate number is uppercased only for this lookup and is stored as
				// given. A known person who arrives with a new account name gets a second account
				// rather than a second user.
				user = userRepository.findUserByCertificateNumber(certificateNumber.toUpperCase());
				if (user == null) {
					user = new User();
				}
				account = new Account();
			}
			// 账户存在,从开发平台接口传入的信息如果想修改是需要取findByAccountName返回的user对象
			else {

				// An existing account's identity type cannot be changed through this call, so a
				// mismatched type is rejected here.
				if (!account.getIdentityType().getId().equals(identityType.getId())) {
					throw new GoaValidateException("账号【" + devAccountModel.getAccountName() + "】的身份类型不一致");
				}

				user = account.getUser();
			}

			// New versus existing is judged only by whether the entity already has a persisted id.
			isNewUser = user.getId() == null;
			isNewAccount = account.getId() == null;

			Map<String, Account> userAccounts = new HashMap<String, Account>();
			List<Account> accounts = new ArrayList<Account>();
			if (!isNewUser) {
				accounts = accountRepository.listAccount(user.getId());
			}

			if (accounts != null) {
				// A person may hold at most one account per identity type. Example: a user has A
				// as teacher; creating C as teacher fails, while editing A as teacher passes
				// because a has the same id as account.
				for (Account a : accounts) {

					// 判断 同一身份重复和用户存在多个账号
					if (identityType.getId().equals(a.getIdentityType().getId())) {

						// 新增账号，判断同一人账号身份是否重复
						if (isNewAccount) {
							throw new GoaValidateException("人员【" + devAccountModel.getName() + "】的账号身份【" + identityType.getCode() + "】存在重复");

							// 修改账号，判断同一人账号身份是否重复
						} else {
							if (!account.getId().equals(a.getId())) {
								throw new GoaValidateException("人员【" + devAccountModel.getName() + "】的账号身份【" + identityType.getCode() + "】存在重复");
							}
						}
					}

					// Accounts are keyed by account name so that the current account can later
					// replace its own entry.
					userAccounts.put(a.getAccountName(), a);
				}
			}

			// This flag decides whether the shared user's name and certificate may be overwritten.
			// An existing user with exactly one account, the one being edited, gives true. With
			// two accounts it gives false, so editing one account cannot rename a person who also
			// owns the other.
			boolean isSingleAccount = true;

			// 新增人员和账号
			if (isNewUser && isNewAccount) {
				isSingleAccount = true;

				// 给一个已存在人员新增账号
			} else if (!isNewUser && isNewAccount) {
				isSingleAccount = false;

				// 编辑人员和账号
			} else if (!isNewUser && !isNewAccount) {
				isSingleAccount = (accounts != null && accounts.size() == 1);
			}

			// 性别
			if (StringUtils.isNotBlank(devAccountModel.getGenderCode())) {
				Dictionary genter = dictionaryRepository.findDictionaryByTypeCode("GENDER", devAccountModel.getGenderCode());
				if (genter == null) {
					genter = dictionaryRepository.findDictionaryByTypeID("GENDER", devAccountModel.getGenderCode());
				}
				if (genter != null) {
					user.setGender(genter);
				}
			}

			// 民族
			if (StringUtils.isNotBlank(devAccountModel.getNationCode())) {
				Dictionary nation = dictionaryRepository.findDictionaryByTypeCode("NATION", devAccountModel.getNationCode());
				if (nation == null) {
					nation = dictionaryRepository.findDictionaryByTypeID("NATION", devAccountModel.getNationCode());
				}
				if (nation != null) {
					user.setNation(nation);
				}
			}

			// 国籍
			if (StringUtils.isNotBlank(devAccountModel.getCountryCode())) {
				Dictionary country = dictionaryRepository.findDictionaryByTypeCode("COUNTRY", devAccountModel.getCountryCode());
				if (country == null) {
					country = dictionaryRepository.findDictionaryByTypeID("COUNTRY", devAccountModel.getCountryCode());
				}
				if (country != null) {
					user.setCountry(country);
				}
			}

			// 所在地区
			if (StringUtils.isNotBlank(devAccountModel.getAddressCode())) {
				Dictionary address = dictionaryRepository.findDictionaryByTypeCode("ADDRESS", devAccountModel.getAddressCode());
				if (address == null) {
					address = dictionaryRepository.findDictionaryByTypeID("ADDRESS", devAccountModel.getAddressCode());
				}
				if (address != null) {
					user.setAddress(address);
				}
			}

			// 电话号码
			if (StringUtils.isNotBlank(devAccountModel.getPhoneNumber())) {
				user.setPhoneNumber(devAccountModel.getPhoneNumber());
			}

			// 邮箱
			if (StringUtils.isNotBlank(devAccountModel.getEmail())) {
				user.setEmail(devAccountModel.getEmail());
			}

			// The soft-delete markers are cleared on every save, so resubmitting a deleted user
			// restores it.
			user.setDeleted(false);
			user.setDeleteAccount(null);
			user.setDeleteTime(null);

			// 新增
			if (isNewUser) {
				user.setUid(devAccountModel.getUid());
				// Only a null password is replaced with a random UUID; an empty string is stored
				// as sent.
				user.setPassWord(devAccountModel.getPassWord() == null ?
						UUID.randomUUID().toString() : devAccountModel.getPassWord());
				user.setName(devAccountModel.getName());
				user.setCertificateType(certificateType);
				user.setCertificateNumberEnc(devAccountModel.getCertificateNumber());
				user.setActivation(devAccountModel.isActivation());
				user.setCompleted(false);
				user.setAddAccount("dev");
				user.setAddTime(DateUtils.now());
				userRepository.createUser(user);

				// 更新
			} else {
				// For an existing user, personal attributes are always updated, but the name and
				// certificate change only when isSingleAccount holds.
				if (isSingleAccount) {
					user.setName(devAccountModel.getName());
					user.setCertificateType(certificateType);
					user.setCertificateNumberEnc(devAccountModel.getCertificateNumber());
					user.setEditAccount("dev");
					user.setEditTime(DateUtils.now());
					userRepository.updateUser(user);
				}
			}

			// The old type is read before it is overwritten below; the update branch uses it to
			// find the groups to remove.
			IdentityType oldIdentityType = account.getIdentityType();

			account.setUser(user);
			account.setIdentityType(identityType);
			account.setOrganization(organization);
			// The state text must match an AccountState constant name exactly.
			account.setState(AccountState.valueOf(devAccountModel.getState()));
			// The expiry date changes only when milliseconds are supplied; otherwise an existing
			// date is kept.
			if (devAccountModel.getAccountExpiryDateMills() != null) {
				account.setAccountExpiryDate(new Date(devAccountModel.getAccountExpiryDateMills()));
			}

			account.setDeleted(false);
			account.setDeleteAccount(null);
			account.setDeleteTime(null);

			// A new account starts with a copy of the user's current identity and contact fields.
			if (isNewAccount) {
				account.setAccountName(accountName);
				account.setIsDataCenter(false);
				account.setActivation(user.getActivation());
				account.setUserUid(user.getUid());
				account.setUserName(user.getName());
				account.setCertificateType(user.getCertificateType());
				account.setCertificateNumberEnc(user.getCertificateNumberRaw());
				account.setGender(user.getGender());
				account.setNation(user.getNation());
				account.setCountry(user.getCountry());
				account.setAddress(user.getAddress());
				account.setPhoneNumber(user.getPhoneNumber());
				account.setEmail(user.getEmail());
				account.setBirthday(user.getBirthday());
				account.setAddAccount("dev");
				account.setAddTime(DateUtils.now());

				// The account is saved first so it has an id for the organization links, group
				// links and events that follow.
				accountRepository.save(account);

				//主要机构处理--------start---------
				accountOrganizationService.addAccountOrganization(rootOrganization, account, organization, 1);

				//行政关联机构处理--------start---------
				String partTimeOrganizationCodes = devAccountModel.getPartTimeOrganizationCodes();
				// Part-time codes are split on commas as sent, without trimming. Listing the
				// primary organization among them rejects the whole call, and each code is
				// resolved by code only, with no id fallback.
				if(StringUtils.isNotBlank(partTimeOrganizationCodes)) {
					String[] orgCodes = partTimeOrganizationCodes.split(",");
					if (orgCodes != null && orgCodes.length > 0 && Arrays.asList(orgCodes).contains(organization.getCode())) {
						throw new GoaValidateException("行政关联机构和行政机构重复，请重新设置");
					}
					for (String orgCode : orgCodes) {
						Organization org = organizationRepository.findByCode(orgCode);
						if (org == null) {
							throw new GoaValidateException("组织机构【" + orgCode + "】不存在");
						}
						String rootOrgId = org.getRootOrganizationId();
						Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);
						accountOrganizationService.addAccountOrganization(rootOrg,account,org,0);
					}
				}

				//账号身份组处理------start-------
				List<IdentityTypeGroupInitial> identityTypeGroupInitials = identityTypeGroupInitialRepository.getListByIdentityTypeId(identityType.getId());

				// The new account joins every group configured as an initial group for its
				// identity type.
				if(identityTypeGroupInitials!=null&&identityTypeGroupInitials.size()>0){
					for (IdentityTypeGroupInitial identityTypeGroupInitial : identityTypeGroupInitials) {
						Group group = identityTypeGroupInitial.getGroup();
						accountGroupService.addAccountGroup(account,group);
					}
				}

				// The inserted event carries the account serialized as JSON, taken after the save
				// and the link steps.
				applicationEventPublisher.publishEvent(new AccountInsertedEvent(account.getId(), JSONObject.toJSONString(account)));
				// 保存系统日志
				applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("新增账户" + account.getAccountName() + "（开放平台）"));
			} else {
				//编辑账号信息
				account.setEditAccount("dev");
				account.setEditTime(DateUtils.now());
				// Primary links (flag 1) and part-time links (flag 0) are removed and then rebuilt
				// from this request, so earlier links do not survive an edit.
				accountRepository.update(account);

				//主要机构处理--------start---------
				accountOrganizationService.delAccountOrganizationByAccountAndMainOrg(account.getId(),1);
				accountOrganizationService.delAccountOrganizationByAccountAndMainOrg(account.getId(),0);
				accountOrganizationService.addAccountOrganization(rootOrganization,account,organization,1);

				//行政关联机构处理--------start---------
				accountOrganizationService.delAccountOrganizationByAccountAndMainOrg(account.getId(),0);
				String partTimeOrganizationCodes = devAccountModel.getPartTimeOrganizationCodes();
				if(StringUtils.isNotBlank(partTimeOrganizationCodes)) {
					String[] orgCodes = partTimeOrganizationCodes.split(",");
					if(orgCodes != null && orgCodes.length > 0 && Arrays.asList(orgCodes).contains(organization.getCode())) {
						throw new GoaValidateException("行政关联机构和行政机构重复，请重新设置");
					}
					for (String orgCode : orgCodes) {
						Organization org = organizationRepository.findByCode(orgCode);
						if (org == null) {
							throw new GoaValidateException("组织机构【" + orgCode + "】不存在");
						}
						String rootOrgId = org.getRootOrganizationId();
						Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);
						accountOrganizationService.addAccountOrganization(rootOrg,account,org,0);
					}
				}

				//账号身份组处理------start-------
				List<IdentityTypeGroupInitial> delIdentityTypeGroupInitials = identityTypeGroupInitialRepository.getListByIdentityTypeId(oldIdentityType.getId());

				if(delIdentityTypeGroupInitials!=null&&delIdentityTypeGroupInitials.size()>0){
					for (IdentityTypeGroupInitial identityTypeGroupInitial : delIdentityTypeGroupInitials) {
						accountGroupService.delAccountGroup(account.getId(),identityTypeGroupInitial.getGroup().getId());
					}
				}

				List<IdentityTypeGroupInitial> identityTypeGroupInitials = identityTypeGroupInitialRepository.getListByIdentityTypeId(account.getIdentityType().getId());

				if(identityTypeGroupInitials!=null&&identityTypeGroupInitials.size()>0){
					for (IdentityTypeGroupInitial identityTypeGroupInitial : identityTypeGroupInitials) {
						Group group = identityTypeGroupInitial.getGroup();
						accountGroupService.addAccountGroup(account,group);
					}
				}

				applicationEventPublisher.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
				// 保存系统日志
				applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent("修改账户" + account.getAccountName() + "（开放平台）"));
			}

			// Putting the saved account under its name replaces the copy loaded from listAccount,
			// so the loop below updates this entity; a new account is added the same way.
			userAccounts.put(account.getAccountName(), account);
			// 更新用户所有账户信息
			if (userAccounts != null && userAccounts.size() > 0) {
				// Each account of the user gets the user's current fields and its own
				// AccountUpdatedEvent, so a newly created account receives both an inserted and an
				// updated event.
				for (Account a : userAccounts.values()) {
					a.setUserUid(user.getUid());
					a.setUserName(user.getName());
					a.setCertificateType(user.getCertificateType());
					a.setCertificateNumberEnc(user.getCertificateNumberRaw());
					a.setGender(user.getGender());
					a.setNation(user.getNation());
					a.setCountry(user.getCountry());
					a.setAddress(user.getAddress());
					a.setPhoneNumber(user.getPhoneNumber());
					a.setEmail(user.getEmail());
					accountRepository.update(a);

					applicationEventPublisher.publishEvent(new AccountUpdatedEvent(a.getId(), JSONObject.toJSONString(a)));
				}
			}

			// The returned account is the one just saved.
			return account;
		} catch (Exception e) {
			throw new GoaValidateException(e.getMessage()) ;
		}
	}

	/**
	 * Deletes the accounts with the given keys in one repository call; no events or system log
	 * entries are published here.
	 */
	public void deleteByKeys(String transOrigin, String[] ids) {
		accountRepository.deleteByKeys(ids);
	}

}
