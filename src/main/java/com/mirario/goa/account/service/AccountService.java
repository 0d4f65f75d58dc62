/*
 * Manages the accounts of a person (a User): it creates and updates a person's whole set of
 * accounts together with their organization links, labels and initial groups; it freezes,
 * unfreezes, locks and unlocks accounts; it imports spreadsheets that either create people and
 * accounts or apply one operation per row; and it exports paged data and builds chart statistics.
 * Row-level import methods are called through the lazily self-injected proxy, so their
 * @Transactional boundaries take effect and a failing row ends up in an error list instead of
 * stopping the batch. updateUserByAccountId and updateBatch rebuild a person's full account list
 * from stored data and pass it back into updateUserAndAccounts, so any change to
 * createOrUpdateAccounts also changes those paths.
 */
package com.mirario.goa.account.service;

import com.google.common.collect.Lists;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountGroup;
import com.mirario.goa.account.domain.AccountLabel;
import com.mirario.goa.account.domain.AccountOrganization;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.domain.IdentityTypeGroupInitial;
import com.mirario.goa.account.dto.AccountExport;
import com.mirario.goa.account.dto.AccountFreezeModel;
import com.mirario.goa.account.dto.AccountFreezeXls;
import com.mirario.goa.account.dto.AccountLabelModel;
import com.mirario.goa.account.dto.AccountModel;
import com.mirario.goa.account.dto.AccountOperateModel;
import com.mirario.goa.account.dto.AccountOperateXls;
import com.mirario.goa.account.dto.AccountXls;
import com.mirario.goa.account.dto.UserAndAccountsModel;
import com.mirario.goa.account.event.AccountLockedChangeEvent;
import com.mirario.goa.account.remote.cas.AccountLockHistoryRemoteClient;
import com.mirario.goa.account.repo.AccountLabelRepository;
import com.mirario.goa.account.repo.AccountOrganizationRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.repo.IdentityTypeGroupInitialRepository;
import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.utils.VerifyUtils;
import com.mirario.goa.common.utils.excel.ExportExcel;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.goa.organization.constant.OrganizationConstants;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.organization.service.OrganizationService;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.domain.Label;
import com.mirario.goa.system.repo.ConfigRepository;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.system.repo.LabelRepository;
import com.mirario.goa.system.service.FiledVerifyService;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.dto.UserModel;
import com.mirario.goa.user.repo.UserRepository;
import com.mirario.goa.user.service.UserService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AccountService {

	@Autowired
	private IdentityTypeGroupInitialRepository identityTypeGroupInitialRepository;
	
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
	private AccountGroupService accountGroupService;
	
	@Autowired
	private AccountLabelService accountLabelService;
	
	@Autowired
	private AccountFreezeService accountFreezeService;

	/**
	 * Rows fetched per page by exportGroupRoleExcelByPage; it is 1000 when the property is not
	 * configured.
	 */
	@Value("${account.export.excel.pageSize:1000}")
	private int accountExportExcelPageSize;

	/**
	 * Optional bean: when no client is present the field stays null, and accountUnLockWithRemote
	 * then skips the remote unlock and only performs the local one.
	 */
	@Autowired(required = false)
	private AccountLockHistoryRemoteClient accountLockHistoryRemoteClient;

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	
	@Autowired
	private AccountOrganizationRepository accountOrganizationRepository;
	
	@Autowired
	private LabelRepository labelRepository;
	
	@Autowired
	private GroupRepository groupRepository;
	
	@Autowired
	private AccountLabelRepository accountLabelRepository;
	
	@Autowired
	private ConfigRepository configRepository;
	
	@Autowired
	private FiledVerifyService filedVerifyService;
	
	/**
	 * When true, a newly created account is activated if any existing account of the same person
	 * is already activated. Both createOrUpdateAccounts and addAccountExcel check this flag. It
	 * defaults to false.
	 */
	@Value("${multiple.account.create.auto.activation.enabled:false}")
	private boolean multipleAccountCreateAutoActivationEnabled;
	
	@Autowired
	private OrganizationService organizationService;
	
	@Autowired
	@Lazy
	private AccountService accountService;
	
	@Autowired
	private UserService userService;
	
	/**
	 * Saves the person first, then reconciles accounts only when the model carries at least one
	 * account entry. A null or empty array leaves every stored account untouched, while a
	 * non-empty array deletes each stored account of that person that is not listed in it (see
	 * createOrUpdateAccounts).
	 */
	@Transactional
	public void updateUserAndAccounts(String userId, UserAndAccountsModel userAndAccountsModel) {
		User user = userRepository.saveOrUpdate(userId, userAndAccountsModel.getUserModel());
		AccountModel[] accountModels = userAndAccountsModel.getAccountModels();
		if (user != null && accountModels != null && accountModels.length > 0) {
			createOrUpdateAccounts(user, userAndAccountsModel.getAccountModels());
		}
	}

	/**
	 * Reconciles a person's stored accounts with the given models: entries without an id are
	 * created, entries with an id are updated, and every stored account whose id no entry mentions
	 * is deleted at the end. Null entries are skipped. The validation exceptions are unchecked,
	 * because they are thrown without a throws clause, so a failure on any entry rolls back the
	 * whole transaction, including entries already processed.
	 */
	@Transactional
	public void createOrUpdateAccounts(User user, AccountModel[] accountModels) {
		if (StringUtils.isBlank(user.getId())) {
			throw new GoaValidateException("用户ID不能为空");
		}
		// The map starts with every stored account of the person, keyed by id. Update entries
		// remove their own id, so whatever remains after the loop is exactly the set to delete.
		List<Account> accounts = accountRepository.listAccount(user.getId());
		Map<String, Account> mapAccounts = new HashMap<>();
		for (Account a : accounts) {
			mapAccounts.put(a.getId(), a);
		}
		for(AccountModel accountModel: accountModels) {
			if (accountModel != null) {
				if (StringUtils.isBlank(accountModel.getAccountName())) {
					throw new GoaValidateException("账号不能为空");
				}
				if (StringUtils.isBlank(accountModel.getIdentityTypeId())) {
					throw new GoaValidateException("账号【" + accountModel.getAccountName() + "】身份类型不能为空");
				}
				if (StringUtils.isBlank(accountModel.getOrganizationId())) {
					throw new GoaValidateException("账号【" + accountModel.getAccountName() + "】所属组织机构不能为空");
				}
				if (StringUtils.isBlank(accountModel.getState())) {
					throw new GoaValidateException("账号【" + accountModel.getAccountName() + "】状态不能为空");
				}
				// The state text must name an AccountState constant exactly, in the same case.
				// valueOf throws IllegalArgumentException for any other text, and that is turned
				// into a validation error naming the account.
				try {
					AccountState.valueOf(accountModel.getState());
				} catch (IllegalArgumentException e) {
					throw new GoaValidateException("账号【" + accountModel.getAccountName() + "】状态不存在");
				}
				
				// The account-name length rule is applied only to new accounts, so an existing
				// name is not checked again on update.
				if(StringUtils.isBlank(accountModel.getId())) {
					filedVerifyService.verify("accountLengthVerify", accountModel.getAccountName());
				}
				
				
				IdentityType identityType = identityTypeRepository.find(IdentityType.class, accountModel.getIdentityTypeId());
				if (identityType == null) {
					throw new GoaValidateException("账号【" + accountModel.getAccountName() + "】的身份类型不存在");
				}
				Organization organization = organizationRepository.findByKey(Organization.class, accountModel.getOrganizationId());
				if (organization == null) {
					throw new GoaValidateException("组织机构不存在");
				}
				
				// Only organizations under the administrative root are accepted as the main
				// organization. The root entity is loaded once and reused for the main
				// organization link further down.
				String rootOrganizationId = organization.getRootOrganizationId();
				if(!OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID.equals(rootOrganizationId)) {
					throw new GoaValidateException("组织机构必须为行政组织机构");
				}
				Organization rootOrganization = organizationRepository.findByKey(Organization.class, rootOrganizationId);

				// The Account is built fresh from the model by property copy and then linked to
				// the loaded person, identity type and organization. It also gets a snapshot of
				// the person's identity and contact fields, so these values are stored on the
				// account row as well.
				Account account = new Account();
				BeanUtils.copyProperties(accountModel, account);
				account.setUser(user);
				account.setIdentityType(identityType);
				account.setOrganization(organization);
				
			
				account.setUserUid(user.getUid());
				account.setUserName(user.getName());
				account.setCertificateNumberEnc(user.getCertificateNumberRaw());
				account.setCertificateType(user.getCertificateType());
				account.setGender(user.getGender());
				account.setNation(user.getNation());
				account.setCountry(user.getCountry());
				account.setAddress(user.getAddress());
				account.setPhoneNumber(user.getPhoneNumber());
				account.setEmail(user.getEmail());
				account.setBirthday(user.getBirthday());

				// Create branch: the state is forced to NORMAL for the insert. A requested FREEZE
				// or WRITTENOFF is applied afterwards through the dedicated operations, so the
				// freeze record and the state change are written the same way as anywhere else.
				if (StringUtils.isBlank(accountModel.getId())) {
					// 该人员已有激活账号时，新账号自动激活
					if(multipleAccountCreateAutoActivationEnabled) {
						for(Account a: accounts) {
							if(a.getActivation()) {
								account.setActivation(true);
								break;
							}
						}
					}
					account.setState(AccountState.NORMAL);
					accountRepository.createAccount(account);
					// A FREEZE request on creation builds a freeze record whose start and end are
					// both the current date string. accountFreeze cuts both to ten characters and
					// widens them to 00:00:00 and 23:59:59 of that day, then sets the FREEZE state
					// only if the current time lies inside that window.
					if (AccountState.FREEZE.name().equals(accountModel.getState())) {
						AccountFreezeModel accountFreezeModel = new AccountFreezeModel();
						accountFreezeModel.setReasonType("FREEZE");
						accountFreezeModel.setReason("");
						accountFreezeModel.setFreezeStartTime(DateUtils.getLongDateStr());
						accountFreezeModel.setFreezeEndTime(DateUtils.getLongDateStr());
						accountFreeze(account.getId(), accountFreezeModel,"MANUAL");
					}else if(AccountState.WRITTENOFF.name().equals(accountModel.getState())) {
						accountRepository.editState(account.getId(), AccountState.WRITTENOFF.name(), "MANUAL");
					}
					
					// Labels are attached in one batch for this single account; the label ids come
					// straight from the model.
					accountLabelService.createBatchAccountLabel(new AccountLabelModel(new String[] { account.getId() }, accountModel.getLabelIds()));
					
					// The main administrative link is stored with flag 1 and part-time links with
					// flag 0. delAccountOrganizationByAccountAndMainOrg uses the same flag to
					// remove only one kind of link.
					accountOrganizationService.addAccountOrganization(rootOrganization, account, organization, 1);
					String partTimeOrganizationIds = accountModel.getPartTimeOrganizationIds();
					// Part-time ids are split on commas without trimming, so an id with
					// surrounding spaces is a different string. A list that contains the main
					// organization id is rejected; the main link added just above is then undone
					// by the rollback.
					if (StringUtils.isNotBlank(partTimeOrganizationIds)) {
						String [] orgIds= partTimeOrganizationIds.split(",");
						if(orgIds!=null && orgIds.length>0 && Arrays.asList(orgIds).contains(organization.getId())) {
							throw new GoaValidateException("行政关联机构和行政机构重复，请重新设置");
						}
						for (String orgId:orgIds) {
							// Each part-time organization is linked under its own root, which need
							// not be the administrative root that the main organization requires.
							Organization org = organizationRepository.findByKey(Organization.class, orgId);
							String rootOrgId = org.getRootOrganizationId();
							Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);
							accountOrganizationService.addAccountOrganization(rootOrg, account, org, 0);
						}
					}
					
					// Groups configured as initial groups for the account's identity type are
					// granted to the new account.
					List<IdentityTypeGroupInitial> identityTypeGroupInitials = identityTypeGroupInitialRepository.getListByIdentityTypeId(identityType.getId());
					if(identityTypeGroupInitials!=null && identityTypeGroupInitials.size()>0) {
						for(IdentityTypeGroupInitial identityTypeGroupInitial:identityTypeGroupInitials) {
							Group group = identityTypeGroupInitial.getGroup();
							accountGroupService.addAccountGroup(account, group);
						}
					}
				} else {
					// Update branch: removing the id from the map keeps this account out of the
					// final delete. An id that matches none of the person's accounts removes
					// nothing.
					mapAccounts.remove(accountModel.getId());

					// The stored entity supplies the fields the model may not change: state and
					// isDataCenter are copied back before updateAccount, and the old identity type
					// is kept so its initial groups can be revoked below. The requested state is
					// applied afterwards as a transition.
					Account entity = accountRepository.findByKey(Account.class, account.getId());
					account.setState(entity.getState());
					account.setIsDataCenter(entity.getIsDataCenter());
					IdentityType oldIdentityType = entity.getIdentityType();
					accountRepository.updateAccount(account);
					
					String oldState = entity.getState().name();
					String newState = accountModel.getState();
					// The transition compares the stored state name with the requested one. For
					// example, stored FREEZE with requested NORMAL calls accountUnFreeze, and
					// stored NORMAL with requested FREEZE writes a one-day freeze, as in the
					// create branch. Equal names do nothing.
					if (!oldState.equals(newState)) {
						if (AccountState.FREEZE.name().equals(newState)) {
							AccountFreezeModel accountFreezeModel = new AccountFreezeModel();
							accountFreezeModel.setReasonType("FREEZE");
							accountFreezeModel.setReason("");
							accountFreezeModel.setFreezeStartTime(DateUtils.getLongDateStr());
							accountFreezeModel.setFreezeEndTime(DateUtils.getLongDateStr());
							accountFreeze(account.getId(), accountFreezeModel, "MANUAL");
						}else if(AccountState.NORMAL.name().equals(newState)) {
							accountUnFreeze(account.getId());
						}else if(AccountState.WRITTENOFF.name().equals(accountModel.getState())) {
							accountRepository.editState(account.getId(), newState, "MANUAL");
						}
					}

					accountLabelService.updateBatch(new AccountLabelModel(new String[] { account.getId() }, accountModel.getLabelIds()));
					
					// For data-center accounts (isDataCenter true) the main organization link and
					// the identity-type initial groups stay as stored; for other accounts the main
					// link is removed and added again. Part-time links are replaced in every case.
					if(!entity.getIsDataCenter()) {
						accountOrganizationService.delAccountOrganizationByAccountAndMainOrg(account.getId(), 1);
						accountOrganizationService.addAccountOrganization(rootOrganization, account, organization, 1);
					}
					
					// All part-time links are removed first, so a blank part-time list in the
					// model clears them.
					accountOrganizationService.delAccountOrganizationByAccountAndMainOrg(account.getId(), 0);
					String partTimeOrganizationIds = accountModel.getPartTimeOrganizationIds();
					if (StringUtils.isNotBlank(partTimeOrganizationIds)) {
						String [] orgIds= partTimeOrganizationIds.split(",");
						if(orgIds!=null && orgIds.length>0 && Arrays.asList(orgIds).contains(organization.getId())) {
							throw new GoaValidateException("行政关联机构和行政机构重复，请重新设置");
						}
						for (String orgId:orgIds) {
							Organization org = organizationRepository.findByKey(Organization.class, orgId);
							String rootOrgId = org.getRootOrganizationId();
							Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);
							accountOrganizationService.addAccountOrganization(rootOrg, account, org, 0);
						}
					}
					
					// Groups granted by the old identity type are revoked and those of the current
					// type are granted. When the identity type did not change, the same groups are
					// removed and then added back.
					if(!entity.getIsDataCenter()) {
						List<IdentityTypeGroupInitial> delIdentityTypeGroupInitials = identityTypeGroupInitialRepository.getListByIdentityTypeId(oldIdentityType.getId());
						if(delIdentityTypeGroupInitials!=null && delIdentityTypeGroupInitials.size()>0) {
							for(IdentityTypeGroupInitial identityTypeGroupInitial:delIdentityTypeGroupInitials) {
								accountGroupService.delAccountGroup(account.getId(), identityTypeGroupInitial.getGroup().getId());
							}
						}
						
						
						List<IdentityTypeGroupInitial> identityTypeGroupInitials = identityTypeGroupInitialRepository.getListByIdentityTypeId(account.getIdentityType().getId());
						if(identityTypeGroupInitials!=null && identityTypeGroupInitials.size()>0) {
							for(IdentityTypeGroupInitial identityTypeGroupInitial:identityTypeGroupInitials) {
								Group group = identityTypeGroupInitial.getGroup();
								accountGroupService.addAccountGroup(account, group);
							}
						}
					}
				}
			}
		}

		// Deletes the stored accounts that no entry referred to; newly created accounts were never
		// in the map.
		for (String key : mapAccounts.keySet()) {
			accountRepository.delete(key);
		}
	}

	/**
	 * Records a freeze for the account through AccountFreezeService, then switches the account to
	 * FREEZE only if the current time lies inside the freeze window. The record is written whether
	 * or not the state changes now. With no start time the state is left unchanged; with no end
	 * time the window has no upper bound. operationType is passed on to editState.
	 */
	@Transactional
	public void accountFreeze(String id, AccountFreezeModel accountFreezeModel,String operationType) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		}
		accountFreezeModel.setState(AccountState.FREEZE.name());
		accountFreezeModel.setAccountId(id);
		accountFreezeService.createAccountFreeze(accountFreezeModel);
		
		String freezeStartTimeStr = accountFreezeModel.getFreezeStartTime();
		String freezeEndTimeStr = accountFreezeModel.getFreezeEndTime();
		// Only the first ten characters (the yyyy-MM-dd part) are kept. A value carrying a time of
		// day therefore loses it, and the window always starts at midnight of the start day and
		// ends one second before midnight of the end day.
		if (freezeStartTimeStr != null && freezeStartTimeStr.length() > 10) {
			freezeStartTimeStr = freezeStartTimeStr.substring(0, 10);
		}
		if (freezeEndTimeStr != null && freezeEndTimeStr.length() > 10) {
			freezeEndTimeStr = freezeEndTimeStr.substring(0, 10);
		}
		
		Date freezeStartTime = null;
		Date freezeEndTime = null;
		// A string that is not yyyy-MM-dd after truncation fails to parse and is reported as a
		// system exception. SimpleDateFormat is lenient by default, so out-of-range fields such as
		// month 13 roll over instead of failing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			if (freezeStartTimeStr != null) {
				freezeStartTime = sdf.parse(freezeStartTimeStr + " 00:00:00");
			}
			if (freezeEndTimeStr != null) {
				freezeEndTime = sdf.parse(freezeEndTimeStr + " 23:59:59");
			}
		} catch (ParseException e) {
			throw new GoaSystemException("日期格式不正确,请按照[yyyy-MM-dd]格式输入");
		}
		
		Calendar calNow =  Calendar.getInstance();
		Date nowTime = calNow.getTime();
		
		boolean needFreezeNow = false;
		// For example, a start of today and an end of today put now inside the window and freeze
		// immediately; a start of tomorrow only writes the record, and the state stays as it is.
		needFreezeNow = freezeStartTime==null?false:freezeStartTime.before(nowTime);
		if(freezeEndTime!=null) { 
			needFreezeNow = needFreezeNow && freezeEndTime.after(nowTime);
		}
		
		if(needFreezeNow) {
			accountRepository.editState(id, AccountState.FREEZE.name(), operationType);
		}
		
	}

	/**
	 * The account must exist and pass its own validateCanUnFree check. Only then is the freeze
	 * service told to unfreeze it and the state set to NORMAL, with an empty operation type.
	 */
	@Transactional
	public void accountUnFreeze(String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		}
		Account account = accountRepository.findByKey(Account.class, id);
		if(account==null) {
			throw new GoaValidateException("账户不存在");
		}
		
		account.validateCanUnFree();
		
		AccountFreezeModel accountFreezeModel = new AccountFreezeModel();
		accountFreezeModel.setState(AccountState.NORMAL.name());
		accountFreezeModel.setAccountId(id);
		accountFreezeService.accountUnFreeze(accountFreezeModel);
		accountRepository.editState(id, AccountState.NORMAL.name(), "");
	}
	
	/**
	 * Unfreezes the ids in order within one transaction. The first failure stops the loop and
	 * rolls back those already done. A null or empty list is rejected.
	 */
	@Transactional
	public void accountUnFreezeBatch(List<String> ids) {
		if (ids!=null && ids.size()>0) {
			for(String id:ids) {
				accountUnFreeze(id);
			}
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}
	
	/**
	 * excel导入修改账户状态
	 * @param list
	 * @param state
	 */
	public List<AccountXls> importBatchStateBatch(List<AccountXls> list , String state) {
		if (list!=null && list.size()>0) {
			List<AccountXls> errorList = new ArrayList<AccountXls>();
			for(AccountXls xls:list) {
				try {
					if(xls==null || StringUtils.isBlank(xls.getAccountName())) {
						throw new GoaValidateException("账号不能为空");
					}
					Account account = accountRepository.findByAccountName(xls.getAccountName());
					if (account==null) {
						throw new GoaValidateException("账号不存在");
					}
					accountRepository.editState(account, state, "MANUAL");
					
				} catch (GoaBaseException e) {
					if (StringUtils.isBlank(xls.getErrorMsg())) {
						xls.setErrorMsg(e.getMessage());
						errorList.add(xls);
					}
				}
			}
			return errorList;
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}
	
	/**
	 * excel导入修改账户激活状态
	 * @param list
	 */
	public List<AccountXls> importBatchActivation(List<AccountXls> list) {
		if (list!=null && list.size()>0) {
			List<AccountXls> errorList = new ArrayList<AccountXls>();
			for(AccountXls xls:list) {
				try {
					if(xls==null || StringUtils.isBlank(xls.getAccountName())) {
						throw new GoaValidateException("账号不能为空");
					}
					Account account = accountRepository.findByAccountName(xls.getAccountName());
					if (account==null) {
						throw new GoaValidateException("账号不存在");
					}
					accountRepository.editActivation(account, true);
					
				} catch (GoaBaseException e) {
					if (StringUtils.isBlank(xls.getErrorMsg())) {
						xls.setErrorMsg(e.getMessage());
						errorList.add(xls);
					}
				}
			}
			return errorList;
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}
	
	
	/**
	 * excel批量导入冻结账号
	 * @param list
	 */
	public List<AccountFreezeXls> importBatchFreeze(List<AccountFreezeXls> list) {
		if (list!=null && list.size()>0) {
			List<AccountFreezeXls> errorList = new ArrayList<AccountFreezeXls>();
			for(AccountFreezeXls xls:list) {
				try {
					if(xls==null || StringUtils.isBlank(xls.getAccountName())) {
						throw new GoaValidateException("账号不能为空");
					}
					Account account = accountRepository.findByAccountName(xls.getAccountName());
					if (account==null) {
						throw new GoaValidateException("账号不存在");
					}
					AccountFreezeModel accountFreezeModel = new AccountFreezeModel();
					BeanUtils.copyProperties(xls, accountFreezeModel);
					accountFreezeModel.setAccountId(account.getId());
					accountFreezeModel.setFreezeStartTime(xls.getFreezeStartTime());
					accountFreezeModel.setFreezeEndTime(xls.getFreezeEndTime());
					accountFreezeModel.setIsForever(Boolean.valueOf(xls.getIsForever()));
					accountFreeze(account.getId(), accountFreezeModel, "MANUAL");
				} catch (GoaBaseException e) {
					if (StringUtils.isBlank(xls.getErrorMsg())) {
						xls.setErrorMsg(e.getMessage());
						errorList.add(xls);
					}
				}
			}
			return errorList;
		}else {
			throw new GoaValidateException("excel信息不能为空");
		}
	}
	
	/**
	 * excel批量导入冻结账号
	 * @param list
	 * @param accountFreezeModel
	 */
	public List<AccountXls> importBatchFreeze(List<AccountXls> list,AccountFreezeModel accountFreezeModel) {
		if (list!=null && list.size()>0) {
			if (accountFreezeModel==null) {
				throw new GoaValidateException("冻结信息不能为空");
			}
			List<AccountXls> errorList = new ArrayList<AccountXls>();
			for(AccountXls xls:list) {
				try {
					if(xls==null || StringUtils.isBlank(xls.getAccountName())) {
						throw new GoaValidateException("账号不能为空");
					}
					Account account = accountRepository.findByAccountName(xls.getAccountName());
					if (account==null) {
						throw new GoaValidateException("账号不存在");
					}
					accountFreezeModel.setAccountId(account.getId());
					accountFreeze(account.getId(), accountFreezeModel, "MANUAL");
				} catch (GoaBaseException e) {
					if (StringUtils.isBlank(xls.getErrorMsg())) {
						xls.setErrorMsg(e.getMessage());
						errorList.add(xls);
					}
				}
			}
			return errorList;
		}else {
			throw new GoaValidateException("excel信息不能为空");
		}
	}
	
	/**
	 * excel批量导入解除冻结账号
	 * @param list
	 */
	public List<AccountXls> importBatchUnFreeze(List<AccountXls> list) {
		if (list!=null && list.size()>0) {
			List<AccountXls> errorList = new ArrayList<AccountXls>();
			for(AccountXls xls:list) {
				try {
					if(xls==null || StringUtils.isBlank(xls.getAccountName())) {
						throw new GoaValidateException("账号不能为空");
					}
					Account account = accountRepository.findByAccountName(xls.getAccountName());
					if (account==null) {
						throw new GoaValidateException("账号不存在");
					}
					accountUnFreeze(account.getId());
				} catch (GoaBaseException e) {
					if (StringUtils.isBlank(xls.getErrorMsg())) {
						xls.setErrorMsg(e.getMessage());
						errorList.add(xls);
					}
				}
			}
			return errorList;
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}
	
	/**
	 * excel批量修改有效期
	 * @param list  账号列表
	 * @param accountExpiryDate  账号有效期
	 */
	public List<AccountXls> importBatchAccountExpiryDate(List<AccountXls> list , Date accountExpiryDate){
		if (list!=null && list.size()>0) {
			List<AccountXls> errorList = new ArrayList<AccountXls>();
			for(AccountXls xls:list) {
				try {
					if(xls==null || StringUtils.isBlank(xls.getAccountName())) {
						throw new GoaValidateException("账号不能为空");
					}
					Account account = accountRepository.findByAccountName(xls.getAccountName());
					if (account==null) {
						throw new GoaValidateException("账号不存在");
					}
					accountRepository.editAccountExpiryDate(account.getId(), accountExpiryDate);
				} catch (GoaBaseException e) {
					if (StringUtils.isBlank(xls.getErrorMsg())) {
						xls.setErrorMsg(e.getMessage());
						errorList.add(xls);
					}
				}
			}
			return errorList;
		}else {
			throw new GoaValidateException("excel信息不能为空");
		}
	}

	/**
	 * Builds the drop-down option lists for the account import template. The arrays are added in
	 * this order: certificate types, genders, nations, countries, identity types, activation,
	 * account states and data source. Dictionary entries whose enable value is 1 become
	 * "code/name" strings, which is the form that addUserExcel and addAccountExcel split on "/"
	 * and resolve by code. An empty dictionary yields a one-element array holding a message. All
	 * four dictionary type ids are required.
	 */
	public Map<String, Object> getUserExportModel(String certificateTypeId,String genderId,String nationId,String countryId) throws Exception {
		if(StringUtils.isBlank(certificateTypeId)) {
			throw new GoaValidateException("证件类型字典类型id不能为空");
		}
		if(StringUtils.isBlank(genderId)) {
			throw new GoaValidateException("性别字典类型id不能为空");
		}
		if(StringUtils.isBlank(nationId)) {
			throw new GoaValidateException("民族字典类型id不能为空");
		}
		if(StringUtils.isBlank(countryId)) {
			throw new GoaValidateException("国家字典类型id不能为空");
		}
		
		Map<String, Object> map = new HashMap<>();
		List<String[]> list = new ArrayList<>();
		List<Map> certificateTypeList = dictionaryRepository.findDicnarysByTypeId(certificateTypeId);
		if (certificateTypeList!=null && certificateTypeList.size()>0) {
			List<String> certificateType = new ArrayList<>();
			for(int i=0;i<certificateTypeList.size();i++) {
				// enable is turned into text and then parsed as an integer; entries whose value is
				// not 1 are left out of the options.
				if (Integer.valueOf(String.valueOf(certificateTypeList.get(i).get("enable")))==1) {
					certificateType.add(certificateTypeList.get(i).get("code")+"/"+certificateTypeList.get(i).get("name"));
				}
			}
			list.add(certificateType.toArray(new String[certificateType.size()]));
		}else {
			String certificateType = "证件类型字典未创建，请先创建证件类型字典";
			list.add(certificateType.split(","));
		}
		
		List<Map> genderList = dictionaryRepository.findDicnarysByTypeId(genderId);
		if (genderList!=null && genderList.size()>0) {
			List<String> gender = new ArrayList<>();
			for(int i=0;i<genderList.size();i++) {
				if (Integer.valueOf(String.valueOf(genderList.get(i).get("enable")))==1) {
					gender.add(genderList.get(i).get("code")+"/"+genderList.get(i).get("name"));
				}
			}
			list.add(gender.toArray(new String[gender.size()]));
		}else {
			String nation = "性别字典未创建，请先创建性别字典";
			list.add(nation.split(","));
		}
		
		List<Map> nationList = dictionaryRepository.findDicnarysByTypeId(nationId);
		if (nationList!=null && nationList.size()>0) {
			List<String> nation = new ArrayList<>();
			for(int i=0;i<nationList.size();i++) {
				if (Integer.valueOf(String.valueOf(nationList.get(i).get("enable")))==1) {
					nation.add(nationList.get(i).get("code")+"/"+nationList.get(i).get("name"));
				}
			}
			list.add(nation.toArray(new String[nation.size()]));
		}else {
			String nation = "民族字典未创建，请先创建民族字典";
			list.add(nation.split(","));
		}
		
		List< Map> countryList = dictionaryRepository.findDicnarysByTypeId(countryId);
		if (countryList!=null && countryList.size()>0) {
			List<String> country = new ArrayList<>();
			for(int i=0;i<countryList.size();i++) {
				if (Integer.valueOf(String.valueOf(countryList.get(i).get("enable")))==1) {
					country.add(countryList.get(i).get("code")+"/"+countryList.get(i).get("name"));
				}
			}
			list.add(country.toArray(new String[country.size()]));
		}else {
			String country = "国家字典未创建，请先创建国家字典";
			list.add(country.split(","));
		}
		
		//获取身份类型使用字符，离散 或 根节点>二级节点
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("queryParents", "1");
		map1.put("enable", "1");
		map1.put("deleted", false);
		// Top-level identity types are loaded enabled and not deleted. For each one its children
		// are listed and only enabled children are added. A top-level type with no children at all
		// is listed itself, while one whose children are all disabled contributes nothing.
		List<Map> identityTypeList = identityTypeRepository.getIdentityTypeList(map1);
		if (identityTypeList!=null && identityTypeList.size()>0) {
			List<String> identityType = new ArrayList<>();
			for(int i=0;i<identityTypeList.size();i++) {
				map1 = new HashMap<String, Object>();
				map1.put("querySubs", "1");
				map1.put("deleted", false);
				map1.put("parentIdentityTypeId", identityTypeList.get(i).get("id"));
				List<Map> identityTypeSubList = identityTypeRepository.getIdentityTypeList(map1);
				if (identityTypeSubList!=null && identityTypeSubList.size()>0) {
					for(int j=0;j<identityTypeSubList.size();j++) {
					   if (Integer.valueOf(String.valueOf(identityTypeSubList.get(j).get("enable")))==1) {
						   identityType.add(identityTypeSubList.get(j).get("code")+"/"+identityTypeSubList.get(j).get("name"));
					   } 
				    }
				}else {
					identityType.add(identityTypeList.get(i).get("code")+"/"+identityTypeList.get(i).get("name"));
				}
			}
			list.add(identityType.toArray(new String[identityType.size()]));
		}else {
			String identityType = "身份类型未创建，请先创建身份类型";
			list.add(identityType.split(","));
		}
		
		// These literals match the text that addUserExcel and addAccountExcel compare against: the
		// first activation item sets activation, and the second data-source item marks an account
		// as data-center.
		String activationStr = "激活,未激活";
		list.add(activationStr.split(","));
		
		// The state text is split on commas into one option per element.
		String accountStateStr = AccountState.getAllString();
		list.add(accountStateStr.split(","));
		
		String isDataCenterStr = "自定义,数据导入";
		list.add(isDataCenterStr.split(","));
		
		// Returned under "cols" next to "list". It holds eight entries, the same count as the
		// eight option arrays added above.
		Integer[] cols = {3,5,6,7,11,12,13,15};
		map.put("cols", cols);
		map.put("list", list);
		return map;
	}

	/**
	 * Creates people and accounts from spreadsheet rows. The lookup maps for dictionaries,
	 * identity types and organizations by code, plus the administrative root, are loaded once and
	 * shared by all rows. Each row goes through the proxy's importCreateFuncation, so its person
	 * and account are written under that method's transaction. A failing row is added to the
	 * returned list with its message, and the loop moves on to the next row.
	 */
	public List<AccountXls> importAccountExcel(List<AccountXls> xlsList) {
		if (xlsList.isEmpty()) {
			throw new GoaValidateException("未读取到Excel中的数据");
		}
		List<AccountXls> errorList = new ArrayList<>();
		Map<String,Dictionary> certificateTypeMapCodeDictionary = dictionaryRepository.getCodeDictionaryMap("CERTIFICATE_TYPE");
		Map<String,Dictionary> genderMapCodeDictionary = dictionaryRepository.getCodeDictionaryMap("GENDER");
		Map<String,Dictionary> nationMapCodeDictionary = dictionaryRepository.getCodeDictionaryMap("NATION");
		Map<String,Dictionary> countryMapCodeDictionary = dictionaryRepository.getCodeDictionaryMap("COUNTRY");
		Map<String,Dictionary> addressMapCodeDictionary = dictionaryRepository.getCodeDictionaryMap("ADDRESS");
		Map<String, IdentityType> mapCodeIdentityType = identityTypeRepository.getCodeIdentityTypeMap();
		Map<String,Organization>  mapCodeOrganization = organizationRepository.getMapCodeOrganization();

		Organization rootOrganization = organizationRepository.findByKey(Organization.class, OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID);
		
		// The outer catch only sees the blank certificate number check and skips rows that already
		// carry a message. The inner catch records every GoaBaseException thrown while creating
		// the row.
		for (AccountXls xls : xlsList) {
			try {
				if (StringUtils.isBlank(xls.getCertificateNumber())) {
					throw new GoaValidateException("证件号码不能为空");
				}
				
				try {
					accountService.importCreateFuncation(xls,errorList,certificateTypeMapCodeDictionary,genderMapCodeDictionary,nationMapCodeDictionary,countryMapCodeDictionary,addressMapCodeDictionary,mapCodeIdentityType,mapCodeOrganization,rootOrganization);
				} catch (GoaBaseException e) {
					xls.setErrorMsg(e.getMessage());
					errorList.add(xls);
				}
			} catch (GoaBaseException e) {
				if (StringUtils.isBlank(xls.getErrorMsg())) {
					xls.setErrorMsg(e.getMessage());
					errorList.add(xls);
				}

			}
		}
		
		return errorList;

	}
	
	/**
	 * Single-row form of the import above, using lookup maps supplied by the caller. It returns
	 * the row with its error message on failure and null on success. The null passed as errorList
	 * is never read by importCreateFuncation.
	 */
	public AccountXls importAccountExcel(AccountXls xls,Map<String,Dictionary> certificateTypeMapCodeDictionary,Map<String,Dictionary> genderMapCodeDictionary,Map<String,Dictionary> nationMapCodeDictionary,Map<String,Dictionary> countryMapCodeDictionary,Map<String,Dictionary> addressMapCodeDictionary,Map<String, IdentityType> mapCodeIdentityType,Map<String,Organization>  mapCodeOrganization,Organization rootOrganization) {
		
		try {
			if (StringUtils.isBlank(xls.getCertificateNumber())) {
				throw new GoaValidateException("证件号码不能为空");
			}
			
			try {
				accountService.importCreateFuncation(xls,null,certificateTypeMapCodeDictionary,genderMapCodeDictionary,nationMapCodeDictionary,countryMapCodeDictionary,addressMapCodeDictionary,mapCodeIdentityType,mapCodeOrganization,rootOrganization);
			} catch (GoaBaseException e) {
				xls.setErrorMsg(e.getMessage());
				return xls;
			}
		} catch (GoaBaseException e) {
			if (StringUtils.isBlank(xls.getErrorMsg())) {
				xls.setErrorMsg(e.getMessage());
				return xls;
			}
		}
		return null;
		
	}
	

	/**
	 * Finds or creates the person, then adds the account. Both calls go through the proxy and join
	 * this transaction, so a failure while adding the account also undoes a person created for the
	 * same row.
	 */
	@Transactional
	public void importCreateFuncation(AccountXls xls, List<AccountXls> errorList,Map<String,Dictionary> certificateTypeMapCodeDictionary,Map<String,Dictionary> genderMapCodeDictionary,Map<String,Dictionary> nationMapCodeDictionary,Map<String,Dictionary> countryMapCodeDictionary,Map<String,Dictionary> addressMapCodeDictionary,Map<String, IdentityType> mapCodeIdentityType,Map<String,Organization>  mapCodeOrganization,Organization rootOrganization) {
		User user = accountService.addUserExcel(xls,certificateTypeMapCodeDictionary,genderMapCodeDictionary,nationMapCodeDictionary,countryMapCodeDictionary,addressMapCodeDictionary);
		accountService.addAccountExcel(xls, user,mapCodeIdentityType,mapCodeOrganization,rootOrganization);
	}

	/**
	 * Matches an existing person by the certificate number in upper case. If one is found, the
	 * row's name must equal the stored name exactly and nothing else about the person is changed.
	 * Otherwise a new person is built from the row and saved.
	 */
	@Transactional
	public User addUserExcel(AccountXls xls,Map<String,Dictionary> certificateTypeMapCodeDictionary,Map<String,Dictionary> genderMapCodeDictionary,Map<String,Dictionary> nationMapCodeDictionary,Map<String,Dictionary> countryMapCodeDictionary,Map<String,Dictionary> addressMapCodeDictionary) {
		User user = null;
		String cardNum = xls.getCertificateNumber();
		if (StringUtils.isBlank(cardNum)) {
			throw new GoaValidateException("证件号码不能为空");
		}
		user = userRepository.findUserByCertificateNumber(cardNum.toUpperCase());
	    if(user ==null) {
	    	if (StringUtils.isBlank(xls.getUserName())) {
				throw new GoaValidateException("人员姓名不能为空");
			}

			if (StringUtils.isBlank(xls.getCertificateType())) {
				throw new GoaValidateException("证件类型不能为空");
			}

			if (StringUtils.isBlank(xls.getCertificateNumber())) {
				throw new GoaValidateException("证件号码不能为空");
			}
			

			Dictionary certificateType = null;
			// A value containing "/" is treated as "code/name" and resolved by its code part
			// through the preloaded map; plain text is resolved by name. Any exception during the
			// name lookup, including the not-found one thrown inside the try, becomes the same
			// generic certificate type error.
			if(xls.getCertificateType().contains("/")) {
				String[] certificateType1 = xls.getCertificateType().split("/");
				certificateType = certificateTypeMapCodeDictionary.get(certificateType1[0]);
				if (certificateType == null) {
					throw new GoaValidateException("证件类型错误");
				}
			}else {
				try {
					certificateType = dictionaryRepository.findByNameAndTypeCodeAndParentId(xls.getCertificateType(), "CERTIFICATE_TYPE", null);
					if (certificateType == null) {
						throw new GoaValidateException("证件类型不存在");
					}
				} catch (Exception e) {
					throw new GoaValidateException("证件类型错误");
				}
			}
			

			// When the resolved certificate type has the id 20001, the number must also pass the
			// idCardVerify rule.
			if("20001".equals(certificateType.getId())) {
				filedVerifyService.verify("idCardVerify", cardNum);
			}
			
			// Gender, country and nation are optional. A code missing from its map, or a failed
			// name lookup whose exception is swallowed, leaves the field null, and the person is
			// created without it.
			Dictionary gender = null;
			if (StringUtils.isNotBlank(xls.getGender())) {
				if(xls.getGender().contains("/")) {
					String[] gender1 = xls.getGender().split("/");
					gender = genderMapCodeDictionary.get(gender1[0]);
				}else {
					try {
						gender = dictionaryRepository.findByNameAndTypeCodeAndParentId(xls.getGender(), "GENDER", null);
					} catch (Exception e) {
					}
				}
			}
			
			Dictionary country = null;
			if (StringUtils.isNotBlank(xls.getCountry())) {
				if(xls.getCountry().contains("/")) {
					String[] country1 = xls.getCountry().split("/");
					country = countryMapCodeDictionary.get(country1[0]);
				}else {
					try {
						country = dictionaryRepository.findByNameAndTypeCodeAndParentId(xls.getCountry(), "COUNTRY", null);
					} catch (Exception e) {
					}
				}
				
			}
			
			Dictionary nation = null;
			if (StringUtils.isNotBlank(xls.getNation())) {
				if(xls.getNation().contains("/")) {
					String[] nation1 = xls.getNation().split("/");
					nation = nationMapCodeDictionary.get(nation1[0]);
				}else {
					try {
						nation = dictionaryRepository.findByNameAndTypeCodeAndParentId(xls.getNation(), "NATION", null);
					} catch (Exception e) {
					}
				}
				
			}
			
			Dictionary address = null;
			if (StringUtils.isNotBlank(xls.getAddress())) {
				if(xls.getAddress().contains("/")) {
					String[] address1 = xls.getAddress().split("/");
					address = addressMapCodeDictionary.get(address1[0]);
				}else {
					try {
						// Address text without "/" is a ">"-separated path resolved level by
						// level, with each segment searched under the previous match. For example,
						// "A>B>C" finds A at the top, B under A and C under B. The first missing
						// segment leaves address null, so a partial match is not kept.
						String[] adds = xls.getAddress().split(">");
						 for(int i = 0; i<adds.length; i++) {
							 if(i==0) {
								 address = dictionaryRepository.findByNameAndTypeCodeAndParentId(adds[i], "ADDRESS", null);
								 if(address == null) {
									 break;
								 }
							 }else {
								 Dictionary parentAddress = address;
								 address = dictionaryRepository.findByNameAndTypeCodeAndParentId(adds[i], "ADDRESS", parentAddress.getId());
								 if(address == null) {
									 break;
								 }
							 }
						 }
					} catch (Exception e) {
					}
				}
				
			}
			
			
			// 初始密码取证件号码后六位
			String passWord = cardNum;
        	// For example, an 18-character number gives its last six characters as the password; a
        	// number of six characters or fewer is used whole.
        	if (passWord.length() > 6) {
        		passWord = passWord.substring(passWord.length() - 6, passWord.length());
        	}

	       
	        
			User u = new User();
			u.setPassWord(passWord);
			u.setName(xls.getUserName());
			u.setFullNameSpelling(xls.getFullNameSpelling());
			u.setNameSpelling(xls.getNameSpelling());
			u.setCertificateType(certificateType);
			u.setCertificateNumberEnc(xls.getCertificateNumber());
			if(gender!=null) {
				u.setGender(gender);
			}
			if(country!=null) {
				u.setCountry(country);
			}
			if(nation!=null) {
				u.setNation(nation);
			}
			if(address!=null) {
				u.setAddress(address);
			}
			// Activation is true only when the column equals the activated literal, compared
			// ignoring case; any other text, including a blank, leaves the person not activated.
			u.setActivation("激活".equalsIgnoreCase(xls.getActivation()));
			user = userRepository.createUser(u);
	    }else {
	    	if (!user.getName().equals(xls.getUserName())) {
				throw new GoaValidateException("与已有人员信息的姓名不一致");
			}
	    }
		
		return user;
	}

	/**
	 * Validates the required columns and the account-name length and rejects an account name that
	 * already exists. It then resolves the identity type and the organization, creating missing
	 * organizations along a name path. Finally it stores the account with a snapshot of the
	 * person's fields, its main administrative link and the identity type's initial groups.
	 */
	@Transactional
	public void addAccountExcel(AccountXls xls, User user, Map<String, IdentityType> mapCodeIdentityType,Map<String,Organization>  mapCodeOrganization,Organization rootOrganization) {
		if (StringUtils.isBlank(xls.getCertificateNumber())) {
			throw new GoaValidateException("证件号码不能为空");
		}
		
		if (StringUtils.isBlank(xls.getAccountName())) {
			throw new GoaValidateException("账号不能为空");
		}
		
		if (StringUtils.isBlank(xls.getOrganization())) {
			throw new GoaValidateException("组织机构不能为空");
		}
		
		if (StringUtils.isBlank(xls.getIdentityType())) {
			throw new GoaValidateException("身份不能为空");
		}
		
		if (StringUtils.isBlank(xls.getActivation())) {
			throw new GoaValidateException("是否激活不能为空");
		}
		
		if (StringUtils.isBlank(xls.getState())) {
			throw new GoaValidateException("状态不能为空");
		}
		
		if (StringUtils.isBlank(xls.getAccountExpiryDate())) {
			throw new GoaValidateException("有效期不能为空");
		}
		
		if (StringUtils.isBlank(xls.getIsDataCenter())) {
			throw new GoaValidateException("数据来源不能为空");
		}
		
		filedVerifyService.verify("accountLengthVerify", xls.getAccountName());
		
		// The account name must not exist anywhere yet. When the same name appears twice in one
		// file, the first row creates the account and the second fails here.
		Account account = accountRepository.findByAccountName(xls.getAccountName());
		if (account!=null) {
			throw new GoaSystemException("账号已经存在");
		}
		
		IdentityType identityType = null;
		// "code/name" is resolved by code through the preloaded map; plain text is resolved by
		// name. Every failure in the name lookup is reported as the same generic identity type
		// error.
		if(xls.getIdentityType().contains("/")) {
			String[] identityType1 = xls.getIdentityType().split("/");
			identityType = mapCodeIdentityType.get(identityType1[0]);
			if (identityType == null) {
				throw new GoaValidateException("身份类型错误");
			}
		}else {
			try {
				identityType = identityTypeRepository.findByName(xls.getIdentityType());
				if (identityType == null) {
					throw new GoaValidateException("身份类型不存在");
				}
			} catch (Exception e) {
				throw new GoaValidateException("身份类型错误");
			}
		}
		
		Organization organization = null;
		// "code/name" is resolved through the preloaded map, and a miss leaves null, which is
		// reported below. Otherwise the text is a ">" path walked level by level, and missing
		// levels are created: the top level with type dictionary 10000, lower levels with type
		// 10002 under their parent and the administrative root. For example, "A>B" with A present
		// and B absent creates B under A. Any exception during the walk becomes an organization
		// error.
		if(xls.getOrganization().contains("/")) {
			String[] organization1 = xls.getOrganization().split("/");
			organization = mapCodeOrganization.get(organization1[0]);
		} else {
			String[] organizations = xls.getOrganization().split(">");
			 try {
			Organization parentOrg = null;
			 for(int i = 0; i<organizations.length; i++ ) {
				 
				 if(i==0) {
					organization =  organizationRepository.findByName(organizations[0], null);
					 if(organization == null) {
						 organization = new Organization();
						 organization.setCode(organizationService.getOrgCode());
						 organization.setName(organizations[i]);
						 organization.setType(new Dictionary("10000"));
						 organization.setIsDataCenter(false);
						 organizationService.createOrganization(organization, null);
					} 
					parentOrg = organization;
				 }else {
					 organization = organizationRepository.findByName(organizations[i], parentOrg.getId());
					 if(organization == null) {
						 organization = new Organization();
						 organization.setCode(organizationService.getOrgCode());
						 organization.setName(organizations[i]);
						 organization.setType(new Dictionary("10002"));
						 organization.setIsRootOrganization(false);
						 organization.setRootOrganizationId(OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID);
						 organization.setParentOrganization(parentOrg);
						 organization.setIsDataCenter(false);
						 organizationService.createOrganization(organization, null);
					 }
					 parentOrg = organization;
				 }
				
			 }
			 }catch (Exception e) {
					throw new GoaValidateException("组织机构错误");
				}
		}
		
		if (organization==null) {
			throw new GoaValidateException("组织机构错误");
		}
		
		// The resolved organization must belong to the administrative root. Organizations created
		// by this row before the check fails are removed only when the transaction rolls back.
		String rootOrganizationId = organization.getRootOrganizationId();
		if(!OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID.equals(rootOrganizationId)) {
			throw new GoaValidateException("组织机构必须为行政组织机构");
		}
		
		account = new Account();
		account.setUser(user);
		account.setAccountName(xls.getAccountName());
		account.setIdentityType(identityType);
		account.setOrganization(organization);
		
		// The long-term-valid literal leaves the expiry date null. Any other text must parse as
		// yyyy/MM/dd, and because parsing is lenient, a month of 13 rolls into the next year.
		if(!"长期有效".equals(xls.getAccountExpiryDate())) {
			try {
				account.setAccountExpiryDate(new SimpleDateFormat("yyyy/MM/dd").parse(xls.getAccountExpiryDate()));
			} catch (ParseException e) {
				throw new GoaValidateException("日期格式不正确,正确格式：yyyy/MM/dd");
			}
		}
		
		// In the "CODE/label" form the code part must be an AccountState constant name; valueOf
		// throws IllegalArgumentException for anything else. Plain text is mapped through
		// AccountState.getCode.
		if(xls.getState().contains("/")) {
			String[] state1 = xls.getState().split("/");
			account.setState(AccountState.valueOf(state1[0]));
		}else {
			account.setState(AccountState.getCode(xls.getState()));
		}
		
		account.setIsDataCenter("数据导入".equalsIgnoreCase(xls.getIsDataCenter()));
		// Activation follows the person's stored flag whenever it is non-null and falls back to
		// the activation column only when that flag is null. For a person created by this row,
		// addUserExcel has already set the flag from the same column.
		account.setActivation(user.getActivation()==null?"激活".equalsIgnoreCase(xls.getActivation()):user.getActivation());
		
		// 该人员已有激活账号时，新账号自动激活
		if (multipleAccountCreateAutoActivationEnabled) {
			List<Account> accounts = accountRepository.listAccount(user.getId());
			for (Account a : accounts) {
				if (a.getActivation()) {
					account.setActivation(true);
					break;
				}
			}
		}
		account.setUserUid(user.getUid());
		account.setUserName(user.getName());
		account.setCertificateNumberEnc(user.getCertificateNumberRaw());
		account.setCertificateType(user.getCertificateType());
		account.setGender(user.getGender());
		account.setNation(user.getNation());
		account.setCountry(user.getCountry());
		account.setAddress(user.getAddress());
		account.setPhoneNumber(user.getPhoneNumber());
		account.setEmail(user.getEmail());
		account.setBirthday(user.getBirthday());
		accountRepository.createAccount(account);
		
		// Only the main link (flag 1) is created here; the import adds no part-time organizations
		// and no labels.
		accountOrganizationService.addAccountOrganization(rootOrganization, account, organization, 1);
		
		List<IdentityTypeGroupInitial> identityTypeGroupInitials = identityTypeGroupInitialRepository.getListByIdentityTypeId(identityType.getId());
		if(identityTypeGroupInitials!=null && identityTypeGroupInitials.size()>0) {
			for(IdentityTypeGroupInitial identityTypeGroupInitial:identityTypeGroupInitials) {
				Group group = identityTypeGroupInitial.getGroup();
				accountGroupService.addAccountGroup(account, group);
			}
		}
		
	}

	/**
	 * Fetches one page of matching accounts, converts each row to AccountExport and hands the list
	 * to the shared ExportExcel; if more pages exist, it then recurses for the next page. The
	 * recursive call goes through this rather than the proxy, so later pages run in the same
	 * executor thread one after another. The latch is counted down once per page, after all later
	 * pages have finished; for three pages it drops by three, innermost first. A page with no
	 * content throws before counting down.
	 */
	@Async("asyncServiceExecutor")
	public Future<String> exportGroupRoleExcelByPage(ExportExcel excel, Map<String, Object> querys, int pageIndex, CountDownLatch latch) {
		PageModel<Map> pageModel = accountRepository.exportAccountPage(pageIndex, accountExportExcelPageSize, querys);

		if (!pageModel.hasContent()) {
			throw new GoaValidateException("未查询到数据");
		}

		List<AccountExport> accounts = Lists.newArrayList();
		accounts = pageModel.getItems().stream().map(map -> AccountExport.convertMap(map)).collect(Collectors.toList());

		excel.setDataList(accounts);

		if (pageModel.hasNext()) {
			System.out.println("++++++++++++++++++++++++" + pageIndex + "+++++++++++++++++++++++++++");
			exportGroupRoleExcelByPage(excel, querys, pageModel.getPageIndex() + 1, latch);
		}
		latch.countDown();

		return new AsyncResult<String>("true");
	}

	/**
	 * Sets the locked flag and saves the account. Unlike accountUnLock, it publishes no event.
	 */
	@Transactional
	public boolean accountLock(String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		}
		Account account = accountRepository.findByKey(Account.class, id);
		if(account==null) {
			throw new GoaValidateException("账户不存在");
		}
		account.setAccountLocked(true);
		accountRepository.updateAccount(account);
		return true;
	}
	
	/**
	 * Clears the locked flag, saves the account and then publishes AccountLockedChangeEvent with
	 * the account and null as its second argument.
	 */
	@Transactional
	public boolean accountUnLock(String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		}
		Account account = accountRepository.findByKey(Account.class, id);
		if(account==null) {
			throw new GoaValidateException("账户不存在");
		}
		account.setAccountLocked(false);
        accountRepository.updateAccount(account);
        applicationEventPublisher.publishEvent(new AccountLockedChangeEvent(account,null));
		return true;
	}
	
	
	/**
	 * Unlocks the ids in order within one transaction; the first failure stops the loop and rolls
	 * back those already done.
	 */
	@Transactional
	public void accountUnLockBatch(List<String> ids) {
		if (ids!=null && ids.size()>0) {
			for(String id:ids) {
				accountUnLock(id);
			}
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}
	
	/**
	 * Asks the remote lock-history client to unlock the account by name when that bean exists,
	 * then performs the local unlock, which also publishes the lock change event. The remote call
	 * happens before the local flag is cleared.
	 */
	@Transactional
	public boolean accountUnLockWithRemote(String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("账户Id不能为空");
		}
		Account account = accountRepository.findByKey(Account.class, id);
		if(account==null) {
			throw new GoaValidateException("账户不存在");
		}
		if(accountLockHistoryRemoteClient != null) {
			accountLockHistoryRemoteClient.unlockByAccountName(account.getAccountName());
		}
		return accountUnLock(id);
	}
	
	
	@Transactional
	public void accountUnLockBatchWithRemote(List<String> ids) {
		if (ids!=null && ids.size()>0) {
			for(String id:ids) {
				accountUnLockWithRemote(id);
			}
		}else {
			throw new GoaValidateException("账户Id不能为空");
		}
	}

	/**
	 * Re-points an account to another person. All properties of the stored account are copied into
	 * a new Account, the person is swapped, and the snapshot of that person's fields and
	 * activation flag is refreshed before the account is saved as an update.
	 */
	@Transactional
	public void realnameBind(String accountId, String userId) {
		
		User user = userRepository.findByKey(User.class, userId);
		
		Account account = accountRepository.findByKey(Account.class, accountId);
		 
		Account realnameAccount = new Account();
		BeanUtils.copyProperties(account, realnameAccount);
		realnameAccount.setUser(user);
		
		realnameAccount.setActivation(user.getActivation());
		
		realnameAccount.setUserUid(user.getUid());
		realnameAccount.setUserName(user.getName());
		realnameAccount.setCertificateNumberEnc(user.getCertificateNumberRaw());
		realnameAccount.setCertificateType(user.getCertificateType());
		realnameAccount.setGender(user.getGender());
		realnameAccount.setNation(user.getNation());
		realnameAccount.setCountry(user.getCountry());
		realnameAccount.setAddress(user.getAddress());
		realnameAccount.setPhoneNumber(user.getPhoneNumber());
		realnameAccount.setEmail(user.getEmail());
		realnameAccount.setBirthday(user.getBirthday());
		accountRepository.updateAccount(realnameAccount);
	}

	/**
	 * Partially updates the person who owns the account. It starts from the stored values and
	 * overlays each non-blank field of userModel; defaultAccountName is overlaid whenever it is
	 * not null, so an empty string clears it. It then rebuilds a model for every account of that
	 * person and passes both to updateUserAndAccounts. Each account is listed with its current id
	 * and state, so none is deleted and no state transition fires. The account rows are rewritten
	 * with the new snapshot, and their organization and group links are processed again.
	 */
	@Transactional
	public void updateUserByAccountId(String accountId,UserModel userModel) {
		Account account = accountRepository.findByKey(Account.class, accountId);
		User user = account.getUser();
		
		UserModel userModelNew = storedUserModel(user);
		
		if(StringUtils.isNotBlank(userModel.getName())) {
			userModelNew.setName(userModel.getName());
		}
		if(StringUtils.isNotBlank(userModel.getCertificateTypeId())) {
			userModelNew.setCertificateTypeId(userModel.getCertificateTypeId());
		}
		if(StringUtils.isNotBlank(userModel.getCertificateNumber())) {
			userModelNew.setCertificateNumber(userModel.getCertificateNumber());
		}
		if(StringUtils.isNotBlank(userModel.getPhoneNumber())) {
			userModelNew.setPhoneNumber(userModel.getPhoneNumber());
		}
		if(StringUtils.isNotBlank(userModel.getEmail())) {
			userModelNew.setEmail(userModel.getEmail());
		}
		if(StringUtils.isNotBlank(userModel.getGenderId())) {
			userModelNew.setGenderId(userModel.getGenderId());
		}
		if(StringUtils.isNotBlank(userModel.getNationId())) {
			userModelNew.setNationId(userModel.getNationId());
		}
		if(StringUtils.isNotBlank(userModel.getCountryId())) {
			userModelNew.setCountryId(userModel.getCountryId());
		}
		if(StringUtils.isNotBlank(userModel.getAddressId())) {
			userModelNew.setAddressId(userModel.getAddressId());
		}
		if(StringUtils.isNotBlank(userModel.getImageUrl())) {
			userModelNew.setImageUrl(userModel.getImageUrl());
		}
		if(userModel.getDefaultAccountName() != null) {
			userModelNew.setDefaultAccountName(userModel.getDefaultAccountName());
		}
		
		List<AccountModel> accountModels = new ArrayList<AccountModel>();
		List<Account> accounts = accountRepository.listAccount(user.getId());
		for (Account entry : accounts) {
			AccountModel accountModel = new AccountModel();
			accountModel.setUserId(user.getId());
			accountModel.setAccountName(entry.getAccountName());
			accountModel.setIdentityTypeId(entry.getIdentityType()==null?null:entry.getIdentityType().getId());
			accountModel.setOrganizationId(entry.getOrganization()==null?null:entry.getOrganization().getId());
			accountModel.setActivation(entry.getActivation());
			accountModel.setState(entry.getState().name());
			accountModel.setAccountExpiryDate(entry.getAccountExpiryDate());
			accountModel.setId(entry.getId());
			// An empty operate model makes batchAccountModel return the stored values, here used
			// only for the current part-time organization ids.
			AccountModel storedAccountModel = batchAccountModel(entry, new AccountOperateModel());
			accountModel.setPartTimeOrganizationIds(storedAccountModel.getPartTimeOrganizationIds());
			accountModel.setLabelIds(null);
			accountModel.setRoleIds(null);
			accountModels.add(accountModel);
			}
		UserAndAccountsModel userAndAccountsModel = new UserAndAccountsModel();
		userAndAccountsModel.setUserModel(userModelNew);
		userAndAccountsModel.setAccountModels(accountModels.toArray(new AccountModel[accountModels.size()]));
		
		updateUserAndAccounts(user.getId(), userAndAccountsModel);
	
	}
	
	/**
	 * The stats list passed in is empty, so only the categories returned by the query appear, and
	 * no zero-filled categories are added.
	 */
	public Map<String,List> statAccountByState() {
		List<String> stats = new ArrayList<String>();
		List<Map> accountStats = accountRepository.statAccountByState();
		return convertStatToMap(accountStats,stats);
	}
	
	public Map<String,List> statAccountByLocked() {
		List<String> stats = new ArrayList<String>();
		List<Map> accountStats = accountRepository.statAccountByLocked();
		return convertStatToMap(accountStats,stats);
	}
	
	public Map<String,List> statAccountByActivation() {
		List<String> stats = new ArrayList<String>();
		List<Map> accountStats = accountRepository.statAccountByActivation();
		return convertStatToMap(accountStats,stats);
	}
	
	public Map<String,List> statAccountByOrganization(Map<String, Object> querys) {
		List<String> stats = new ArrayList<String>();
		List<Map> accountStats = accountRepository.statAccountByOrganization(querys);
		return convertStatToMap(accountStats,stats);
	}
	
	public Map<String,List> statAccountByIdentityType(Map<String, Object> querys) {
		List<String> stats = new ArrayList<String>();
		List<Map> accountStats = accountRepository.statAccountByIdentityType(querys);
		return convertStatToMap(accountStats,stats);
	}
	
	/**
	 * Each requested day is a threshold, and its count is the sum of num over all rows whose day
	 * is at most that threshold. For example, with days "7" and "30" and rows (day 3, num 2) and
	 * (day 10, num 5), 7 gives 2 and 30 gives 7. No requested days gives empty axes.
	 */
	public Map<String,List> statAccountByAccountExpiryDate(Map<String, Object> querys){
		List<Map> accountStats = new ArrayList<Map>();
		List<String> stats = new ArrayList<String>();
		
		List<Map> dayStats=accountRepository.statAccountByAccountExpiryDate();
		String[] days = MapBeanUtils.getStringValues(querys, "day");
		if (days!=null && days.length>0) {
			for(String day:days) {
				Long num = 0L;
				for(Map dayStat:dayStats) {
					if (Integer.valueOf(day)>=Integer.valueOf(dayStat.get("day").toString())) {
						num += Long.valueOf(dayStat.get("num").toString());
					}
				}
				
				Map accountStat = new HashMap<>();
				accountStat.put("stat", day);
				accountStat.put("num", num);
				accountStats.add(accountStat);
			}
			
		}
		return convertStatToMap(accountStats,stats);
	}
	
	/**
	 * Sums num per stat value, keeping the order in which values first appear, and skips rows
	 * whose stat is null. Listed stats that never appear are then added with 0. For example, rows
	 * (A,2), (B,1), (A,3) give xAsia [A, B] and yAsia [5, 1]. The two lists stay aligned by
	 * position.
	 */
	private Map<String,List> convertStatToMap(List<Map> resultStats,List<String> stats){
		Map<String,List> map = new HashMap<String, List>();
		Map<String,Long> groupStats = new LinkedHashMap<String, Long>();
		if(resultStats!=null) {
			for(Map resultStat:resultStats) {
				if (resultStat.get("stat")!=null) {
					if(groupStats.containsKey(String.valueOf(resultStat.get("stat")))) {
						groupStats.put(String.valueOf(resultStat.get("stat")), groupStats.get(String.valueOf(resultStat.get("stat"))) + Long.valueOf(resultStat.get("num").toString()));
					}else {
						groupStats.put(String.valueOf(resultStat.get("stat")), Long.valueOf(resultStat.get("num").toString()));
					}
				}
			}
		}
		for(String stat:stats) {
			if(!groupStats.containsKey(stat)) {
				groupStats.put(stat, 0L);
			}
		}
		map.put("xAsia", new ArrayList<String>(groupStats.keySet()));
		map.put("yAsia", new ArrayList<Long>(groupStats.values()));
		return map;
	}
	
	/**
	 * 根据条件更新账号
	 * @param model
	 */
	public void updateBatch(AccountOperateModel model) {
		if(StringUtils.isBlank(model.getAccountIds())) {
			throw new GoaValidateException("账号Ids不能为空");
		}
		String [] accountIds= model.getAccountIds().split(",");
		for(String accountId:accountIds) {
			Account account = accountRepository.findByKey(Account.class, accountId);
			if (account!=null) {
				UserAndAccountsModel userAndAccountsModel = new UserAndAccountsModel();
				
				List<AccountModel> accountModels = new ArrayList<AccountModel>();
				for (Account entry : accountRepository.listAccount(account.getUser().getId())) {
					accountModels.add(batchAccountModel(entry, entry.getId().equals(accountId) ? model : new AccountOperateModel()));
				}
				
				
				UserModel userModel = storedUserModel(account.getUser());
				// storedUserModel fills the certificate number from getCertificateNumberRaw; this
				// line replaces it with getCertificateNumber.
				userModel.setCertificateNumber(account.getUser().getCertificateNumber());
				
				if (StringUtils.isNotBlank(model.getGenderId())) {
					userModel.setGenderId(model.getGenderId());
				}
				
				if (StringUtils.isNotBlank(model.getNationId())) {
					userModel.setNationId(model.getNationId());
				}
				
				if (StringUtils.isNotBlank(model.getCountryId())) {
					userModel.setCountryId(model.getCountryId());
				}
				
				if (StringUtils.isNotBlank(model.getCountryId())) {
					userModel.setCountryId(model.getCountryId());
				}
				
				
				userAndAccountsModel.setAccountModels(accountModels.toArray(new AccountModel[accountModels.size()]));
				userAndAccountsModel.setUserModel(userModel);
				updateUserAndAccounts(account.getUser().getId(), userAndAccountsModel);
			}
		}
	
	}
	
	/**
	 * 以人员当前的值构造人员模型
	 * @param user
	 */
	private UserModel storedUserModel(User user) {
		UserModel userModelNew = new UserModel();
		userModelNew.setUid(user.getUid());
		userModelNew.setPassWord(user.getPassWord());
		userModelNew.setName(user.getName());
		userModelNew.setFullNameSpelling(user.getFullNameSpelling());
		userModelNew.setNameSpelling(user.getNameSpelling());
		userModelNew.setCertificateTypeId(user.getCertificateType()==null?null:user.getCertificateType().getId());
		userModelNew.setCertificateNumber(user.getCertificateNumberRaw());
		userModelNew.setGenderId(user.getGender()==null?null:user.getGender().getId());
		userModelNew.setNationId(user.getNation()==null?null:user.getNation().getId());
		userModelNew.setCountryId(user.getCountry()==null?null:user.getCountry().getId());
		userModelNew.setAddressId(user.getAddress()==null?null:user.getAddress().getId());
		userModelNew.setPhoneNumber(user.getPhoneNumber());
		userModelNew.setEmail(user.getEmail());
		userModelNew.setImageUrl(user.getImageUrl());
		userModelNew.setDefaultAccountName(user.getDefaultAccountName());
		userModelNew.setActivation(user.getActivation());
		userModelNew.setCompleted(user.getCompleted());
		userModelNew.setPasswordState(user.getPasswordState());
		userModelNew.setPasswordStatus(user.getPasswordStatus());
		return userModelNew;
	}
	
	/**
	 * Builds one account model from the stored account, taking identity type, organization,
	 * part-time organizations and labels from the operate model when given and from the stored
	 * data otherwise. Stored part-time ids come from rows with flag 0 and pass through a HashSet,
	 * so duplicates collapse and their joined order is unspecified. Id, state, activation and
	 * expiry date always come from the stored account.
	 */
	private AccountModel batchAccountModel(Account account, AccountOperateModel model) {
		AccountModel accountModel = new AccountModel();
		accountModel.setId(account.getId());
		accountModel.setUserId(account.getUser().getId());
		accountModel.setAccountName(account.getAccountName());
		accountModel.setState(account.getState().name());
		accountModel.setActivation(account.getActivation());
		accountModel.setAccountExpiryDate(account.getAccountExpiryDate());
		
		if (StringUtils.isNotBlank(model.getIdentityTypeId())) {
			accountModel.setIdentityTypeId(model.getIdentityTypeId());
		}else {
			accountModel.setIdentityTypeId(account.getIdentityType().getId());
		}
		
		if (StringUtils.isNotBlank(model.getOrganizationId())) {
			accountModel.setOrganizationId(model.getOrganizationId());
		}else {
			accountModel.setOrganizationId(account.getOrganization().getId());
		}
		
		if (StringUtils.isNotBlank(model.getPartTimeOrganizationIds())) {
			accountModel.setPartTimeOrganizationIds(model.getPartTimeOrganizationIds());
		}else {
			Set<String> partTimeOrgs= new HashSet<>();
			Map<String, Object> querys = new HashMap<>();
			querys.put("accountId", account.getId());
			querys.put("mainOrg", "0");
			List<Map> partTimeOrganizationList = accountOrganizationRepository.getAccountOrganizationList(querys);
			for(Map map:partTimeOrganizationList) {
				partTimeOrgs.add(String.valueOf(map.get("organizationId")));
			}
			accountModel.setPartTimeOrganizationIds(String.join(",", partTimeOrgs));
		}

		if (model.getLabelIds()!=null && model.getLabelIds().length>0) {
			accountModel.setLabelIds(model.getLabelIds());
		}else {
			Set<String> labels= new HashSet<>();
			List<AccountLabel> accountLabelList = accountLabelRepository.getAccountLabelList(account.getId());
			for(AccountLabel accountLabel:accountLabelList) {
				labels.add(accountLabel.getLabel().getId());
			}
			accountModel.setLabelIds(labels.toArray(new String[labels.size()]));
		}
		return accountModel;
	}
	

	/**
	 * Runs one operation row through the proxy. It returns the row with the exception message on
	 * failure and null on success; the inner catch already handles every GoaBaseException from
	 * that call.
	 */
	public AccountOperateXls importAccountOperateExcel(AccountOperateXls xls) {
		try {
			try {
				accountService.importAccountOperateFuncation(xls);
			} catch (GoaBaseException e) {
				xls.setErrorMsg(e.getMessage());
				return xls;
			}
		} catch (GoaBaseException e) {
			if (StringUtils.isBlank(xls.getErrorMsg())) {
				xls.setErrorMsg(e.getMessage());
				return xls;
			}
		}
		return null;
	}
	
	@Transactional
	public void importAccountOperateFuncation(AccountOperateXls xls) {
		if (StringUtils.isBlank(xls.getAccountName())) {
			throw new GoaValidateException("账号信息未填写");
		}
		
		if (StringUtils.isBlank(xls.getOperateType())) {
			throw new GoaValidateException("操作类型信息未填写");
		}
		
		if (StringUtils.isBlank(xls.getValue())) {
			throw new GoaValidateException("操作值信息未填写");
		}
		
		Account account = accountRepository.findByAccountName(xls.getAccountName());
		if (account==null) {
			throw new GoaValidateException("请核验账号名称");
		}
		
		User  user = account.getUser();
		
		switch (xls.getOperateType()) {
		// Expiry date: the long-term-valid literal clears the date, and any other value must parse
		// as yyyy/MM/dd; a null parse result is reported as a date format error.
		case "设置有效期":
			try {
				Date date = null;
				if(!"长期有效".equals(xls.getValue())) {
					date = DateUtils.parseDate(xls.getValue(), "yyyy/MM/dd");
					if (date==null) {
						throw new GoaValidateException("请核验日期格式");
					}
				}
				accountRepository.editAccountExpiryDate(account.getId(), date);
			} catch (Exception e) {
				throw new GoaValidateException(e.getMessage());
			}
			break;
		// Activation: only the activated and not-activated literals are accepted; anything else is
		// rejected with a message naming both.
		case "设置激活状态":
			try {
				boolean activation = false;
				if ("激活".equals(xls.getValue())) {
					activation = true;
				}else if("未激活".equals(xls.getValue())) {
					activation = false;
				}else {
					throw new GoaValidateException("操作值为“激活”，“未激活”");
				}
				accountRepository.editActivation(account.getId(), activation);
			} catch (Exception e) {
				throw new GoaValidateException(e.getMessage());
			}
			break;
		// Unlock: the value must repeat the unlock literal. The account is then unlocked remotely,
		// when a client exists, and locally.
		case "解锁":
			try {
				if (!"解锁".equals(xls.getValue())) {
					throw new GoaValidateException("操作值为“解锁”");
				}
				accountUnLockWithRemote(account.getId());
			} catch (Exception e) {
				throw new GoaValidateException(e.getMessage());
			}
			break;
		// State change: the normal literal unfreezes only FREEZE accounts, and the written-off
		// literal writes off any account not already written off. Any other value must be "<freeze
		// literal>,<start>~<end>" with yyyy/MM/dd dates and is accepted only for NORMAL accounts.
		case "变更账号状态":
			try {
				if ("正常".equals(xls.getValue())) {
					if(AccountState.FREEZE.name().equals(account.getState().name())) {
						accountUnFreeze(account.getId());
					}else {
						throw new GoaSystemException("账号已"+account.getState().getValue()+",不可操作");
					}
				}else if("注销".equals(xls.getValue())){
					if(AccountState.WRITTENOFF.name().equals(account.getState().name())) {
						throw new GoaSystemException("账号已"+account.getState().getValue()+",不可操作");
					}
					accountRepository.editState(account.getId(), AccountState.WRITTENOFF.name(), "");
				}else {
					String[] split = xls.getValue().split(",");
					if (split!=null && split.length==2) {
						if ("冻结".equals(split[0])) {
							String[] freezeTime = split[1].split("~");
							if (freezeTime!=null && freezeTime.length==2) {
								if(AccountState.NORMAL.name().equals(account.getState().name())) {
									if (StringUtils.isBlank(freezeTime[0]) || StringUtils.isBlank(freezeTime[1])) {
										throw new GoaValidateException("操作值格式错误");
									}
									Date startDate = DateUtils.parseDate(freezeTime[0], "yyyy/MM/dd");
									Date endDate = DateUtils.parseDate(freezeTime[1], "yyyy/MM/dd");
									// Today at midnight is obtained by formatting the current time
									// and parsing it back. An end date equal to today passes, and
									// a start date in the past is allowed.
									Date nowDate = DateUtils.parseDate(DateUtils.toString(new Date(), "yyyy/MM/dd"), "yyyy/MM/dd");
									if (endDate.before(startDate) || endDate.before(nowDate)) {
										throw new GoaValidateException("操作值时间范围错误");
									}
									AccountFreezeModel accountFreezeModel = new AccountFreezeModel();
									accountFreezeModel.setReasonType("FREEZE");
									accountFreezeModel.setReason("账号批量操作状态变更");
									accountFreezeModel.setIsForever(false);
									// The dates are converted with DateUtils.getReqDate before
									// accountFreeze, which then sets FREEZE only if the current
									// time lies inside the window.
									accountFreezeModel.setFreezeStartTime(DateUtils.getReqDate(startDate));
									accountFreezeModel.setFreezeEndTime(DateUtils.getReqDate(endDate));
									accountFreeze(account.getId(), accountFreezeModel, "");
								}else {
									throw new GoaSystemException("账号已"+account.getState().getValue()+",不可操作");
								}
							}else {
								throw new GoaValidateException("操作值格式错误");
							}
						}else {
							throw new GoaValidateException("操作值格式错误");
						}
					}else {
						throw new GoaValidateException("操作值格式错误");
					}
				}
			} catch (Exception e) {
				throw new GoaValidateException(e.getMessage());
			}
			break;
		// Phone: the value must pass the phone format check, and it is applied through
		// updateUserByAccountId, which rewrites every account of the owning person.
		case "变更预留手机":
			if(!VerifyUtils.verifyPhone(xls.getValue())) {
				throw new GoaValidateException("预留手机格式错误");
			}
			
			try {
				UserModel userModel  = new UserModel();
				userModel.setPhoneNumber(xls.getValue());
				updateUserByAccountId(account.getId(), userModel );
			} catch (Exception e) {
				throw new GoaValidateException(e.getMessage());
			}
			break;
		case "变更预留邮箱":
			if(!VerifyUtils.verifyEmail(xls.getValue())) {
				throw new GoaValidateException("预留邮箱格式错误");
			}
			
			try {
				UserModel userModel  = new UserModel();
				userModel.setEmail(xls.getValue());
				updateUserByAccountId(account.getId(), userModel );
			} catch (Exception e) {
				throw new GoaValidateException(e.getMessage());
			}
			break;
		// Identity type: "code/name" must match both the code and the exact name, while plain text
		// is resolved by name. Only the account's identity type field is updated; the old and new
		// types' initial groups are not revoked or granted here, unlike in createOrUpdateAccounts.
		case "变更账号身份":
			try {
				IdentityType identityType = null;
				if(xls.getValue().contains("/")) {
					String[] split= xls.getValue().split("/");
					identityType = identityTypeRepository.findByCode(split[0]);
					if (identityType == null) {
						throw new GoaValidateException("身份代码不存在");
					}
					if (!identityType.getName().equals(split[1])) {
						throw new GoaValidateException("身份代码和身份名称不匹配");
					}
				}else {
					try {
						identityType = identityTypeRepository.findByName(xls.getValue());
						if (identityType == null) {
							throw new GoaValidateException("身份名称不存在");
						}
					} catch (Exception e) {
						throw new GoaValidateException("身份名称错误");
					}
				}
				
				account.setIdentityType(identityType);
				accountRepository.updateAccount(account);
			} catch (Exception e) {
				throw new GoaValidateException(e.getMessage());
			}
			break;
		// Main organization: "code/name" must match both parts, and a ">" path is walked with
		// missing levels created, as in addAccountExcel. Only the account's organization field is
		// updated; the main-organization link rows kept by AccountOrganizationService stay as
		// stored.
		case "变更行政机构":
			try {
				Organization organization = null;
				if(xls.getValue().contains("/")) {
					String[] split= xls.getValue().split("/");
					organization = organizationRepository.findByCode(split[0]);
					if (organization == null) {
						throw new GoaValidateException("行政机构代码不存在");
					}
					if (!organization.getName().equals(split[1])) {
						throw new GoaValidateException("行政机构代码和行政机构名称不匹配");
					}
				}else {
					
					String[] organizations = xls.getValue().split(">");
					if (organizations!=null && organizations.length>0) {
						try {
							Organization parentOrg = null;
							for(int i = 0; i<organizations.length; i++ ) {
								if(i==0) {
									organization = organizationRepository.findByName(organizations[0], null);
									if(organization == null) {
										organization = new Organization();
										organization.setCode(organizationService.getOrgCode());
										organization.setName(organizations[i]);
										organization.setType(new Dictionary("10000"));
										organization.setIsDataCenter(false);
										organizationService.createOrganization(organization, null);
									} 
									parentOrg = organization;
								}else {
									organization = organizationRepository.findByName(organizations[i], parentOrg.getId());
									if(organization == null) {
										organization = new Organization();
										organization.setCode(organizationService.getOrgCode());
										organization.setName(organizations[i]);
										organization.setType(new Dictionary("10002"));
										organization.setIsRootOrganization(false);
										organization.setRootOrganizationId(OrganizationConstants.ADMINISTRATIVE_ROOT_ORGANIZATION_ID);
										organization.setParentOrganization(parentOrg);
										organization.setIsDataCenter(false);
										organizationService.createOrganization(organization, null);
									}
									parentOrg = organization;
								}
							}
						} catch (Exception e) {
							throw new GoaValidateException("行政机构名称错误");
						}
					}
				}
				
				account.setOrganization(organization);
				accountRepository.updateAccount(account);
				
			} catch (Exception e) {
				throw new GoaValidateException(e.getMessage());
			}
			
			break;
		// Overwrite part-time organizations: entries are comma-separated, and each is either
		// "code/name" or a ">" path of at least two segments, each of which must already exist;
		// nothing is created. The existing part-time links are deleted before the overlap check
		// with the main organization, and an overlap throws, so the rollback restores them.
		case "覆盖行政关联机构":
			try {
				String[] organizations = xls.getValue().split(",");
				// The full-width comma split runs only when splitting on the ASCII comma yields an
				// empty array.
				if (organizations==null|| organizations.length==0) {
					organizations = xls.getValue().split("，");
				}
				Set<String> orgIds = new HashSet<>();
				for(String str:organizations) {
					Organization organization = null;
					if(str.contains("/")) {
						String[] split= str.split("/");
						organization = organizationRepository.findByCode(split[0]);
						if (organization == null) {
							throw new GoaValidateException("行政关联机构代码不存在");
						}
						if (!organization.getName().equals(split[1])) {
							throw new GoaValidateException("行政关联机构代码和行政关联机构名称不匹配");
						}
					}else {
						String[] orgs = str.split(">");
						if (orgs!=null && orgs.length>1) {
							try {
								for(int i = 0; i<orgs.length; i++ ) {
									if(i==0) {
										organization = organizationRepository.findByName(orgs[0], null);
									}else {
										organization = organizationRepository.findByName(orgs[i], organization.getId());
									}
									if(organization == null) {
										throw new GoaValidateException("行政关联机构名称不存在");
									}
								}
							} catch (Exception e) {
								throw new GoaValidateException("行政关联机构名称错误");
							}
						}
					}
					orgIds.add(organization.getId());
				}
				accountOrganizationService.delAccountOrganizationByAccountAndMainOrg(account.getId(), 0);
				
				if(orgIds!=null && orgIds.size()>0 && orgIds.contains(account.getOrganization().getId())) {
					throw new GoaValidateException("行政关联机构和行政机构重复，请重新设置");
				}
				for (String orgId:orgIds) {
					Organization org = organizationRepository.findByKey(Organization.class, orgId);
					String rootOrgId = org.getRootOrganizationId();
					Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);
					accountOrganizationService.addAccountOrganization(rootOrg, account, org, 0);
				}
			} catch (Exception e) {
				throw new GoaValidateException(e.getMessage());
			}
			break;
		// Add part-time organizations: entries are resolved as in the overwrite case, existing
		// links are kept, and pairs already stored under the same root, account, organization and
		// flag 0 are skipped.
		case "新增行政关联机构":
			try {
				String[] organizations = xls.getValue().split(",");
				if (organizations==null|| organizations.length==0) {
					organizations = xls.getValue().split("，");
				}
				Set<String> orgIds = new HashSet<>();
				for(String str:organizations) {
					Organization organization = null;
					if(str.contains("/")) {
						String[] split= str.split("/");
						organization = organizationRepository.findByCode(split[0]);
						if (organization == null) {
							throw new GoaValidateException("行政关联机构代码不存在");
						}
						if (!organization.getName().equals(split[1])) {
							throw new GoaValidateException("行政关联机构代码和行政关联机构名称不匹配");
						}
					}else {
						String[] orgs = str.split(">");
						if (orgs!=null && orgs.length>1) {
							try {
								for(int i = 0; i<orgs.length; i++ ) {
									if(i==0) {
										organization = organizationRepository.findByName(orgs[0], null);
									}else {
										organization = organizationRepository.findByName(orgs[i], organization.getId());
									}
									if(organization == null) {
										throw new GoaValidateException("行政关联机构名称不存在");
									}
								}
							} catch (Exception e) {
								throw new GoaValidateException("行政关联机构名称错误");
							}
						}
					}
					orgIds.add(organization.getId());
				}
				
				if(orgIds!=null && orgIds.size()>0 && orgIds.contains(account.getOrganization().getId())) {
					throw new GoaValidateException("行政关联机构和行政机构重复，请重新设置");
				}
				for (String orgId:orgIds) {
					Organization org = organizationRepository.findByKey(Organization.class, orgId);
					String rootOrgId = org.getRootOrganizationId();
					
					Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);
					AccountOrganization accountOrganization = accountOrganizationRepository.findByCompositeKeys(rootOrgId, account.getId(), org.getId(), 0);
					if (accountOrganization==null) {
						accountOrganizationService.addAccountOrganization(rootOrg, account, org, 0);
					}
				}
			} catch (Exception e) {
				throw new GoaValidateException(e.getMessage());
			}
			break;
		// Overwrite labels: every entry is resolved by "code/name", with both parts required to
		// match, or by name; then all of the account's labels are removed and the resolved set is
		// attached.
		case "覆盖标签":
			try {
				String[] labels = xls.getValue().split(",");
				if (labels==null|| labels.length==0) {
					labels = xls.getValue().split("，");
				}
				Set<String> labelIds = new HashSet<>();
				for (String str:labels) {
					Label label = null;
					if (str.contains("/")) {
						String[] lab = str.split("/");
						label = labelRepository.findByCode(lab[0]);
						if (label==null) {
							throw new GoaValidateException("标签代码不存在");
						}
						if (!label.getName().equals(lab[1])) {
							throw new GoaValidateException("标签代码和标签名称不匹配");
						}
					}else {
						try {
							label = labelRepository.findByName(str);
							if (label==null) {
								throw new GoaValidateException("标签名称不存在");
							}
						} catch (Exception e) {
							throw new GoaValidateException("标签名称错误");
						}
					}
					labelIds.add(label.getId());
				}
				accountLabelService.delAccountLabelByAccount(account.getId());
				AccountLabelModel accountLabelModel = new AccountLabelModel();
				accountLabelModel.setAccountIds(new String[] {account.getId()});
				accountLabelModel.setLabelIds(labelIds.toArray(new String[labelIds.size()]));
				accountLabelService.createBatchAccountLabel(accountLabelModel);
				
			} catch (Exception e) {
				throw new GoaValidateException(e.getMessage());
			}
			break;
		// Add labels: entries are resolved the same way and attached in one batch without removing
		// the existing ones.
		case "新增标签":
			try {
				String[] labels = xls.getValue().split(",");
				if (labels==null|| labels.length==0) {
					labels = xls.getValue().split("，");
				}
				Set<String> labelIds = new HashSet<>();
				for (String str:labels) {
					Label label = null;
					if (str.contains("/")) {
						String[] lab = str.split("/");
						label = labelRepository.findByCode(lab[0]);
						if (label==null) {
							throw new GoaValidateException("标签代码不存在");
						}
						if (!label.getName().equals(lab[1])) {
							throw new GoaValidateException("标签代码和标签名称不匹配");
						}
					}else {
						try {
							label = labelRepository.findByName(str);
							if (label==null) {
								throw new GoaValidateException("标签名称不存在");
							}
						} catch (Exception e) {
							throw new GoaValidateException("标签名称错误");
						}
					}
					labelIds.add(label.getId());
				}
				AccountLabelModel accountLabelModel = new AccountLabelModel();
				accountLabelModel.setAccountIds(new String[] {account.getId()});
				accountLabelModel.setLabelIds(labelIds.toArray(new String[labelIds.size()]));
				accountLabelService.createBatchAccountLabel(accountLabelModel);
				
			} catch (Exception e) {
				throw new GoaValidateException(e.getMessage());
			}
			break;
		// Overwrite groups: all of the account's group memberships are removed, including those
		// granted as identity-type initial groups, and then each resolved group id is added.
		case "覆盖普通用户组":
			try {
				String[] groups = xls.getValue().split(",");
				if (groups==null|| groups.length==0) {
					groups = xls.getValue().split("，");
				}
				Set<String> groupIds = new HashSet<>();
				for (String str:groups) {
					Group group  = null;
					if (str.contains("/")) {
						String[] grp = str.split("/");
						group = groupRepository.selectByCode(grp[0]);
						if (group==null) {
							throw new GoaValidateException("用户组代码不存在");
						}
						if(!group.getName().equals(grp[1])) {
							throw new GoaValidateException("用户组代码和用户组名称不匹配");
						}
					}else {
						try {
							group = groupRepository.selectByName(str);
							if (group==null) {
								throw new GoaValidateException("用户组名称不存在");
							}
						} catch (Exception e) {
							throw new GoaValidateException("用户组名称错误");
						}
					}
					groupIds.add(group.getId());
				}
				accountGroupService.delAccountGroupByAccount(account.getId());
				for(String groupId:groupIds) {
					accountGroupService.addAccountGroup(account, new Group(groupId));
				}
			} catch (Exception e) {
				throw new GoaValidateException(e.getMessage());
			}
			break;
		// Add groups: each resolved group is added only when the account is not already a member
		// of it.
		case "新增普通用户组":
			try {
				String[] groups = xls.getValue().split(",");
				if (groups==null|| groups.length==0) {
					groups = xls.getValue().split("，");
				}
				Set<String> groupIds = new HashSet<>();
				for (String str:groups) {
					Group group  = null;
					if (str.contains("/")) {
						String[] grp = str.split("/");
						group = groupRepository.selectByCode(grp[0]);
						if (group==null) {
							throw new GoaValidateException("用户组代码不存在");
						}
						if(!group.getName().equals(grp[1])) {
							throw new GoaValidateException("用户组代码和用户组名称不匹配");
						}
					}else {
						try {
							group = groupRepository.selectByName(str);
							if (group==null) {
								throw new GoaValidateException("用户组名称不存在");
							}
						} catch (Exception e) {
							throw new GoaValidateException("用户组名称错误");
						}
					}
					groupIds.add(group.getId());
				}
				for(String groupId:groupIds) {
					AccountGroup accountGroup = accountGroupService.getAccountGroup(account.getId(), groupId);
					if (accountGroup==null) {
						accountGroupService.addAccountGroup(account, new Group(groupId));
					}
				}
			} catch (Exception e) {
				throw new GoaValidateException(e.getMessage());
			}
			break;
		// Password: the row's value is set as the password of the person who owns the account.
		case "修改密码":
			try {
				userService.updatePassword(user.getId(), xls.getValue());
			} catch (Exception e) {
				throw new GoaBaseException(e.getMessage());
			}
			break;
		case "修改姓名":
			try {
				UserModel userModel = new UserModel();
				userModel.setName(xls.getValue());
				updateUserByAccountId(account.getId(), userModel);
			} catch (Exception e) {
				throw new GoaBaseException(e.getMessage());
			}
			break;
		// Certificate number: the value must be "type/number". The type part is matched against
		// either the code or the name of the certificate type dictionary entries, and the first
		// match in the map's iteration order wins. A value without "/" makes split[1] throw, and
		// that exception's message is reported.
		case "修改证件号码":
			try {
				String[] split = xls.getValue().split("/");
				
				Dictionary dict = null;
				Map<String, Dictionary> certificateTypeMapCodeDict = dictionaryRepository.getCodeDictionaryMap("CERTIFICATE_TYPE");
				for(Dictionary dictionary:certificateTypeMapCodeDict.values()) {
					if(dictionary.getCode().equals(split[0]) || dictionary.getName().equals(split[0])) {
						dict = dictionary;
						break;
					}
				}
				if (dict == null) {
					throw new GoaValidateException("证件类型不存在");
				}
				
				UserModel userModel = new UserModel();
				userModel.setCertificateTypeId(dict.getId());
				userModel.setCertificateNumber(split[1]);
				updateUserByAccountId(account.getId(), userModel);
				
			} catch (Exception e) {
				throw new GoaValidateException(e.getMessage());
			}
			break;
		default:
			throw new GoaValidateException("操作类型不存在");
		}
	}
}
