/*
 * Implements the administrator operations for organizations and their personnel, each scoped to
 * what the current user may manage. Most public methods first call isAdmin, which requires a role
 * with the administrator role name. They then call one of the isMan* checks, which require the
 * target organization, or the account's link to it, to lie inside the user's managed set. That set
 * is rebuilt from the database on every call: the organizations assigned to the user in the
 * administrator group, plus their descendants or direct children depending on the variant. Only
 * after both checks do the methods read or change organizations, account–organization links and
 * group administrator assignments through the repositories and services below.
 * relateAccountOrganization is transactional and, when it removes accounts, calls the
 * transactional groupOrganizationAccountRelate, which publishes an event after relating.
 */
package com.mirario.goa.biz.application.service;

import com.google.common.collect.Maps;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountGroup;
import com.mirario.goa.account.domain.AccountOrganization;
import com.mirario.goa.account.dto.AccountXls;
import com.mirario.goa.account.repo.AccountFreezeRepository;
import com.mirario.goa.account.repo.AccountGroupRepository;
import com.mirario.goa.account.repo.AccountOrganizationRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.account.service.AccountOrganizationService;
import com.mirario.goa.biz.model.RoleModel;
import com.mirario.goa.biz.remote.vo.response.AuditManGrantedAccountRoleResponse;
import com.mirario.goa.biz.remote.vo.response.AuditRoleGrantedAccountRoleResponse;
import com.mirario.goa.biz.remote.vo.response.AuditRoleGrantedGroupRoleResponse;
import com.mirario.goa.biz.remote.vo.response.AuditRolegroupGrantedAccountRolegroupResponse;
import com.mirario.goa.biz.remote.vo.response.AuditRolegroupGrantedGroupRolegroupResponse;
import com.mirario.goa.biz.vo.response.data.AccountLoadByUserIdResponseData;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.rabbitmq.jobs.event.AccountCycleTaskAutoExecuteEvent;
import com.mirario.goa.common.transmit.user.UserContext;
import com.mirario.goa.common.utils.EncodeUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.dto.OrganizationXls;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.organization.service.OrganizationService;
import com.mirario.goa.organization.vo.request.OrganizationCreateRequest;
import com.mirario.goa.post.domain.GroupOrganizationAccount;
import com.mirario.goa.post.dto.GroupOrganizationAccountsRelateModel;
import com.mirario.goa.post.repo.GroupOrganizationAccountRepository;
import com.mirario.goa.post.service.GroupOrganizationAccountService;
import com.mirario.goa.system.domain.Config;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.repo.ConfigRepository;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.domain.UserFederation;
import com.mirario.goa.user.repo.SafetyRepository;
import com.mirario.goa.user.service.FederationService;
import com.mirario.goa.user.service.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 *  组织机构人员管理
 */
@Service
public class BizAdminOrganizationService {

	private static final Logger log = LoggerFactory.getLogger(BizAdminOrganizationService.class);

    /**
     * The group is looked up by this code only in relateAccountOrganization; every other lookup of
     * the administrator group goes through GROUP_NAME_ZZJGRYGL with selectByName.
     */
    public static final String GROUP_CODE_ZZJGRYGL = "zzjgrygl";
	public static final String GROUP_NAME_ZZJGRYGL = "组织机构人员管理岗位";

	/**
	 * Role checks in isAdmin and listManOrganizationModel compare the role's name with
	 * ROLE_NAME_ZZJGRYGLY, not its code with this constant.
	 */
	public static final String ROLE_CODE_ZZJGRYGLY = "zzjgrygly";
	public static final String ROLE_NAME_ZZJGRYGLY = "组织机构人员管理员";

	@Autowired
	private AccountRepository accountRepository;
	@Autowired
    private BizRoleService bizRoleService;

	@Autowired
    private OrganizationService organizationService;
	
	@Autowired
	private GroupRepository groupRepository;

	@Autowired
	private GroupOrganizationAccountRepository groupOrganizationAccountRepository;	
	
	@Autowired
	private OrganizationRepository organizationRepository;

	@Autowired
    private AccountGroupRepository accountGroupRepository;

	@Autowired
    private AccountOrganizationService accountOrganizationService;

	@Autowired
	private AccountOrganizationRepository accountOrganizationRepository;
	@Autowired
	private BizGrantAuditService bizGrantAuditService;

	@Autowired
    private AccountFreezeRepository accountFreezeRepository;

	@Autowired
	private SafetyRepository safetyRepository;

	@Autowired
	private UserService userService;

	@Autowired
	private FederationService federationService;

	@Autowired
    private AccountGroupService accountGroupService;

	@Autowired
    private GroupOrganizationAccountService groupOrganizationAccountService;

	@Autowired
    private DictionaryRepository dictionaryRepository;

    @Autowired
    private ConfigRepository configRepository;

    /**
     * Used by groupOrganizationAccountRelate to publish an AccountCycleTaskAutoExecuteEvent for
     * the group once its assignments have changed.
     */
    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * 当前用户是否有此应用的管理权限
     */
    public void isAdmin() {
    	log.debug("isAdmin begin");
    	
		// roleList throws if the current account is missing, has no user or is deleted, so those
		// cases surface here as their own exceptions rather than as the "not administrator" error.
		List<RoleModel> roleModels = roleList();
		boolean isAdmin = false;
		for(RoleModel roleModel : roleModels) {
			// The match is by exact display name; the loop stops at the first matching role.
			if(ROLE_NAME_ZZJGRYGLY.equals(roleModel.getName())) {
				isAdmin = true;
				break;
			}
		}
		// The method returns nothing, so callers treat the absence of this GoaBaseException as
		// permission granted.
		if(!isAdmin) {
			throw new GoaBaseException("当前用户不是" + BizAdminOrganizationService.ROLE_NAME_ZZJGRYGLY);
		}

    	log.debug("isAdmin end");
    }
    
	/**
	 * 当前角色所需要的账号的组织机构集合
	 * @return
	 */
	public List<Organization> listManOrganizationModel(){
		// isAdmin has already required a role with the administrator name, and the loop below
		// picks that role out of the same role list to read its application id and code.
		isAdmin();
		Account currAccount = accountRepository.findByAccountName(UserContext.getUsername());
		List<RoleModel> roleModels = roleList();
		RoleModel role = null;
		for(RoleModel roleModel : roleModels) {
			if(ROLE_NAME_ZZJGRYGLY.equals(roleModel.getName())) {
				role = roleModel;
				break;
			}
		}
		// A HashSet drops organizations that compare equal under Organization's equals and
		// hashCode, and the order of the returned list is not defined.
		Set<Organization> manOrganizationSet = new HashSet<>();
		// 角色的岗位
		List<String> groupIds = bizRoleService.loadGroupIdsByApplicationRole(role.getApplicationId(), role.getCode());
		// With no groups, a single placeholder id is used so the array passed to the query is
		// never empty.
		if(groupIds == null || groupIds.size() <= 0) {
            groupIds = new ArrayList<String>();
            groupIds.add("empty-list");
    	}
		// 岗位的组织机构、岗位的账号的组织机构集合
		Map<String, Object> querys = new HashMap<String, Object>();
		querys.put("accountId", currAccount.getId());
		querys.put("groupIds", groupIds.toArray(new String[]{}));
		querys.put("groupState", 1);
		List<GroupOrganizationAccount> groupOrganizationAccounts = this.groupOrganizationAccountRepository.getGroupOrganizationAccountList(querys);
		for (GroupOrganizationAccount groupOrganizationAccount : groupOrganizationAccounts) {
			manOrganizationSet.add(groupOrganizationAccount.getOrganization());
		}
		// 岗位的账号的组织机构集合
		querys = new HashMap<String, Object>();
		querys.put("accountId", currAccount.getId());
		querys.put("groupIds", groupIds.toArray(new String[]{}));
		querys.put("groupState", 1);
		List<AccountGroup> accountGroupList = accountGroupRepository.getAccountGroupList(querys);
		for (AccountGroup accountGroup : accountGroupList) {
			manOrganizationSet.add(accountGroup.getAccount().getOrganization());
		}
		// 角色的账号的组织机构集合
		List<String> accountIds = bizRoleService.loadAccountIdsByApplicationRole(role.getApplicationId(), role.getCode());
		if(accountIds == null || accountIds.size() <= 0) {
			accountIds = new ArrayList<String>();
			accountIds.add("empty-list");
    	}
		querys = new HashMap<String, Object>();
		querys.put("ids", StringUtils.join(accountIds.toArray(), ","));
		List<Account> accountList = accountRepository.getAccountList(querys);
		for (Account account : accountList) {
			manOrganizationSet.add(account.getOrganization());
		}
		List<Organization> manOrganizations = new ArrayList<Organization>(manOrganizationSet);
		return manOrganizations;
	}
    
