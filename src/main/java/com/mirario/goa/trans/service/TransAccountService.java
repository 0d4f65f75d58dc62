/*
 * Synchronises person and account records from an external transfer source into local user and
 * account entities. saveOrUpdate checks the incoming model and resolves its dictionary,
 * organization and identity-type references, trying a code first and then an id. It then finds or
 * creates the user (by certificate number) and the account (by account name), rebuilds
 * organization, group and label links, and publishes events. Each saveOrUpdate outcome, success or
 * failure, is reported through sendTransLog, which builds a before/after snapshot with
 * convertTransData and equalValue. remove writes an account off, updatePassword changes the linked
 * user's password when a property allows it, and accountGroup adds missing group links; the only
 * state shared between calls is the injected beans and three boolean properties.
 */
package com.mirario.goa.trans.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountGroup;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.domain.IdentityTypeGroupInitial;
import com.mirario.goa.account.dto.AccountLabelModel;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.repo.IdentityTypeGroupInitialRepository;
import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.account.service.AccountLabelService;
import com.mirario.goa.account.service.AccountOrganizationService;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.event.AccountInsertedEvent;
import com.mirario.goa.common.event.AccountUpdatedEvent;
import com.mirario.goa.common.event.ImportantSysLogSaveEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.UUIDUtils;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.service.GroupService;
import com.mirario.goa.organization.constant.OrganizationConstants;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.domain.Label;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.system.repo.LabelRepository;
import com.mirario.goa.system.service.ExtTableService;
import com.mirario.goa.trans.domain.TransLog;
import com.mirario.goa.trans.event.TransLogEvent;
import com.mirario.goa.trans.model.TransAccountModel;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.repo.UserRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * GOA人员信息数据传输接口实现
 */
@Service
public class TransAccountService {

	/**
	 * Master table name passed to extTableService, so extension attributes are stored against the
	 * account id.
	 */
	private static final String EXT_TABLE_MASTER_TABLE = "TB_B_ACCOUNT";
	
	@Autowired
	private ExtTableService extTableService;
	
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
	
	@Autowired
	private GroupService groupService;
	
	@Autowired
	private AccountLabelService accountLabelService;
	
	@Autowired
	private LabelRepository labelRepository;
	
	/**
	 * When true, a new account created for an existing user starts active if any of that user's
	 * other accounts is already active; defaults to false.
	 */
	@Value("${multiple.account.create.auto.activation.enabled:false}")
	private boolean multipleAccountCreateAutoActivationEnabled;

	/**
	 * When true and an existing account's main organization changes, the previous organization is
	 * kept as a part-time (is_master 0) relation; defaults to false.
	 */
	@Value("${multiple.organization.change.auto.add.enabled:false}")
	private boolean multipleOrganizationChangeAutoAddEnabled;
	
	/**
	 * Gate for updatePassword; while false (the default) that method returns at once without
	 * touching anything.
	 */
	@Value("${password.enableTransUpdatePassword:false}")
	private boolean enableTransUpdatePassword;
	