	/**
	 * 账号的角色列表
	 * @return
	 */
    public List<RoleModel> roleList() {
		
		// The current account is resolved by the user name in UserContext; the three checks run in
		// order and each throws GoaBaseException with its own message.
		String accountName = UserContext.getUsername();
		Account account = accountRepository.findByAccountName(accountName);
		if(account == null) {
			throw new GoaBaseException("Account is not exist.");
		}
		if(account.getUser() == null) {
			throw new GoaBaseException("Account's user is not exist.");
		}
		if(account.isDeleted()) {
			throw new GoaBaseException("Account is deleted.");
		}
		// Roles come from bizRoleService for the account id; an account with no roles yields
		// whatever that call returns, and isAdmin then rejects it.
		List<RoleModel> roleModels = bizRoleService.loadByAccount(account.getId());
		return roleModels;
    }


    /**
     * 当前用户有此组织机构的管理权限
     * @param organizationId
     */
    public void isManOrganization(String organizationId) {
    	log.debug("isManOrganization begin");
    	
		// Existence and deletion are checked before scope, so a missing or deleted organization
		// gets a specific error instead of the scope message.
		Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
		if(organization == null) {
			throw new GoaBaseException("Organization is not exist.");
		}
		if(organization.isDeleted()) {
			throw new GoaBaseException("Organization is deleted.");
		}
		// manOrganizations repeats isAdmin and rebuilds the full managed set from the database on
		// every call; membership is a linear scan by id.
		List<Organization> list = manOrganizations();
		boolean isManOrganization = false;
		for(Organization org : list) {
			if(organizationId.equals(org.getId())) {
				isManOrganization = true;
				break;
			}
		}
		if(!isManOrganization) {
			throw new GoaBaseException("组织机构(" + organization.getName() + ")不是可管理的组织机构");
		}

    	log.debug("isManOrganization end");
    }
    /**
     * 当前用户有此组织机构的管理权限（直接子节点）
     * @param organizationId
     */
    public void isManOrganizationDirectSub(String organizationId) {
    	log.debug("isManOrganizationDirectSub begin");
    	
		// Same checks as isManOrganization, but scope is tested against manOrganizationsDirectSub.
		Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
		if(organization == null) {
			throw new GoaBaseException("Organization is not exist.");
		}
		if(organization.isDeleted()) {
			throw new GoaBaseException("Organization is deleted.");
		}
		// That list holds only the direct children of assigned organizations, so an assigned
		// organization itself fails this check unless it is also a child of another assigned one.
		List<Organization> list = manOrganizationsDirectSub();
		boolean isManOrganization = false;
		for(Organization org : list) {
			if(organizationId.equals(org.getId())) {
				isManOrganization = true;
				break;
			}
		}
		if(!isManOrganization) {
			throw new GoaBaseException("组织机构(" + organization.getName() + ")不是可管理的组织机构(直接子节点)");
		}

    	log.debug("isManOrganizationDirectSub end");
    }
    /**
     * 当前用户有此组织机构的管理权限（所有子节点）
     * @param organizationId
     */
    public void isManOrganizationAllSub(String organizationId) {
    	log.debug("isManOrganizationAllSub begin");
    	
		// Same checks as isManOrganization, but scope is tested against manOrganizationsAllSub.
		Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
		if(organization == null) {
			throw new GoaBaseException("Organization is not exist.");
		}
		if(organization.isDeleted()) {
			throw new GoaBaseException("Organization is deleted.");
		}
		// manOrganizationsAllSub holds descendants of assigned organizations but not the assigned
		// organizations themselves.
		List<Organization> list = manOrganizationsAllSub();
		boolean isManOrganization = false;
		for(Organization org : list) {
			if(organizationId.equals(org.getId())) {
				isManOrganization = true;
				break;
			}
		}
		if(!isManOrganization) {
			throw new GoaBaseException("组织机构(" + organization.getName() + ")不是可管理的组织机构(所有子节点)");
		}

    	log.debug("isManOrganizationAllSub end");
    }
    /**
     * 当前用户有此组织机构的管理权限（自身节点）
     * @param organizationId
     */
    public Boolean isManOrganizationSelf(String organizationId) {
    	log.debug("isManOrganizationSelf begin");
    	
		// Unlike its siblings, this check returns the result instead of throwing; only a missing
		// or deleted organization raises an exception here.
		Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
		if(organization == null) {
			throw new GoaBaseException("Organization is not exist.");
		}
		if(organization.isDeleted()) {
			throw new GoaBaseException("Organization is deleted.");
		}
		// The self list holds exactly the organizations assigned to the user, with no descendants.
		List<Organization> list = manOrganizationsSelf();
		boolean isManOrganization = false;
		for(Organization org : list) {
			if(organizationId.equals(org.getId())) {
				isManOrganization = true;
				break;
			}
		}

    	log.debug("isManOrganizationSelf end");
    	return isManOrganization;
    }
    