	/**
	 * Creates or updates one user and account from a transfer record and returns the account. The
	 * account is looked up by account name; only when it is absent is the user looked up by
	 * certificate number, so one person can hold several accounts. Any exception, validation or
	 * not, is logged through sendTransLogError and rethrown as a GoaValidateException carrying the
	 * same message.
	 */
	@Transactional
	public Account saveOrUpdate(String transOrigin, TransAccountModel accountTransModel) {
		
		// These four locals are declared outside the try so the catch block can report whatever
		// was resolved before a failure; the two flags stay null if the error happens before they
		// are set.
		User user = null; // 默认账号为新用户
		Account account = null; // 默认账号为新账号
		Boolean isNewUser = null;
		Boolean isNewAccount = null;
		
		try {
			// 基本检查
			
			// 姓名
			if (StringUtils.isBlank(accountTransModel.getName())) {
				// All six required fields are checked before any repository access, so a blank
				// field fails without touching the database.
				throw new GoaValidateException("人员姓名不能为空");
			}

			// 证件类型
			if (StringUtils.isBlank(accountTransModel.getCertificateTypeCode())) {
				throw new GoaValidateException("人员【" + accountTransModel.getName() + "】的证件类型不能为空");
			}
			
			// 证件号码
			if (StringUtils.isBlank(accountTransModel.getCertificateNumber())) {
				throw new GoaValidateException("人员【" + accountTransModel.getName() + "】的证件号码不能为空");
			}
			
			// 账号名
			if (StringUtils.isBlank(accountTransModel.getAccountName())) {
				throw new GoaValidateException("账号名不能为空");
			}
			
			// 身份类型
			if (StringUtils.isBlank(accountTransModel.getIdentityTypeCode())) {
				throw new GoaValidateException("账号【" + accountTransModel.getAccountName() + "】的身份类型不能为空");
			}
			
			// 组织机构
			if (StringUtils.isBlank(accountTransModel.getOrganizationCode())) {
				throw new GoaValidateException("账号【" + accountTransModel.getAccountName() + "】的所属组织机构不能为空");
			}
			
			// 重要引用信息检查
			
			// 证件类型
			Dictionary certificateType = dictionaryRepository.findDictionaryByTypeCode("CERTIFICATE_TYPE", accountTransModel.getCertificateTypeCode());
			// Each reference accepts either a code or an id: the value is first tried as a
			// CERTIFICATE_TYPE code, then as a dictionary id, and only when both miss is the
			// record rejected.
			if (certificateType == null) {
				certificateType = dictionaryRepository.findDictionaryByTypeID("CERTIFICATE_TYPE", accountTransModel.getCertificateTypeCode());
			}
			if (certificateType == null) {
				throw new GoaValidateException("人员【" + accountTransModel.getName() + "】的证件类型【" + accountTransModel.getCertificateTypeCode() + "】不存在");
			}

			// 业务所属组织机构
			Organization organization = organizationRepository.findByCode(accountTransModel.getOrganizationCode());
			if (organization == null) {
				// Second attempt treats the supplied value as the organization's primary key
				// instead of its code.
				organization = organizationRepository.find(Organization.class, accountTransModel.getOrganizationCode());
			}
			if (organization == null) {
				throw new GoaValidateException("账号【" + accountTransModel.getAccountName() + "】的组织机构【" + accountTransModel.getOrganizationCode() + "】不存在");
			}
			// The root id decides whether the organization is administrative and is reused below
			// for the main organization relation, so that root must exist too.
			String rootOrganizationId = organization.getRootOrganizationId();
			if (!OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID.equals(rootOrganizationId)) {
				// 账户的主要所属组织必须为行政组织机构，不能为经办单位！
				throw new GoaValidateException("账号【" + accountTransModel.getAccountName() + "】的组织机构【" + accountTransModel.getOrganizationCode() + "】必须为行政组织机构");
			}
			
			// This root is passed as the first argument when the main (is_master 1) organization
			// relation is created.
			Organization rootOrganization = organizationRepository.find(Organization.class, rootOrganizationId);
			if (rootOrganization == null) {
				throw new GoaValidateException("根组织机构【" + rootOrganizationId + "】不存在");
			}
			
			// 业务身份类型
			IdentityType identityType = identityTypeRepository.findByCode(accountTransModel.getIdentityTypeCode());
			if (identityType == null) {
				identityType = identityTypeRepository.find(IdentityType.class, accountTransModel.getIdentityTypeCode());
			}
			if (identityType == null) {
				throw new GoaValidateException("账号【" + accountTransModel.getAccountName() + "】的身份类型【" + accountTransModel.getIdentityTypeCode() + "】不存在");
			}
			
			// 校验用户和人员信息（姓名是否一致）
			String accountName = accountTransModel.getAccountName();
			// Account name is the lookup key; when an account is found, its own user is reused,
			// whatever certificate number the model carries.
			account = accountRepository.findByAccountName(accountName);
			if (account == null) {
				// 旧账号不存在，检查是否为新账号，或者是新账号（旧账号已经停用了）
				String certificateNumber = accountTransModel.getCertificateNumber();
				// The lookup uses the upper-cased number, so an input ending in a lower-case 'x'
				// is searched for as ending in 'X'.
				user = userRepository.findUserByCertificateNumber(certificateNumber.toUpperCase());
				if (user == null) {
					// 新用户，准备进行新增操作
					user = new User();
				} else {
					// Names are compared after trimming and ignoring case; a mismatch aborts, so a
					// certificate number cannot attach a new account to a user with a different
					// name.
					if (!user.getName().trim().equalsIgnoreCase(accountTransModel.getName().trim())) {
						// 校验姓名是否一致
						throw new GoaValidateException("账号【" + accountTransModel.getAccountName() + "】与已有人员信息的姓名不一致");
					} else {
						// 姓名一致，准备进行编辑用户操作
					}
				}
				// 新账号（或者旧账号已经停用了），准备进行新增账号操作
				account = new Account();
				
			} else {
				// 旧账号存在
				// 准备进行编辑操作
				user = account.getUser();
			}
			
			// A null id marks an entity that has not been persisted yet; these two flags choose
			// every create-or-update branch below.
			isNewUser = (user.getId() == null);
			isNewAccount = (account.getId() == null);
			// ------------------------------
			// 校验用户和人员信息结束，已经放入到了 user变量中
			// user 中应包含id（为null表示新用户），并且证件号与传入的证件号一致的用户信息。
			// account 中应包含id（为null表示新账号），并且与传入的账号名一致的账号信息。
			// ------------------------------
			
			Map<String, Account> userAccounts = new HashMap<>();
			// Stays empty for a new user; for an existing user, every account is loaded so the
			// redundant user fields can be refreshed on all of them at the end and so
			// auto-activation can inspect them.
			List<Account> accounts = new ArrayList<>();
			if (!isNewUser) {
				accounts = accountRepository.listAccount(user.getId());
			}
			if (accounts != null) {
				for (Account a : accounts) {
					userAccounts.put(a.getAccountName(), a);
				}
			}
			
			// 检查
			// 是否单账号用户
			boolean isSingleAccount = true;
			// The three cases: new user with new account gives true, existing user with new
			// account gives false, and existing user with existing account gives true only when
			// that user has exactly one account.
			if (isNewUser && isNewAccount) {
				// 新用户，新账号
				isSingleAccount = true;
			}
			if (!isNewUser && isNewAccount) {
				//老用户，但新账号，说明是增加了新的账号，此时用户就一定不是单账号用户
				isSingleAccount = false;
			}
			if (!isNewUser && !isNewAccount) {
				// 老用户，老账号，此时，如果用户下只有一个账号，那么这个账号就是单账号，否则就不是单账号!
				isSingleAccount = (accounts != null && accounts.size() == 1);
			}
			
			//
			// 开始编辑用户，赋值修改！
			//
			
			// 选填信息
			// 性别
			if (StringUtils.isNotBlank(accountTransModel.getGenderCode())) {
				// Optional dictionary fields: a blank value leaves the user's field unchanged, and
				// a value matching neither a code nor an id is ignored instead of rejected.
				Dictionary genter = dictionaryRepository.findDictionaryByTypeCode("GENDER", accountTransModel.getGenderCode());
				if (genter == null) {
					genter = dictionaryRepository.findDictionaryByTypeID("GENDER", accountTransModel.getGenderCode());
				}
				if (genter != null) {
					user.setGender(genter);
				}
			}
			// 民族
			if (StringUtils.isNotBlank(accountTransModel.getNationCode())) {
				Dictionary nation = dictionaryRepository.findDictionaryByTypeCode("NATION", accountTransModel.getNationCode());
				if (nation == null) {
					nation = dictionaryRepository.findDictionaryByTypeID("NATION", accountTransModel.getNationCode());
				}
				if (nation != null) {
					user.setNation(nation);
				}
			}
			// 国家/地区
			if (StringUtils.isNotBlank(accountTransModel.getCountryCode())) {
				Dictionary country = dictionaryRepository.findDictionaryByTypeCode("COUNTRY", accountTransModel.getCountryCode());
				if (country == null) {
					country = dictionaryRepository.findDictionaryByTypeID("COUNTRY", accountTransModel.getCountryCode());
				}
				if (country != null) {
					user.setCountry(country);
				}
			}
			
			// 地址
			if (StringUtils.isNotBlank(accountTransModel.getAddressCode())) {
				Dictionary address = dictionaryRepository.findDictionaryByTypeCode("ADDRESS", accountTransModel.getAddressCode());
				if (address == null) {
					address = dictionaryRepository.findDictionaryByTypeID("ADDRESS", accountTransModel.getAddressCode());
				}
				if (address != null) {
					user.setAddress(address);
				}
			}
			// 电话号码
			if (StringUtils.isNotBlank(accountTransModel.getPhoneNumber())) {
				user.setPhoneNumber(accountTransModel.getPhoneNumber());
			}
			// 邮箱
			if (StringUtils.isNotBlank(accountTransModel.getEmail())) {
				user.setEmail(accountTransModel.getEmail());
			}
			// 照片地址
			if (StringUtils.isNotBlank(accountTransModel.getImageUrl())) {
				user.setImageUrl(accountTransModel.getImageUrl());
			}
			// 恢复用户的删除状态
			user.setDeleted(false);
			user.setDeleteAccount(null);
			user.setDeleteTime(null);
			
			// Identity fields (id, uid, name, certificate) are set here only on creation; for an
			// existing user they change only when the account also already exists, so adding a
			// second account cannot rename the person.
			if (isNewUser) {
 				// 这里只有在用户为新用户时，才允许修改如下信息。
 				if (StringUtils.isNotBlank(accountTransModel.getNewId())) {
 					// When newId is blank the id stays null going into createUser; the same newId
 					// is also applied as the account id when the account is new.
 					user.setId(accountTransModel.getNewId());
 				}
 				
 				user.setUid(accountTransModel.getUid());
 				user.setName(accountTransModel.getName());
 				user.setNameSpelling(accountTransModel.getNameSpelling());
 				user.setFullNameSpelling(accountTransModel.getFullNameSpelling());
				// 证件类型
				user.setCertificateType(certificateType);
				// 证件号码
				user.setCertificateNumberEnc(accountTransModel.getCertificateNumber());
				
				// Activation comes from the model, but the password branch below forces it to
				// false when no password is supplied.
				user.setActivation(accountTransModel.isActivation()); // 新用户，需要从传过来的信息来判定用户的激活状态
				user.setCompleted(false); // 用户未完善
				
				user.setAddAccount(StringUtils.isBlank(transOrigin) ? "trans" : transOrigin);
				user.setAddTime(DateUtils.now());
				
				 // 初始密码
				if (StringUtils.isNotBlank(accountTransModel.getPassWord())) {
					user.setPassWord(accountTransModel.getPassWord());
				} else {
					// Without an incoming password the user gets a value from UUIDUtils.create()
					// and stays inactive until a password is set.
					user.setPassWord(UUIDUtils.create());
					user.setActivation(false); // 新增或者第一次同步时，如果没有密码，则首次登录时，应设置密码，因此用户应为非激活状态。
				}
				
				userRepository.createUser(user);
				
			} else {
				
				// For an account that already exists, the person's name and certificate follow the
				// incoming record; for a new account on an existing user they keep their stored
				// values, which already passed the name check above.
				if (!isNewAccount) {
					// 【只允许已有账号信息的人员名称和证件号码做修改】
					user.setName(accountTransModel.getName());
					user.setNameSpelling(accountTransModel.getNameSpelling());
					user.setFullNameSpelling(accountTransModel.getFullNameSpelling());
					// 证件类型
					user.setCertificateType(certificateType);
					// 证件号码
					user.setCertificateNumberEnc(accountTransModel.getCertificateNumber());
				}
				
				// A blank origin is recorded as "trans"; every add and edit marker in this class
				// uses the same fallback.
				user.setEditAccount(StringUtils.isBlank(transOrigin) ? "trans" : transOrigin);
				user.setEditTime(DateUtils.now());

				userRepository.updateUser(user);
			}

			// 账号相关信息
			IdentityType oldIdentityType = account.getIdentityType();
			Organization oldOrganization = account.getOrganization();
			
			// 记录身份类型是否变化
			boolean isIdentityTypeChanged = (oldIdentityType == null
					|| !oldIdentityType.getId().equals(identityType.getId()));

			// 记录组织机构是否变化
			boolean isOrganizationChanged = (oldOrganization == null
					|| !oldOrganization.getId().equals(organization.getId()));
			
			// 用户
			account.setUser(user);
			// 身份类型
			account.setIdentityType(identityType);
			// 主要所属组织机构
			account.setOrganization(organization);
			// 账号状态
			account.setState(AccountState.valueOf(accountTransModel.getState()));
			// 账号过期日期
			if (accountTransModel.getAccountExpiryDateMillis() != null) {
				// The expiry date is only overwritten when the model supplies one; null keeps the
				// stored date.
				account.setAccountExpiryDate(new Date(accountTransModel.getAccountExpiryDateMillis()));	
			}
			// 恢复账号的删除状态
			account.setDeleted(false);
			account.setDeleteAccount(null);
			account.setDeleteTime(null);
			

			// 如果是新账号，则需要创建主要所属组织、备用所属组织、初始用户组、标签等
			if (isNewAccount) {

				// 这里只有是新账号时，才允许修改这些信息
				// 账号id
				if (StringUtils.isNotBlank(accountTransModel.getNewId())) {
					account.setId(accountTransModel.getNewId());	
				}
				
				// 认证账号id
				if (StringUtils.isNotBlank(accountTransModel.getExternalId())) {
					account.setExternalId(accountTransModel.getExternalId());	
				}

				// 账户名称
				// 【只允许在构造人员信息时传入账号名，其余地方无法修改账号名！】
				account.setAccountName(accountName);
				
				// 是否是数据中心账户的
				account.setIsDataCenter(true);
				
				// 新账号，需要从传过来的信息来判定账号的激活状态
				account.setActivation(accountTransModel.isActivation());
				
				// Same rule as for the user: a blank incoming password makes the new account
				// inactive, whatever the model's activation flag says.
				if (!StringUtils.isNotBlank(accountTransModel.getPassWord())) {
					account.setActivation(false);
				}
				
				// The loop runs over the user's other accounts; for a new user the list is empty,
				// so the flag has no effect then.
				if (multipleAccountCreateAutoActivationEnabled) {
					// 检查是否用户已有一个账号已经是激活状态，
					// 多账号模式下，只要已经有一个账号是激活状态了，则新建账号直接激活
					for (Account a : accounts) {
						if (a.getActivation()) {
							account.setActivation(true);
							break;
						}
					}
				}
				
				// 冗余用户信息（即使冗余到账号上，也不能避免账号和用户的互相异常同步）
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
				
				// 新账号，初始化字段
				account.setAddAccount(StringUtils.isBlank(transOrigin) ? "trans" : transOrigin);
				account.setAddTime(DateUtils.now());

				// The account is saved before extension attributes and relations because those
				// steps use account.getId().
				accountRepository.save(account);
				
				// 扩展属性
				if (accountTransModel.getAccountAttributes() != null) {
					// Extension attributes are written only when the model carries a non-null
					// attribute set.
					extTableService.saveOrUpdate(EXT_TABLE_MASTER_TABLE, account.getId(), accountTransModel.getAccountAttributes());
				}
				
				// 新账号创建所属组织机构关系（主要所属组织机构）（is_master = 1）
				accountOrganizationService.addAccountOrganization(rootOrganization, account, organization, 1);


				// 新账号创建备用所属组织机构关系
				String partTimeOrganizationCodes = accountTransModel.getPartTimeOrganizationCodes();

				// 如果同步过来的数据字段为null，说明不同步
				if (partTimeOrganizationCodes != null) {

					// 为空字符串，表示没有备用所属组织机构
					if (StringUtils.isNotBlank(partTimeOrganizationCodes)) {
						// Comma-separated codes, not trimmed and looked up by code only; an entry
						// equal to the main organization's code is skipped. For example "A01,B02"
						// with main organization A01 creates only the B02 relation, and any
						// unknown code aborts the whole sync.
						String[] orgCodes = partTimeOrganizationCodes.split(",");
						for (String orgCode : orgCodes) {
							// 主要组织机构与备用机构不能重复，这些备用机构均为 is_master=0
							if (!orgCode.equals(organization.getCode())) {
								Organization org = organizationRepository.findByCode(orgCode);
								if (org == null) {
									throw new GoaValidateException("账号【" + accountName + "】的备用组织机构【" + orgCode + "】不存在");
								}
								String rootOrgId = org.getRootOrganizationId();
								// Each part-time relation uses its own organization's root, so a
								// part-time organization need not be in the administrative tree
								// that the main one must belong to.
								Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);

								// 新账号创建备用所属组织机构关系
								accountOrganizationService.addAccountOrganization(rootOrg, account, org, 0);
							}
						}
					}
				}
				
				// 授予所属身份类型的初始组
				List<IdentityTypeGroupInitial> identityTypeGroupInitials = identityTypeGroupInitialRepository
						.getListByIdentityTypeId(identityType.getId());
				// A new account receives every initial group configured for its identity type.
				if (identityTypeGroupInitials != null && identityTypeGroupInitials.size() > 0) {
					for (IdentityTypeGroupInitial identityTypeGroupInitial : identityTypeGroupInitials) {
						Group group = identityTypeGroupInitial.getGroup();

						// 新账号，直接添加相关用户组！
						accountGroupService.addAccountGroup(account, group);
					}
				}
				
				// 绑定标签
				String labelCodes = accountTransModel.getLabelCodes();
				if (StringUtils.isNotBlank(labelCodes)) {
					// Every label code must exist or the sync fails; ids go into a set, so "L1,L1"
					// yields one label id.
					String[] labCodes = labelCodes.split(",");
					Set<String> labelIds = new HashSet<>();
					for(String labCode:labCodes) {
						Label label = labelRepository.findByCode(labCode);
						if (label == null) {
							throw new GoaValidateException("账号【" + accountName + "】的标签【" + labCode + "】不存在");
						}
						labelIds.add(label.getId());
					}
					// New accounts get their labels through createBatchAccountLabel; the update
					// path uses updateBatch instead.
					accountLabelService.createBatchAccountLabel(new AccountLabelModel((new String[] {account.getId()}), labelIds.toArray(new String[labelIds.size()])));
				}
				
				// Events are published only after all writes for the new account have succeeded.
				applicationEventPublisher.publishEvent(
						new ImportantSysLogSaveEvent("新增账户【" + account.getAccountName() + "】（同步服务）"));

				applicationEventPublisher.publishEvent(
						new AccountInsertedEvent(account.getId(), JSONObject.toJSONString(account)));

			} else {

				account.setEditAccount(StringUtils.isBlank(transOrigin) ? "trans" : transOrigin);
				account.setEditTime(DateUtils.now());

				// The update is written before extension attributes and relation changes, which
				// all key off the existing account id.
				accountRepository.update(account);
				
				// 扩展属性
				if (accountTransModel.getAccountAttributes() != null) {
					extTableService.saveOrUpdate(EXT_TABLE_MASTER_TABLE, account.getId(), accountTransModel.getAccountAttributes());
				}
				
				// The main relation is replaced only when the organization id differs: all
				// is_master 1 rows are deleted, then one is recreated.
				if (isOrganizationChanged) {
					// 删除所有主要所属组织机构关系（is_master = 1）
					accountOrganizationService.delAccountOrganizationByAccountAndMainOrg(account.getId(), 1);
					
					// 新建主要组织机构关系
					accountOrganizationService.addAccountOrganization(rootOrganization, account, organization, 1);
				}

				// 备用所属组织机构关系处理（is_master = 0）
				String partTimeOrganizationCodes = accountTransModel.getPartTimeOrganizationCodes();

				// 如果同步过来的数据字段为null，说明不同步
				if (partTimeOrganizationCodes != null) {

					// 删除所有备用所属组织机构关系
					accountOrganizationService.delAccountOrganizationByAccountAndMainOrg(account.getId(), 0);

					// 为空字符串，表示清空
					if (StringUtils.isNotBlank(partTimeOrganizationCodes)) {
						// All part-time relations were deleted just above, so this list fully
						// replaces them and a blank string leaves none; a null field skips the
						// whole block and keeps the existing ones.
						String[] orgCodes = partTimeOrganizationCodes.split(",");
						for (String orgCode : orgCodes) {
							// 主要组织机构与备用机构不能重复，这些备用机构均为 is_master=0
							if (!orgCode.equals(organization.getCode())) {
								Organization org = organizationRepository.findByCode(orgCode);
								if (org == null) {
									throw new GoaValidateException("账号【" + accountName + "】的备用组织机构【" + orgCode + "】不存在");
								}
								String rootOrgId = org.getRootOrganizationId();
								Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);

								// 创建备用所属组织机构关系
								accountOrganizationService.addAccountOrganization(rootOrg, account, org, 0);
							}
						}
					}
				}

				// 配置组织机构变化时，是否自动增加原组织机构为备用所属组织机构
				if (isOrganizationChanged && multipleOrganizationChangeAutoAddEnabled && oldOrganization != null) {
					// This runs after the part-time list is rebuilt; done earlier, the deletion
					// above would remove the old organization again.
					Organization org = oldOrganization;
					String rootOrgId = org.getRootOrganizationId();
					Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);

					// 原组织机构作为备用所属组织机构
					accountOrganizationService.addAccountOrganization(rootOrg, account, org, 0);
				}
				