    /**
     * 当前用户的管理的组织机构
     * @return
     */
    public List<Organization> manOrganizations(){
    	log.debug("manOrganizations begin");
    	
		// 用户身份校验
		isAdmin();
		
		// 取组织机构人员管理岗的机构
		String accountName = UserContext.getUsername();

		// No null check is needed here for the account, because isAdmin, through roleList, has
		// already thrown if the account does not exist.
		Account account = accountRepository.findByAccountName(accountName);
		
		// If the administrator group is missing, every scoped operation fails with this exception.
		Group group = groupRepository.selectByName(GROUP_NAME_ZZJGRYGL);
		if(group == null) {
			throw new GoaBaseException(GROUP_NAME_ZZJGRYGL + "不存在");
		}
		
		Map<String, Object> querys = new HashMap<String, Object>();
		// Rows come back as raw maps; only the "organizationId" key is read from them.
		List<Map> manOrgList = groupOrganizationAccountRepository.getGroupOrganizationAccountByAccountIdGroupId(account.getId(), group.getId());
		log.debug("manOrganizations manOrgList, size is {}", manOrgList.size()); 
		
		// A LinkedHashSet keeps insertion order, so each assigned organization comes before its
		// descendants. Whether a loaded entity and a map-built copy of the same organization are
		// merged depends on Organization's equals.
		Set<Organization> manOrganizations = new LinkedHashSet<Organization>();
		for (Map manOrg : manOrgList) {
			String organizationId = MapBeanUtils.getString(manOrg, "organizationId");
			// Assignments whose organization can no longer be found are skipped rather than
			// failing the whole list.
			Organization organization = organizationRepository.find(Organization.class, organizationId);
			if (organization == null) {
				continue;
			}
			manOrganizations.add(organization);
			
			querys = Maps.newHashMap();
			// The state 0 filter plus parentIdAllSub asks the repository for every descendant of
			// the assigned organization, not just its children.
			querys.put("state", 0);
			querys.put("parentIdAllSub", organizationId);
			// 查下级所有子机构
			List<Map> subOrgList = organizationRepository.getOrganizationList(querys);
			log.debug("manOrganizations subOrgList of {}, size is {}", organizationId, subOrgList.size()); 
			for (Map subOrg : subOrgList) {
				// Descendants are turned into detached Organization objects built from the row
				// maps, not loaded entities.
				Organization manOrganization = convertMapToManOrganization(subOrg);
				manOrganizations.add(manOrganization);
			}
		}
		
		log.debug("manOrganizations end");
		return manOrganizations.stream().collect(Collectors.toList());
    }
    /**
     * 当前用户的管理的组织机构（直接子节点）
     * @return
     */
    public List<Organization> manOrganizationsDirectSub(){
    	log.debug("manOrganizationsDirectSub begin");
    	
		// 用户身份校验
		isAdmin();
		
		// 取组织机构人员管理岗的机构
		String accountName = UserContext.getUsername();

		Account account = accountRepository.findByAccountName(accountName);
		
		Group group = groupRepository.selectByName(GROUP_NAME_ZZJGRYGL);
		if(group == null) {
			throw new GoaBaseException(GROUP_NAME_ZZJGRYGL + "不存在");
		}
		
		Map<String, Object> querys = new HashMap<String, Object>();
		List<Map> manOrgList = groupOrganizationAccountRepository.getGroupOrganizationAccountByAccountIdGroupId(account.getId(), group.getId());
		log.debug("manOrganizationsDirectSub manOrgList, size is {}", manOrgList.size()); 
		
		Set<Organization> manOrganizations = new LinkedHashSet<Organization>();
		for (Map manOrg : manOrgList) {
			String organizationId = MapBeanUtils.getString(manOrg, "organizationId");
			// The organization is loaded only to skip stale assignments; unlike manOrganizations
			// it is not added to the result.
			Organization organization = organizationRepository.find(Organization.class, organizationId);
			if (organization == null) {
				continue;
			}
			
			querys = Maps.newHashMap();
			querys.put("state", 0);
			// parentOrganizationId restricts the query to the direct children of the assigned
			// organization.
			querys.put("parentOrganizationId", organizationId);
			// 查下级直接子机构
			List<Map> subOrgList = organizationRepository.getOrganizationList(querys);
			log.debug("manOrganizationsDirectSub subOrgList of {}, size is {}", organizationId, subOrgList.size()); 
			for (Map subOrg : subOrgList) {
				Organization manOrganization = convertMapToManOrganization(subOrg);
				manOrganizations.add(manOrganization);
			}
		}
		
		log.debug("manOrganizationsDirectSub end");
		return manOrganizations.stream().collect(Collectors.toList());
    }
    /**
     * 当前用户的管理的组织机构（所有子节点）
     * @return
     */
    public List<Organization> manOrganizationsAllSub(){
    	log.debug("manOrganizationsAllSub begin");
    	
		// 用户身份校验
		isAdmin();
		
		// 取组织机构人员管理岗的机构
		String accountName = UserContext.getUsername();

		Account account = accountRepository.findByAccountName(accountName);
		
		Group group = groupRepository.selectByName(GROUP_NAME_ZZJGRYGL);
		if(group == null) {
			throw new GoaBaseException(GROUP_NAME_ZZJGRYGL + "不存在");
		}
		
		Map<String, Object> querys = new HashMap<String, Object>();
		List<Map> manOrgList = groupOrganizationAccountRepository.getGroupOrganizationAccountByAccountIdGroupId(account.getId(), group.getId());
		log.debug("manOrganizationsAllSub manOrgList, size is {}", manOrgList.size()); 
		
		Set<Organization> manOrganizations = new LinkedHashSet<Organization>();
		for (Map manOrg : manOrgList) {
			String organizationId = MapBeanUtils.getString(manOrg, "organizationId");
			// As in manOrganizationsDirectSub, the assigned organization is only used as a guard
			// and is left out of the result.
			Organization organization = organizationRepository.find(Organization.class, organizationId);
			if (organization == null) {
				continue;
			}
			
			querys = Maps.newHashMap();
			querys.put("state", 0);
			// Same descendant query as manOrganizations, so this list equals that one minus the
			// assigned organizations themselves.
			querys.put("parentIdAllSub", organizationId);
			// 查下级所有子机构
			List<Map> subOrgList = organizationRepository.getOrganizationList(querys);
			log.debug("manOrganizationsAllSub subOrgList of {}, size is {}", organizationId, subOrgList.size()); 
			for (Map subOrg : subOrgList) {
				Organization manOrganization = convertMapToManOrganization(subOrg);
				manOrganizations.add(manOrganization);
			}
		}
		
		log.debug("manOrganizationsAllSub end");
		return manOrganizations.stream().collect(Collectors.toList());
    }
    /**
     * 当前用户的管理的组织机构（自身节点）
     * @return
     */
    public List<Organization> manOrganizationsSelf(){
    	log.debug("manOrganizationsSelf begin");
    	
		// 用户身份校验
		isAdmin();
		
		// 取组织机构人员管理岗的机构
		String accountName = UserContext.getUsername();

		Account account = accountRepository.findByAccountName(accountName);
		
		Group group = groupRepository.selectByName(GROUP_NAME_ZZJGRYGL);
		if(group == null) {
			throw new GoaBaseException(GROUP_NAME_ZZJGRYGL + "不存在");
		}
		
		Map<String, Object> querys = new HashMap<String, Object>();
		List<Map> manOrgList = groupOrganizationAccountRepository.getGroupOrganizationAccountByAccountIdGroupId(account.getId(), group.getId());
		log.debug("manOrganizationsSelf manOrgList, size is {}", manOrgList.size()); 
		
		Set<Organization> manOrganizations = new LinkedHashSet<Organization>();
		for (Map manOrg : manOrgList) {
			String organizationId = MapBeanUtils.getString(manOrg, "organizationId");
			// No sub-organization query is made here; the result is just the assigned
			// organizations that still exist.
			Organization organization = organizationRepository.find(Organization.class, organizationId);
			if (organization == null) {
				continue;
			}
			manOrganizations.add(organization);
		}
		
		log.debug("manOrganizationsSelf end");
		return manOrganizations.stream().collect(Collectors.toList());
    }
    /**
     * Builds a detached Organization from a row map. The parent is a stub carrying only id, code
     * and name, and type and labels are not set. For example, a row {id:"o2", parentId:"o1",
     * parentCode:"P1"} gives organization o2 whose parent stub has id o1 and code P1.
     */
    private Organization convertMapToManOrganization(Map manOrg) {
    	Organization organization = new Organization();
    	Organization parentOrganization = new Organization();
    	
		String id = MapBeanUtils.getString(manOrg, "id");
		String code = MapBeanUtils.getString(manOrg, "code");
		String name = MapBeanUtils.getString(manOrg, "name");
		String parentId = MapBeanUtils.getString(manOrg, "parentId");
		String parentCode = MapBeanUtils.getString(manOrg, "parentCode");
		String parentName = MapBeanUtils.getString(manOrg, "parentName");
		String rootOrganizationId = MapBeanUtils.getString(manOrg, "rootOrganizationId");
		Boolean isRootOrganization = MapBeanUtils.getBoolean(manOrg, "isRootOrganization");
		String description = MapBeanUtils.getString(manOrg, "description");
		Long sort = MapBeanUtils.getLong(manOrg, "sort");
		Integer state = MapBeanUtils.getInteger(manOrg, "state");
		Boolean enable = MapBeanUtils.getBoolean(manOrg, "enable");
		String externalId = MapBeanUtils.getString(manOrg, "externalId");
		
		parentOrganization.setId(parentId);
		parentOrganization.setCode(parentCode);
		parentOrganization.setName(parentName);
		
		organization.setId(id);
		organization.setCode(code);
		organization.setName(name);
		organization.setParentOrganization(parentOrganization);
		organization.setRootOrganizationId(rootOrganizationId);
		organization.setIsRootOrganization(isRootOrganization);
		organization.setDescription(description);
		organization.setState(state);
		organization.setEnable(enable);
		organization.setSort(sort);
		organization.setExternalId(externalId);
		
		return organization;
    }
    
    
    /**
     * 创建组织机构
     * @param request
     */
    public void createOrganization(OrganizationCreateRequest request) {
    	// 用户身份校验
		isAdmin();
        // 代码为空时自动生成编码，否则校验必填项
        if(StringUtils.isBlank(request.getCode())) {
            // When no code is given, one is generated: the first config value is the zero-pad
            // width and the second is a running counter, which is incremented and saved. With
            // width 6 and counter 41, the counter becomes 42 and the code "BM000042".
            Config numberLengthConfig =configRepository.selectById("1801");
            Integer numberLength=Integer.valueOf(numberLengthConfig.getConfigValue());
            Config configNumber= configRepository.selectById("1802");
            Integer number=Integer.valueOf(configNumber.getConfigValue()).intValue()+1;
            configNumber.setConfigValue(String.valueOf(number));
            // The counter is written back before the permission check below, so a request rejected
            // afterwards still uses up a number.
            configRepository.update(configNumber);
            String numberValue = String.format("%0"+numberLength+"d",number);
            request.setCode("BM"+numberValue);
        }else{
            // These required-field checks run only when a code was supplied; generated-code
            // requests skip them.
            if(StringUtils.isBlank(request.getName())) {
                throw new GoaValidateException("组织机构名称不能为空");
            }
            if(StringUtils.isBlank(request.getTypeId())) {
                throw new GoaValidateException("组织机构部门类型不能为空");
            }
            if(request.getEnable() == null) {
                throw new GoaValidateException("组织机构是否启用不能为空");
            }
            if(StringUtils.isBlank(request.getParentOrganizationId())) {
                throw new GoaValidateException("所属的父级组织机构ID不能为空");
            }
        }
		// The permission check is made on the parent, since the new organization does not exist
		// yet.
		isManOrganization(request.getParentOrganizationId());
    	
    	Organization organization = new Organization();

		// Bean copy fills matching properties; the parent and type are then set as id-only stubs,
		// because the request carries ids rather than objects.
		BeanUtils.copyProperties(request, organization);
		organization.setEnable(request.getEnable());
		if(StringUtils.isNotBlank(request.getParentOrganizationId())) {
			organization.setParentOrganization(new Organization(request.getParentOrganizationId()));
		}
		if(StringUtils.isNotBlank(request.getTypeId())) {
			organization.setType(new Dictionary(request.getTypeId()));
		}
		// Labels are passed separately because they are not part of the Organization bean copy.
		organizationService.createOrganization(organization, request.getLabelIds());
    }
    /**
     * 更新组织机构
     * @param request
     */
    public void updateOrganization(String id, OrganizationCreateRequest request) {
    	// 用户身份校验
		isAdmin();
        //验证不为空
        if(StringUtils.isBlank(request.getCode())) {
            // Unlike createOrganization, update requires a code and never generates one.
            throw new GoaValidateException("组织机构代码不能为空");
        }
        if(StringUtils.isBlank(request.getName())) {
            throw new GoaValidateException("组织机构名称不能为空");
        }
        if(StringUtils.isBlank(request.getTypeId())) {
            throw new GoaValidateException("组织机构部门类型不能为空");
        }
        if(request.getEnable() == null) {
            throw new GoaValidateException("组织机构是否启用不能为空");
        }
		// The organization being updated must be inside the managed set.
		isManOrganization(id);
    	
    	Organization organization = new Organization();

		BeanUtils.copyProperties(request, organization);
		organization.setEnable(request.getEnable());
		organization.setId(id);
		if(StringUtils.isNotBlank(request.getParentOrganizationId())) {
			// An organization cannot be its own parent; the new parent must also be managed, so an
			// update cannot move an organization out of the user's scope.
			if (request.getParentOrganizationId().equals(id)) {
				throw new GoaSystemException("父组织机构不能选择自身");
			}
			
			organization.setParentOrganization(new Organization(request.getParentOrganizationId()));
			isManOrganization(request.getParentOrganizationId());
		}
		if(StringUtils.isNotBlank(request.getTypeId())) {
			organization.setType(new Dictionary(request.getTypeId()));
		}
		// The service receives the detached object with the request's fields and the label ids.
		organizationService.updateOrganization(organization, request.getLabelIds());

		// 如果是停用,更新该组织机构的子机构为停用
		if(!request.getEnable()) {
			// 查下级所有子机构
			Map<String, Object> querys = Maps.newHashMap();
			querys.put("state", 0);
			// parentIdDownExtension selects the descendants of this organization; each one is
			// reloaded and updated one at a time.
			querys.put("parentIdDownExtension", id);
			List<Map> subOrgList = organizationRepository.getOrganizationList(querys);
			for (Map subOrg : subOrgList) {
				String organizationId = MapBeanUtils.getString(subOrg, "id");
				organization = organizationRepository.find(Organization.class, organizationId);
				organization.setEnable(request.getEnable());
				organizationRepository.update(organization);
			}
		}
    }
    /**
     * 组织机构查询
     * @param id
     */
    public Organization getById(String id) {
    	// Unlike the other public methods, this makes no role or scope check.
    	return organizationRepository.findByKey(Organization.class, id);
    }
    /**
     * 组织机构删除
     * @param organizationId
     */
    public void deleteOrganization(String organizationId) {
    	// 用户身份校验
		isAdmin();
		isManOrganization(organizationId);
		
		// Two existence probes, each on the first page with one row, one with mainOrg 1 and one
		// with mainOrg 0. Any linked account of either kind blocks deletion.
		Map<String, Object> querys = new HashMap<String, Object>();
		querys.put("organizationIdDirect", organizationId);
		querys.put("mainOrg", 1);
		PageModel<Map> page = accountOrganizationRepository.getOrganizationAccountsPage(false, 0, 1, querys);
		if(page!=null&&page.getItems()!=null&&page.getItems().size()>0){
			throw new GoaSystemException(String.format("组织机构有关联数据不能删除！"));
		}
		// Putting into the same map overwrites mainOrg while keeping organizationIdDirect.
		querys.put("mainOrg", 0);
		page = accountOrganizationRepository.getOrganizationAccountsPage(false, 0, 1, querys);
		if(page!=null&&page.getItems()!=null&&page.getItems().size()>0){
			throw new GoaSystemException(String.format("组织机构有关联数据不能删除！"));
		}

		organizationService.delete(organizationId);
    }
    /**
     * 根据行政关联机构获取该机构下的所有账号
     * @param organizationId
     * @param pageApiRequest
     * @return
     */
    public PageModel<Map> getAccountOrganizationPage(String organizationId, PageApiRequest pageApiRequest) {
    	// 用户身份校验
		isAdmin();
		isManOrganization(organizationId);

    	Map<String, Object> querys = Maps.newHashMap();
    	// Caller filters are copied first and organizationIdDirect is put afterwards, so a caller
    	// cannot swap in another organization.
    	if(pageApiRequest.getMapBean() != null ) {
    		querys.putAll(pageApiRequest.getMapBean());
    	}
    	querys.put("organizationIdDirect", organizationId);
    	int pageIndex = pageApiRequest.getPageIndex();
    	int pageSize = pageApiRequest.getPageSize();
    	
    	// loadAll, index and size come from the request unchanged; the repository decides how
    	// loadAll interacts with paging.
    	PageModel<Map> page = accountOrganizationRepository.getOrganizationAccountsPage(pageApiRequest.isLoadAll(), pageIndex, pageSize, querys);
    	
    	return page;
    }
    /**
     * 关联、移除行政关联机构下的账号
     * @param map
     */
    @Transactional
	public void relateAccountOrganization(Map map) {
    	// Each id array may be absent; every block below checks its own array before use, and the
    	// blocks run in order: referenced organizations, removals, then additions.
    	String organizationId = MapBeanUtils.getString(map, "organizationId");
    	String[] addAccountIds = MapBeanUtils.getStringValues(map, "addAccountIds");
    	String[] delAccountIds = MapBeanUtils.getStringValues(map, "delAccountIds");
    	String[] refOrganizationIds =  MapBeanUtils.getStringValues(map, "refOrganizationIds");
    	
        log.debug("relateAccountOrganization map");
    	// 用户身份校验
		isAdmin();
        log.debug("relateAccountOrganization isAdmin");
		
		// The target organization must be managed. Because this check throws when the organization
		// is missing, org below is never null.
		isManOrganization(organizationId);//行政管理机构
        log.debug("relateAccountOrganization isManOrganization");
        
        Organization org = organizationRepository.findByKey(Organization.class, organizationId);
        // The root id is the first key of every account–organization link lookup and change in
        // this method, so links are always read and written within the target's root tree.
        String rootOrgId = org.getRootOrganizationId();
        Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);
        log.debug("relateAccountOrganization rootOrg");
        