				// 绑定标签
				String labelCodes = accountTransModel.getLabelCodes();
				if (StringUtils.isNotBlank(labelCodes)) {
					String[] labCodes = labelCodes.split(",");
					Set<String> labelIds = new HashSet<>();
					for(String labCode:labCodes) {
						Label label = labelRepository.findByCode(labCode);
						if (label == null) {
							throw new GoaValidateException("账号【" + accountName + "】的标签【" + labCode + "】不存在");
						}
						labelIds.add(label.getId());
					}
					// For an existing account a blank labelCodes leaves its labels untouched;
					// otherwise updateBatch receives the resolved ids.
					accountLabelService.updateBatch(new AccountLabelModel((new String[] {account.getId()}), labelIds.toArray(new String[labelIds.size()])));
				}
				
				// 处理身份类型变化的逻辑
				if (isIdentityTypeChanged) {

					// 待移除的群组（用ID做映射）
					Map<String,Group> oldGroupInitials =new LinkedHashMap<>();
					
					// Both maps are keyed by group id. Groups shared by the old and new identity
					// types are dropped from the old map, so only real differences change. For
					// example, old {G1,G2} and new {G2,G3} remove G1, add G3 and keep G2.
					Map<String,Group> newGroupInitials =new LinkedHashMap<>();
					
					// 用户所属身份类型删除用户组
					List<IdentityTypeGroupInitial> delIdentityTypeGroupInitials = identityTypeGroupInitialRepository
							.getListByIdentityTypeId(oldIdentityType.getId());
					if (delIdentityTypeGroupInitials != null && delIdentityTypeGroupInitials.size() > 0) {
						for (IdentityTypeGroupInitial identityTypeGroupInitial : delIdentityTypeGroupInitials) {
							
							oldGroupInitials.put(identityTypeGroupInitial.getGroup().getId(), identityTypeGroupInitial.getGroup());

						}
					}
					
					// 用户身份类型更换用户组
					List<IdentityTypeGroupInitial> identityTypeGroupInitials = identityTypeGroupInitialRepository
							.getListByIdentityTypeId(account.getIdentityType().getId());
					if (identityTypeGroupInitials != null && identityTypeGroupInitials.size() > 0) {
						for (IdentityTypeGroupInitial identityTypeGroupInitial : identityTypeGroupInitials) {
							
							if(oldGroupInitials.containsKey(identityTypeGroupInitial.getGroup().getId())) {
								oldGroupInitials.remove(identityTypeGroupInitial.getGroup().getId());
							}else {
								newGroupInitials.put(identityTypeGroupInitial.getGroup().getId(), identityTypeGroupInitial.getGroup());
							}

						}
					}
					// 删除所属身份类型的初始组（剩余的为老身份所属的组，是需要删除的）
					for(Group group:oldGroupInitials.values()) {
						// Removals run before additions; the two maps never share an id, so no
						// group is both removed and added.
						accountGroupService.delAccountGroup(account.getId(), group.getId());
					}
					// 授予所属身份类型的初始组（未被删除的为新身份所属的组，是需要新增的）
					for(Group group:newGroupInitials.values()) {
						accountGroupService.addAccountGroup(account, group);
					}
				}

				applicationEventPublisher.publishEvent(
						new ImportantSysLogSaveEvent("修改账户【" + account.getAccountName() + "】（同步服务）"));
			
				applicationEventPublisher.publishEvent(
						new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));
				
			}
			
			// Puts the current account into the map so the refresh loop covers it even when new;
			// for an existing account it replaces the instance loaded by listAccount.
			userAccounts.put(account.getAccountName(), account);
			
			// 将用户下的所有账号的冗余信息更新
			if (userAccounts != null && userAccounts.size() > 0) {
				// Every account of the user gets the current user fields, its own update and its
				// own AccountUpdatedEvent, so the account just saved is updated and announced a
				// second time here.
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

					applicationEventPublisher.publishEvent(
							new AccountUpdatedEvent(a.getId(), JSONObject.toJSONString(a)));
				}
			}

			// On success the log status is chosen from isNewAccount, which is always set by this
			// point.
			sendTransLog(transOrigin, true, isNewUser, isNewAccount, user, account, accountTransModel, null);
			
			return account;
		} catch (Exception e) {
			// 账号同步异常
			sendTransLogError(transOrigin, isNewUser, isNewAccount, user, account, accountTransModel, e.getMessage());
			// Each exception type is wrapped in GoaValidateException with only its message, so
			// callers see a single exception type.
			e.printStackTrace();
			throw new GoaValidateException(e.getMessage());
		}
	}

	/**
	 * Failure variant of sendTransLog with isSuccess fixed to false and the exception message as
	 * reason.
	 */
	private void sendTransLogError(String transOrigin, Boolean isNewUser, Boolean isNewAccount, User user,
			Account account, TransAccountModel accountTransModel, String errorReason) {
		sendTransLog(transOrigin, false, isNewUser, isNewAccount, user, account, accountTransModel,
				errorReason);
	}
	
	/**
	 * Builds a TransLog of data type "ACCOUNT" and hands it to listeners as a TransLogEvent.
	 * Status is "insert" or "update" on success, chosen by isNewAccount, and "error" otherwise;
	 * procResult is always "1".
	 */
	private void sendTransLog(String transOrigin, Boolean isSuccess, Boolean isNewUser, Boolean isNewAccount,
			User user,
			Account account, TransAccountModel accountTransModel, String errorReason) {

		JSONObject transData = convertTransData(user, account, accountTransModel);
		transData.put("isNewUser", isNewUser);
		transData.put("isNewAccount", isNewAccount);

		String transStatus = "error";
		// isSuccess is null-checked, and isNewAccount is unboxed only on the success path, so a
		// failure before the flags are set still logs.
		if (isSuccess != null && isSuccess) {
			if (isNewAccount) {
				transStatus = "insert";
			} else {
				transStatus = "update";
			}
		}

		TransLog transLog = new TransLog();
		transLog.setTransOrigin(transOrigin);
		transLog.setTransStatus(transStatus);
		transLog.setTransTime(new Date());
		transLog.setProcResult("1");
		transLog.setProcTime(new Date());
		transLog.setErrorReason(errorReason);
		transLog.setTransDataType("ACCOUNT");
		// The account id is the log's data key; it is null when the failure happened before an
		// account was resolved.
		transLog.setTransDataPk(account == null ? null : account.getId());
		transLog.setTransData(transData.toJSONString());

		applicationEventPublisher.publishEvent(new TransLogEvent(transLog));
	}
	
	/**
	 * Returns a JSON object with oldData, newData and an equal flag. oldData is read from the user
	 * and account objects as they are when logging happens; on success they already carry the
	 * values saveOrUpdate applied.
	 */
	private JSONObject convertTransData(User user, Account account, TransAccountModel accountTransModel) {
		JSONObject transData = new JSONObject();

		TransAccountModel oldAccountTransModel = null; // 默认账号为新用户
		// Both entities are needed for the snapshot; when either is null, oldData and equal are
		// both stored as null.
		if (user != null && account != null) {
			oldAccountTransModel = new TransAccountModel();
			oldAccountTransModel.setUid(user.getUid());
			oldAccountTransModel.setName(user.getName());
			oldAccountTransModel.setNameSpelling(user.getNameSpelling());
			oldAccountTransModel.setFullNameSpelling(user.getFullNameSpelling());

			oldAccountTransModel.setCertificateTypeCode(
					user.getCertificateType() == null ? null : user.getCertificateType().getCode());
			oldAccountTransModel.setCertificateNumber(user.getCertificateNumberRaw());

			oldAccountTransModel.setPhoneNumber(user.getPhoneNumber());
			oldAccountTransModel.setEmail(user.getEmail());
			oldAccountTransModel.setImageUrl(user.getImageUrl());

			oldAccountTransModel.setGenderCode(user.getGender() == null ? null : user.getGender().getCode());
			oldAccountTransModel.setNationCode(user.getNation() == null ? null : user.getNation().getCode());
			oldAccountTransModel.setCountryCode(user.getCountry() == null ? null : user.getCountry().getCode());
			oldAccountTransModel.setAddressCode(user.getAddress() == null ? null : user.getAddress().getCode());

			oldAccountTransModel.setAccountName(account.getAccountName());

			oldAccountTransModel.setAccountExpiryDateMillis(
					account.getAccountExpiryDate() == null ? null : account.getAccountExpiryDate().getTime());
			oldAccountTransModel.setOrganizationCode(
					account.getOrganization() == null ? null : account.getOrganization().getCode());
			oldAccountTransModel.setIdentityTypeCode(
					account.getIdentityType() == null ? null : account.getIdentityType().getCode());
			oldAccountTransModel.setActivation(account.getActivation());
			oldAccountTransModel.setState(account.getState() == null ? null : account.getState().name());
			oldAccountTransModel.setDataCenter(account.getIsDataCenter());
		}
		transData.put("oldData", oldAccountTransModel);
		transData.put("newData", accountTransModel);

		if (oldAccountTransModel != null) {
			// equal is true only when every listed field matches; the address code, activation and
			// data-center flag appear in oldData but are not compared.
			transData.put("equal",
					equalValue(oldAccountTransModel.getName(), accountTransModel.getName())
							&& equalValue(oldAccountTransModel.getNameSpelling(), accountTransModel.getNameSpelling())
							&& equalValue(oldAccountTransModel.getFullNameSpelling(),
									accountTransModel.getFullNameSpelling())
							&& equalValue(oldAccountTransModel.getCertificateTypeCode(),
									accountTransModel.getCertificateTypeCode())
							&& equalValue(oldAccountTransModel.getCertificateNumber(),
									accountTransModel.getCertificateNumber())
							&& equalValue(oldAccountTransModel.getPhoneNumber(), accountTransModel.getPhoneNumber())
							&& equalValue(oldAccountTransModel.getEmail(), accountTransModel.getEmail())
							&& equalValue(oldAccountTransModel.getImageUrl(), accountTransModel.getImageUrl())
							&& equalValue(oldAccountTransModel.getGenderCode(), accountTransModel.getGenderCode())
							&& equalValue(oldAccountTransModel.getNationCode(), accountTransModel.getNationCode())
							&& equalValue(oldAccountTransModel.getCountryCode(), accountTransModel.getCountryCode())
							&& equalValue(oldAccountTransModel.getAccountExpiryDateMillis(),
									accountTransModel.getAccountExpiryDateMillis())
							&& equalValue(oldAccountTransModel.getOrganizationCode(),
									accountTransModel.getOrganizationCode())
							&& equalValue(oldAccountTransModel.getIdentityTypeCode(),
									accountTransModel.getIdentityTypeCode())
							&& equalValue(oldAccountTransModel.getState(), accountTransModel.getState())
			);
		} else {
			transData.put("equal", null);
		}

		return transData;
	}
	
	/**
	 * Null-safe comparison: two nulls are equal, one null is unequal, so ("a", null) gives false
	 * and (null, null) gives true.
	 */
	private boolean equalValue(String s1, String s2) {
		if (s1 == null && s2 == null) {
			return true;
		}
		if (s1 == null || s2 == null) {
			return false;
		}
		return s1.equals(s2);
	}
	/**
	 * Same null rules for Long values such as expiry millis; equals compares values, not boxed
	 * identity.
	 */
	private boolean equalValue(Long s1, Long s2) {
		if (s1 == null && s2 == null) {
			return true;
		}
		if (s1 == null || s2 == null) {
			return false;
		}
		return s1.equals(s2);
	}
	/**
	 * Primitive overload compares the two values directly.
	 */
	private boolean equalValue(boolean s1, boolean s2) {
		return (s1 == s2);
	}

	/**
	 * Writes an account off by setting its state to WRITTENOFF instead of deleting it; an unknown
	 * account name is ignored, and no transfer log is sent.
	 */
	@Transactional
	public void remove(String transOrigin, String primaryKey) {
		String accountName = primaryKey;

		Account account = accountRepository.findByAccountName(accountName);
		if (account != null) {

			// 标记注销
			// 删除账号并不真删，只将账号状态置为注销，如果需要真删除，再单独开发接口
			account.setState(AccountState.WRITTENOFF);
			// The deleted flag is kept false, so the record stays in place with the written-off
			// state.
			account.setDeleted(false);

			account.setEditAccount(StringUtils.isBlank(transOrigin) ? "trans" : transOrigin);
			account.setEditTime(DateUtils.now());
			// Saved through updateEntity, followed by the update event and the important log
			// event.
			accountRepository.updateEntity(account);

			applicationEventPublisher.publishEvent(
					new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));

			applicationEventPublisher.publishEvent(
					new ImportantSysLogSaveEvent("注销账户【" + account.getAccountName() + "】（同步服务）"));
		}
	}

	/**
	 * 修改帐号密码
	 *
	 * @param transOrigin
	 *            同步来源
	 * @param accountName
	 *            账号名
	 * @param password
	 *            密码
	 */
	@Deprecated
	public void updatePassword(String transOrigin, String accountName, String password) {
		
		// Returns silently while the property is false, so callers cannot tell a skipped call from
		// a done one.
		if (!enableTransUpdatePassword) {
			return;
		}
		
		// 帐号名称 + 帐户密码
		Account account = accountRepository.findByAccountName(accountName);
		if (account != null) {

			User user = account.getUser();

			// 修改密码
			user.setPassWord(password);
			// The password is set on the user record linked to the account, not on the account
			// itself.
			userRepository.updateEntity(user);

			applicationEventPublisher
					.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));

			applicationEventPublisher
					.publishEvent(new ImportantSysLogSaveEvent("修改用户【" + user.getName() + "】密码（同步服务）"));

		}
	}
	
	/**
	 * 增加账号用户组
	 *
	 * @param transOrigin
	 *            同步来源
	 * @param accountName
	 *            账号名
	 * @param groupList
	 *            用户组列表
	 */
	public void accountGroup(String transOrigin, String accountName, List<String> groupList) {
		
		// Add-only: group ids with no matching group are skipped, and groups already linked are
		// not added twice. Events are published whenever the account exists, even if nothing
		// changed, and the log message lists every requested id, skipped ones included.
		Account account = accountRepository.findByAccountName(accountName);
		if (account != null) {
			for (String groupId : groupList) {
				Group group = groupService.selectById(groupId);
				if (group == null) {
					// 分组不存在，忽略
					continue;
				} else {
					// An existing link for this account and group means nothing is written for
					// that id.
					AccountGroup accountGroup = accountGroupService.getAccountGroup(account.getId(), groupId);
					if (accountGroup == null) {
						// 执行保存
						accountGroupService.addAccountGroup(account, group);
					}
				}
			}
			
			applicationEventPublisher
					.publishEvent(new AccountUpdatedEvent(account.getId(), JSONObject.toJSONString(account)));

			applicationEventPublisher.publishEvent(new ImportantSysLogSaveEvent(
					"新增账号【" + account.getAccountName() + "】用户组【" + StringUtils.join(groupList, ",") + "】关系（同步服务）"));
			
		}
		
	}

}