        // The managed ids, built once here, drive the two addition rules used for referenced
        // organizations and added accounts.
        List<Organization> manOrganizations = manOrganizations();
		List<String> manOrgIds = new ArrayList<String>();
		for (Organization manOrganization : manOrganizations) {
			manOrgIds.add(manOrganization.getId());
		}
        log.debug("relateAccountOrganization manOrgIds");
        
        // Walks up the parent chain until a managed ancestor is found or the chain ends. The
        // result decides whether organization administrators are protected from removal further
        // down.
        boolean isParentOrgMan = false;
        Organization parentOrg = org.getParentOrganization();
        while(parentOrg != null){
        	if(manOrgIds.contains(parentOrg.getId())){
        		isParentOrgMan = true;
        		break;
        	}
        	parentOrg = parentOrg.getParentOrganization();
        }
        log.debug("relateAccountOrganization isParentOrgMan");
        
        // 下级机构
        List<String> subOrgIds = new ArrayList<String>();
        Map<String, Object> querysSub = new HashMap<String, Object>();
        querysSub.put("state", 0);
        querysSub.put("parentOrganizationId", organizationId);
        // 查下级直接子机构
        List<Map> subOrgList = organizationRepository.getOrganizationList(querysSub);
        for (Map subOrg : subOrgList) {
        	String subOrgId = MapBeanUtils.getString(subOrg, "id");
        	subOrgIds.add(subOrgId);
        }
        log.debug("relateAccountOrganization subOrgIds");
        
        // 同级兄弟机构
        List<String> broOrgIds = new ArrayList<String>();
        Map<String, Object> querysBro = new HashMap<String, Object>();
        querysBro.put("state", 0);
        // Siblings are the enabled children of the target's parent, the target itself included.
        // A root organization has no parent and so no siblings.
        if(org.getParentOrganization() != null) {
        querysBro.put("parentOrganizationId", org.getParentOrganization().getId());
        List<Map> broOrgList = organizationRepository.getOrganizationList(querysBro);
        for (Map broOrg : broOrgList) {
        	String broOrgId = MapBeanUtils.getString(broOrg, "id");
        	broOrgIds.add(broOrgId);
        }
        }
        log.debug("relateAccountOrganization broOrgIds");
        
        if(StringUtils.isNotBlank(organizationId)) {
        	if(refOrganizationIds != null && refOrganizationIds.length > 0){
        		// 根据机构查账号
        		Map<String, Object> querys = new HashMap<String, Object>();
        		// Referenced organizations expand to all their accounts, each of which goes
        		// through the same rules as an explicitly added account.
        		querys.put("organizationIds", refOrganizationIds);
    			List<Map> accountList = accountRepository.getAccountList(querys, null);
        		if(accountList != null && accountList.size() > 0){
            		for (Map accountMap : accountList) {
            			Account account = accountRepository.findByKey(Account.class, MapBeanUtils.getString(accountMap, "id"));
            			if(account == null) {
            				throw new GoaBaseException("账号不存在");
            			}
        				// Each account is tested against the target: one whose own organization is
        				// the target stops the whole request.
        				if(account.getOrganization().getId().equals(organizationId)){
        					throw new GoaValidateException("行政关联机构和行政机构重复，请重新设置");
        				}
        				// Rule one applies only when the target has a parent and is itself
        				// managed, and needs a link of kind 0 or 1 from the account to that
        				// parent. Rule two needs a managed parent and a kind-1 link to any
        				// sibling.
        				Boolean flag = false;
        				if(org.getParentOrganization() != null && manOrgIds.contains(org.getId())){//人员所在的机构为当前机构的管理机构，则允许添加
		            		// 一级机构
							List<AccountOrganization> aoList = accountOrganizationRepository.findByCompositeKeys(rootOrgId, account.getId(), new ArrayList(Arrays.asList(org.getParentOrganization().getId())), new ArrayList(Arrays.asList(0,1)));
							if(aoList!=null&&aoList.size()>0){
								flag = true;
							}
        				}
        				if(!flag && org.getParentOrganization() != null && manOrgIds.contains(org.getParentOrganization().getId())){//人员所在的机构的父机构为当前机构的管理机构，则允许添加
		            		// 同级兄弟机构
		            		List<AccountOrganization> aoListBro = accountOrganizationRepository.findByCompositeKeys(rootOrgId, account.getId(), broOrgIds, new ArrayList(Arrays.asList(1)));
		            		if(aoListBro!=null&&aoListBro.size()>0){
		            			flag = true;
		            		}
        				}
        				// An account that meets neither rule is skipped without an error. The
        				// existing-link lookup makes repeated requests add nothing new.
        				if(flag){
	            			AccountOrganization accountOrganization = accountOrganizationRepository.findByCompositeKeys(rootOrgId, account.getId(), org.getId(), 0);
	        				if (accountOrganization == null) {
	        					accountOrganizationService.addAccountOrganization(rootOrg, account, org, 0);
	        				}
        				}
        			}
        		}
        	}
			log.debug("relateAccountOrganization refOrganizationIds");
			
        	if(delAccountIds != null && delAccountIds.length > 0){
				// The group is looked up by code here; if it is missing, the administrator
				// protection and the assignment cleanup below are both skipped.
				Group group = groupRepository.selectByCode(BizAdminOrganizationService.GROUP_CODE_ZZJGRYGL);
				List<String> alreadyDelAccountIds = new ArrayList<String>();
        		for (String accountId : delAccountIds) {
        			Account account = accountRepository.findByKey(Account.class, accountId);
        			if(account == null) {
        				throw new GoaBaseException("账号不存在");
        			}
        			
        			// An account still holding a kind-0 link to a direct child must be removed
        			// there first.
        			if(subOrgIds != null && subOrgIds.size() > 0){//有下级机构
        				// 账号在下级机构中
        				List<AccountOrganization> aoListSub = accountOrganizationRepository.findByCompositeKeys(rootOrgId, account.getId(), subOrgIds, new ArrayList(Arrays.asList(0)));
        				if(aoListSub!=null&&aoListSub.size()>0){
        					throw new GoaBaseException("账号【" + account.getAccountName() + "】目前在下级机构中，无法移除");
        				}
        			}
        			// An account's own organization is never removable through this path.
        			if(account.getOrganization().getId().equals(org.getId())){
        				throw new GoaBaseException("账号【" + account.getAccountName() + "】无法从行政机构中移除");
        			}
    				// When no ancestor of the target is managed, an account that administers this
    				// organization in the group cannot be removed, so the user cannot take an
    				// administrator out of an organization managed only directly.
    				if(!isParentOrgMan && group != null){
	            		// 管理员是人员直接所在部门的人
	            		GroupOrganizationAccount goa = groupOrganizationAccountService.getGroupOrganizationAccount(group.getId(), organizationId, accountId);
	            		if(goa != null){
	            			throw new GoaBaseException("账号【" + account.getAccountName() + "】是当前机构的管理员，无法移除");
	            		}
    				}
        			// Only accounts that passed every check reach here; any exception above stops
        			// the loop, so later ids are not processed.
        			accountOrganizationService.delAccountOrganization(rootOrg, account, org, 0);
        			alreadyDelAccountIds.add(accountId);
        		}
        		
        		// The removed accounts also lose their administrator assignment for this
        		// organization. groupOrganizationAccountRelate repeats the admin and scope checks
        		// and publishes the cycle-task event.
        		if(!alreadyDelAccountIds.isEmpty() && group != null){
        			GroupOrganizationAccountsRelateModel goaRelateModel = new GroupOrganizationAccountsRelateModel();
        			goaRelateModel.setGroupId(group.getId());
        			List<GroupOrganizationAccountsRelateModel.OrganizationAccountRelate> organizationAccounts = new ArrayList<GroupOrganizationAccountsRelateModel.OrganizationAccountRelate>();
        			GroupOrganizationAccountsRelateModel.OrganizationAccountRelate goaRelate = new GroupOrganizationAccountsRelateModel.OrganizationAccountRelate();
        			goaRelate.setOrganizationId(organizationId);
        			goaRelate.setDelAccountIds(alreadyDelAccountIds.toArray(new String[]{}));
        			organizationAccounts.add(goaRelate);
        			goaRelateModel.setOrganizationAccounts(organizationAccounts);
        			groupOrganizationAccountRelate(goaRelateModel);
        		}
			}
			log.debug("relateAccountOrganization delAccountIds");
			
			if(addAccountIds != null && addAccountIds.length > 0){
        		for (String accountId : addAccountIds) {
        			// Additions use the same two rules and the same skip-if-linked step as the
        			// referenced-organization block, but per given account id.
        			Account account = accountRepository.findByKey(Account.class, accountId);
        			if(account == null) {
        				throw new GoaBaseException("账号不存在");
        			}
        			if(account.getOrganization().getId().equals(organizationId)){
        				throw new GoaValidateException("行政关联机构和行政机构重复，请重新设置");
        			}
        			Boolean flag = false;
    				if(org.getParentOrganization() != null && manOrgIds.contains(org.getId())){//人员所在的机构为当前机构的管理机构，则允许添加
	            		// 一级机构
						List<AccountOrganization> aoList = accountOrganizationRepository.findByCompositeKeys(rootOrgId, account.getId(), new ArrayList(Arrays.asList(org.getParentOrganization().getId())), new ArrayList(Arrays.asList(0,1)));
						if(aoList!=null&&aoList.size()>0){
							flag = true;
						}
    				}
    				if(!flag && org.getParentOrganization() != null && manOrgIds.contains(org.getParentOrganization().getId())){//人员所在的机构的父机构为当前机构的管理机构，则允许添加
	            		// 同级兄弟机构
	            		List<AccountOrganization> aoListBro = accountOrganizationRepository.findByCompositeKeys(rootOrgId, account.getId(), broOrgIds, new ArrayList(Arrays.asList(1)));
	            		if(aoListBro!=null&&aoListBro.size()>0){
	            			flag = true;
	            		}
    				}
    				if(flag){
            			AccountOrganization accountOrganization = accountOrganizationRepository.findByCompositeKeys(rootOrgId, account.getId(), org.getId(), 0);
        				if (accountOrganization == null) {
        					accountOrganizationService.addAccountOrganization(rootOrg, account, org, 0);
        				}
    				}
        		}
        	}
			log.debug("relateAccountOrganization addAccountIds");
        }
	}

    /**
     * 人员导入
     * @param xls
     * @return
     */
    public AccountXls importAccountOrganizationExcel(String organizationId, AccountXls xls) {
    	// Returns null on success, or the row with errorMsg set on failure; GoaBaseException from
    	// any step becomes that message, while other exceptions propagate.
    	try {
        	// 用户身份校验
    		isAdmin();
    		isManOrganization(organizationId);
    		
    		// The account is matched by the account name in the row; an account without a user is
    		// reported the same way as a missing one.
    		Account account = accountRepository.findByAccountName(xls.getAccountName());
    		if(account == null || account.getUser() == null) {
    			xls.setErrorMsg("账号不存在");
				return xls;
    		}
    		
    		try {
    					// The managed set is rebuilt for every imported row, since this method
    					// handles one row per call.
    					List<Organization> manOrganizations = manOrganizations();
    					List<String> manOrgIds = new ArrayList<String>();
    					for (Organization manOrganization : manOrganizations) {
    						manOrgIds.add(manOrganization.getId());
    					}

    					Organization org = organizationRepository.findByKey(Organization.class, organizationId);
    					String rootOrgId = org.getRootOrganizationId();
    					
    					Boolean flag = false;
        				// Import only allows this when the target's parent is managed; the link
        				// query below must then return at least one link.
        				if(org.getParentOrganization() != null && manOrgIds.contains(org.getParentOrganization().getId())){//人员和机构同一级机构，则允许添加
    	            		// 一级机构
    						List<AccountOrganization> aoList = accountOrganizationRepository.findByCompositeKeys(rootOrgId, account.getId(), new ArrayList(Arrays.asList(org.getParentOrganization().getId())), new ArrayList(Arrays.asList(0,1)));
    						if(aoList!=null&&aoList.size()>0){
    							flag = true;
    						}
        				}
    					// An existing kind-0 link counts as success without a new insert; when the
    					// parent rule is not met the row gets the scope error.
    					if(flag){//人员和机构同组织机构，则允许添加
		        			AccountOrganization accountOrganization = accountOrganizationRepository.findByCompositeKeys(rootOrgId, account.getId(), org.getId(), 0);
	        				if (accountOrganization == null) {
	        					Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);
	        					
	        					accountOrganizationService.addAccountOrganization(rootOrg, account, org, 0);
	        				}
	        			}else{
	        				xls.setErrorMsg("人员范围不为可管理部门（含子节点下）下的人员");
	        				return xls;
	        			}
    		} catch(GoaBaseException e2) {
    			xls.setErrorMsg(e2.getMessage());
				return xls;
    		}
    	} catch(GoaBaseException e) {
			xls.setErrorMsg(e.getMessage());
			return xls;
		}
		// Null signals that the row was imported or was already linked.
		return null;
	}

    /**
     * 组织机构导入
     * @param xls
     * @param excludeFields
     * @return
     */
	public OrganizationXls importOrganizationExcel(OrganizationXls xls, Map<String, String> excludeFields) {

		// Each field comes from excludeFields when that key is present, otherwise from the row;
		// the row's own code is never read.
		OrganizationCreateRequest organization = new OrganizationCreateRequest();
		if (excludeFields.containsKey("code")) {
			organization.setCode(excludeFields.get("code"));
		}else{
            // Same code generation as createOrganization; the counter is advanced even if this row
            // later fails validation.
            Config numberLengthConfig =configRepository.selectById("1801");
            Integer numberLength=Integer.valueOf(numberLengthConfig.getConfigValue());
            Config configNumber= configRepository.selectById("1802");
            Integer number=Integer.valueOf(configNumber.getConfigValue()).intValue()+1;
            configNumber.setConfigValue(String.valueOf(number));
            configRepository.update(configNumber);
            String numberValue = String.format("%0"+numberLength+"d",number);
            organization.setCode("BM"+numberValue);
        }

		if (excludeFields.containsKey("name")) {
			organization.setName(excludeFields.get("name"));
		}else{
			if (StringUtils.isBlank(xls.getName())) {
				xls.setErrorMsg("组织机构名称不能为空");
				return xls;
			}
			organization.setName(xls.getName());
		}
		
		if (excludeFields.containsKey("type")) {
			organization.setTypeId(excludeFields.get("type"));
		}else{
			// Only the part before the first "/" is used as the dictionary code; for
			// "T01/Department" the lookup uses "T01".
			String[] types = xls.getType().split("/");
			Dictionary type = dictionaryRepository.findDictionaryByCode(types[0]);
			if (type == null) {
				xls.setErrorMsg("组织机构类型错误或不存在");
				return xls;
			}
			organization.setTypeId(type.getId());
		}
		
		// A parent code from excludeFields is used without checking that the parent exists or
		// matching its name.
		if (excludeFields.containsKey("parentCode")) {
			Organization parentOrganization = organizationRepository.findByCode(excludeFields.get("parentCode"));
			organization.setParentOrganizationId(parentOrganization.getId());
		}else if(StringUtils.isNotBlank(xls.getParentCode())){
			Organization parentOrganization = organizationRepository.findByCode(xls.getParentCode());
			if (parentOrganization == null) {
				xls.setErrorMsg("父级组织机构错误或不存在");
				return xls;
			}
			
			String name = parentOrganization.getName();
			// The parent name in the row must match the stored name exactly, which guards against
			// a code pointing at the wrong parent.
			if(!xls.getParentName().equals(name)) {
				xls.setErrorMsg(String.format("导入excel中父级组织机构名称(%s)错误", xls.getParentName()));
				return xls;
			}
			organization.setParentOrganizationId(parentOrganization.getId());
		}
		
		// The description and the create step run only when a parent name is present; otherwise
		// the row fails with the parent-name error.
		if (excludeFields.containsKey("parentName") || !StringUtils.isBlank(xls.getParentName())) {
			if (excludeFields.containsKey("description")) {
				organization.setDescription(excludeFields.get("description"));
			}else{
				// StringUtils.length treats a null description as length 0, so an empty
				// description passes.
				if (StringUtils.length(xls.getDescription())>300) {
					xls.setErrorMsg("组织机构描述大于300字");
					return xls;
				}
				organization.setDescription(xls.getDescription());
			}
			// Imported organizations are always created enabled; since a code is always set,
			// createOrganization runs its full validation and its admin and parent-scope checks.
			organization.setEnable(true);
        	try {
        		this.createOrganization(organization);
        	} catch(GoaBaseException e2) {
    			xls.setErrorMsg(e2.getMessage());
    			return xls;
        	}
		}else{
			xls.setErrorMsg("父组织机构名称不能为空");
			return xls;
		}
		
		// Null signals that the organization was created.
		return null;
	}
    /**
     * 根据行政关联机构获取该机构下的所有账号(详细信息包括账号，用户)
     * @param organizationId,accountId
     * @return
     */
    public AccountLoadByUserIdResponseData findUserAccountLists(String organizationId, String accountId) {
    	// 用户身份校验
		isAdmin();
		// isManAccount requires both a managed organization and a kind-0 link from the account to
		// it.
		isManAccount(organizationId, accountId);
		
		Account tmp = accountRepository.find(Account.class,accountId);
		// The repository returns a map with "user" and "accounts"; the casts assume HashMap and
		// ArrayList values.
		Map<String,Object> info = accountRepository.findUserAccountList(tmp.getUser().getId());
		AccountLoadByUserIdResponseData data = new AccountLoadByUserIdResponseData();
		data.setUser((HashMap<String, Object>)info.get("user"));
		data.setAccounts((ArrayList<Map>)info.get("accounts"));
		
        //account_freeze
		List<Map> accounts = data.getAccounts();
		for (Map account : accounts) {
			// Every account gets an accountFreeze key, null by default, so callers can rely on it
			// being present.
			account.put("accountFreeze",null);
			if(account.get("state").equals("FREEZE")){
				Map<String, Object> querys = new HashMap<String, Object>();
				querys.put("accountId",account.get("id"));
				querys.put("state",account.get("state"));
                // For frozen accounts only the first freeze record (page 0, size 1) is attached.
                PageModel<Map> pageModel = accountFreezeRepository.getAccountFreezePage(querys,0,1);
                if(pageModel!=null&&pageModel.getItems()!=null&&!pageModel.getItems().isEmpty()){
                    account.put("accountFreeze",pageModel.getItems().get(0));
                }
			}
		}
		return data;
    }
    
    /**
     * 根据账号id获取手机号和邮箱
     * @param organizationId
     * @return
     */
    public Map<String,String> getUserSafety(String organizationId, String accountId) {
		// Both checks run before any user data is read.
		isAdmin();
		isManAccount(organizationId, accountId);
       
Account tmp = accountRepository.find(Account.class,accountId);
       
        
		// Phone and email are returned only in masked form via EncodeUtils; with no safety record
		// an empty map is returned.
		Safety safety = safetyRepository.getSafetyByUserId(tmp.getUser().getId());
		if(safety != null ) {
            Map<String,String> map=new HashMap<>();
            map.put("securePhone",EncodeUtils.encodeMobile(safety.getSecurePhone()));
            map.put("secureEmail",EncodeUtils.encodeEmailAddress(safety.getSecureEmail()));
            return map;
		}
		
		return new HashMap<>();

    }
    

    
    /**
     * 根据账号id获取user联合字段
     * @param organizationId
     * @param accountId
     * @return
     */
    public UserFederation getUserFederation(String organizationId, String accountId) {
        // 用户身份校验
        isAdmin();
        // Same admin and account-link checks as the other per-account reads.
        isManAccount(organizationId, accountId);

 
        
Account tmp = accountRepository.find(Account.class,accountId);
        
        // The user is reloaded through userService, and its id and uid key the federation lookup.
        User user = userService.findUser(tmp.getUser().getId());
        
        return federationService.getUserFederation(user.getId(), user.getUid());
    }


	/**
	 * 根据账号id，获取账号所属的岗位的列表
	 * @param organizationId
	 * @param accountId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public PageModel<Map> getAccountGroups(String organizationId, String accountId, int pageIndex, int pageSize) {
		isAdmin();		
		isManAccount(organizationId, accountId);

		// Only accountId is filtered; loadAll is fixed to false, so results are always paged.
		Map<String, Object> querys = new HashMap<String, Object>();
		querys.put("accountId", accountId);
        PageModel<Map> pageModel = accountGroupService.getAccountGroupPage(querys, false, pageIndex, pageSize);
       
        return pageModel;	
	}
	

	/**
	 * 根据账号id获取账号的岗位
	 * @param organizationId
	 * @param accountId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public PageModel<Map> getAccountPosts(String organizationId, String accountId, int pageIndex, int pageSize) {
		isAdmin();
		isManAccount(organizationId, accountId);

        // Same paging pattern as getAccountGroups, through the post service.
        Map<String, Object> querys = new HashMap<String, Object>();
        querys.put("accountId", accountId);
	    PageModel<Map> pageModel = groupOrganizationAccountService.getAccountPosts(querys, false, pageIndex, pageSize);
	
	    return pageModel;
	}


	/**
	 * 根据账号id，获取账号所拥有的角色权限
	 * @param organizationId
	 * @param accountId
	 * @param request
	 * @return
	 */
	public AuditRoleGrantedAccountRoleResponse getAccountRoles(String organizationId, String accountId, PageApiRequest request) {
		isAdmin();
		isManAccount(organizationId, accountId);
        // A new map replaces any mapBean the caller set, so only accountId reaches the audit
        // query.
        Map<String, Object> mapBean = new HashMap<String, Object>();
        mapBean.put("accountId", accountId);
      
        request.setMapBean(mapBean);
     
		AuditRoleGrantedAccountRoleResponse response = bizGrantAuditService.auditRoleGrantedAccountRoles(request);
		
		return response;
	}	
	
	
	/**
	 * 根据账号id，获取账号所拥有的角色组
	 * @param organizationId
	 * @param accountId
	 * @param request
	 * @return
	 */
	public AuditRolegroupGrantedAccountRolegroupResponse getAccountRoleGroups(String organizationId, String accountId, PageApiRequest request) {
		isAdmin();
		isManAccount(organizationId, accountId);

        // As in getAccountRoles, the caller's mapBean is replaced by one holding only accountId.
        Map<String, Object> mapBean = new HashMap<String, Object>();
        mapBean.put("accountId", accountId);
        
        request.setMapBean(mapBean);
        AuditRolegroupGrantedAccountRolegroupResponse response = bizGrantAuditService.auditRolegroupGrantedAccountRolegroups(request);
		
		return response;
	}

	
	/**
	 * 获取岗位所拥有的角色权限
	 * @param organizationId
	 * @param accountId
	 * @param request
	 * @return
	 */
	public AuditRoleGrantedGroupRoleResponse getGroupRoles(String organizationId, String accountId, PageApiRequest request) {
		isAdmin();		
		isManAccount(organizationId, accountId);

		// The request is passed through untouched; accountId and organizationId only gate access.
		AuditRoleGrantedGroupRoleResponse response = bizGrantAuditService.auditRoleGrantedGroupRoles(request);
		
		return response;
	}


	/**
	 * 获取岗位所拥有的角色组
	 * @param organizationId
	 * @param accountId
	 * @param request
	 * @return
	 */
	public AuditRolegroupGrantedGroupRolegroupResponse getGroupRoleGroups(String organizationId, String accountId, PageApiRequest request) {
		isAdmin();
		isManAccount(organizationId, accountId);

		// As in getGroupRoles, the ids only gate access and the request goes to the audit service
		// as given.
		AuditRolegroupGrantedGroupRolegroupResponse response = bizGrantAuditService.auditRolegroupGrantedGroupRolegroups(request);
		
		return response;
	}

	
	/**
	 * 根据账号id，获取账号所拥有的角色权限
	 * @param organizationId
	 * @param accountId
	 * @param request
	 * @return
	 */
	public AuditManGrantedAccountRoleResponse getManGrantedAccountRoles(String organizationId, String accountId, PageApiRequest request) {
		isAdmin();
		isManAccount(organizationId, accountId);

		Map<String, Object> mapBean = new HashMap<String, Object>();
		mapBean.put("accountId", accountId);    
		// canManGrant is added next to accountId, and both replace any caller filters.
		mapBean.put("canManGrant", true);    
      
		request.setMapBean(mapBean);

		AuditManGrantedAccountRoleResponse response = bizGrantAuditService.auditManGrantedAccountRoles(request);

		return response;
	}


	/**
	 * Checks that the organization is managed and that the account has a kind-0 link to it under
	 * the organization's root.
	 */
	public void isManAccount(String organizationId, String accountId){
		isManOrganization(organizationId);
		
	    // Never null here, because isManOrganization throws for a missing organization.
	    Organization org = organizationRepository.findByKey(Organization.class, organizationId);
        String rootOrgId = org.getRootOrganizationId();
    	
		// 账号在指定的组织机构中
		AccountOrganization accountOrganization = accountOrganizationRepository.findByCompositeKeys(rootOrgId, accountId, org.getId(), 0);
		if(accountOrganization == null) {
			throw new GoaBaseException("账号-组织机构 不存在 行政关联部门 关系");
		}
	}

	/**
	 * 分页查找岗位管理员列表
	 * @param querys
	 * @param loadAll
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public PageModel<Map> groupOrganizationAccountPageList(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		isAdmin();

		// The organization to page on is taken from the caller's filters and must be managed.
		String organizationId = MapBeanUtils.getString(querys, "organizationId");
		isManOrganization(organizationId);
		
		Group group = groupRepository.selectByName(GROUP_NAME_ZZJGRYGL);
		// groupId is forced to the administrator group, overriding any value the caller passed.
		querys.put("groupId", group.getId());
		
		PageModel<Map> pageModel = groupOrganizationAccountService.getGroupOrganizationAccountPage(querys, loadAll, pageIndex, pageSize);
		return pageModel;
	}


	@Transactional
	public void groupOrganizationAccountRelate(GroupOrganizationAccountsRelateModel model) {
		isAdmin();

		// The first entry's organization is checked up front, so the model needs at least one
		// entry.
		String organizationId = model.getOrganizationAccounts().get(0).getOrganizationId();
		isManOrganization(organizationId);
		
		Group group = groupRepository.selectByName(GROUP_NAME_ZZJGRYGL);
		
		List<GroupOrganizationAccountsRelateModel.OrganizationAccountRelate> organizationAccounts = model.getOrganizationAccounts();
		// The set makes each distinct organization go through the scope check once, and each check
		// rebuilds the managed set.
		Set<String> checkedOrganizationIds = new HashSet<String>();
		checkedOrganizationIds.add(organizationId);
		for (GroupOrganizationAccountsRelateModel.OrganizationAccountRelate organizationAccount : organizationAccounts) {
			String relateOrganizationId = organizationAccount.getOrganizationId();
			if (checkedOrganizationIds.add(relateOrganizationId)) {
				isManOrganization(relateOrganizationId);
			}
		}
		
        // The assignments are changed only after every organization in the model has passed the
        // scope check.
        groupOrganizationAccountService.relateGroupOrganizationAccountsRelate(group.getId(), organizationAccounts);
        
        // The event is published after the relate call, carrying the administrator group id.
        applicationEventPublisher.publishEvent(new AccountCycleTaskAutoExecuteEvent(group.getId()));

	}
}
