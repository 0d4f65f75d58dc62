/*
 * Maintains the many-to-many binding rows between accounts and groups, and passes paged queries
 * over them straight to the repository. The sync-style methods load the current bindings into a
 * map keyed by account and group id. They strike out each requested pair that already exists, save
 * the rest and then delete whatever is left in the map. The add/remove-style methods send each
 * pair through addAccountGroup and delAccountGroup, which skip pairs that are already bound or not
 * bound, and publish a system-log event and an AccountGroupRelatedEvent for each change. The
 * spreadsheet import finds accounts by name and reports failed rows instead of stopping.
 */
package com.mirario.goa.account.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountGroup;
import com.mirario.goa.account.dto.AccountXls;
import com.mirario.goa.account.repo.AccountGroupRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.event.AccountGroupRelatedEvent;
import com.mirario.goa.common.event.GeneralSysLogSaveEvent;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.goa.organization.repo.OrganizationRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AccountGroupService {
	/**
	 * Used only by addAccountGroup and delAccountGroup to announce each binding change; the two
	 * sync methods save and delete rows without publishing anything.
	 */
	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;
	
	@Autowired
	private AccountGroupRepository accountGroupRepository;
	@Autowired
	private OrganizationRepository organizationRepository;
	@Autowired
	private AccountRepository accountRepository;
	@Autowired
	private GroupRepository groupRepository;

	public PageModel<Map> getAccountGroupPage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		return accountGroupRepository.getAccountGroupPage(querys, loadAll, pageIndex, pageSize);
	}

	public PageModel<Map> getGroupAccountCountPage(Map<String, Object> querys, boolean loadAll, int pageIndex, int pageSize) {
		return accountGroupRepository.getGroupAccountCountPage(querys, loadAll, pageIndex, pageSize);
	}
	
	// 更新绑定关系
	@Transactional
	public void relateAccountGroups(String accountId, String[] groupIds) {
		if(StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("用户Id不能为空");
		}
		// An empty array is rejected rather than treated as "unbind everything";
		// delAccountGroupByAccount is the call that clears all of an account's groups.
		if(groupIds == null || groupIds.length <= 0) {
			throw new GoaValidateException("用户组Id不能为空");
		}

		Account account = accountRepository.findByKey(Account.class, accountId);
		if(account == null) {
			throw new GoaValidateException("用户不存在");
		}
		// Composite key, e.g. account a1 and group g2 give accountId_a1__groupId_g2; existing rows
		// and requested ids build it the same way, so the lookups match.
		final String key = "accountId_%s__groupId_%s";
		Map<String, AccountGroup> existGroupAccounts = new HashMap<>();
		List<AccountGroup> accountGroups = accountGroupRepository.getListByAccountId(accountId);
		for (AccountGroup accountGroup : accountGroups) {
			String aKey = String.format(key
					, accountGroup.getAccount().getId(), accountGroup.getGroup().getId());
			existGroupAccounts.put(aKey, accountGroup);
		}

		// Worked example: existing groups g1,g2 and request g2,g3. g2 is removed from the map and
		// kept, g3 is saved as new, and g1 stays in the map and is deleted after the loop.
		for (String groupId : groupIds) {
			String aKey = String.format(key, accountId, groupId);
			if(existGroupAccounts.containsKey(aKey)) {
				// 已有的关系移除
				existGroupAccounts.remove(aKey);
				continue;
			}

			AccountGroup accountGroup = new AccountGroup();
			// Stub entities that carry only the id are used to set the references; the group id is
			// not looked up here, unlike the account.
			accountGroup.setAccount(new Account(accountId));
			accountGroup.setGroup(new Group(groupId));
			accountGroupRepository.save(accountGroup);
		}
		// 需要删除的关系
		accountGroupRepository.deletePhysics(existGroupAccounts.values().toArray());
	}

	/**
	 * 更新绑定关系
	 * @param accountId
	 * @param addGroupIds
	 * @param delGroupIds
	 */
	@Transactional
	public void relateAccountGroups(String accountId, String [] addGroupIds, String [] delGroupIds) {
		if(StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("用户Id不能为空");
		}

		Account account = accountRepository.findByKey(Account.class, accountId);
		if(account == null) {
			throw new GoaValidateException("用户不存在");
		}

		// Group ids that do not resolve are skipped without error, and addAccountGroup itself
		// ignores pairs that are already bound.
		if(addGroupIds != null && addGroupIds.length > 0) {
			for (String groupId : addGroupIds) {
				Group group = groupRepository.selectById(groupId);
				if(group != null) {
					addAccountGroup(account, group);
				}
			}
		}

		// Removals run after additions, so a group id present in both arrays ends up unbound;
		// delAccountGroup ignores pairs that are not bound.
		if(delGroupIds != null && delGroupIds.length > 0) {
			for (String groupId : delGroupIds) {
				delAccountGroup(accountId, groupId);
			}
		}
	}

	// 更新绑定关系
	@Transactional
	public void relateGroupAccounts(String groupId, String[] accountIds) {
		if(StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组Id不能为空");
		}
		if(accountIds == null || accountIds.length <= 0) {
			throw new GoaValidateException("用户Ids不能为空");
		}

		Group group = groupRepository.selectById(groupId);
		if(group == null) {
			throw new GoaValidateException("用户组不存在");
		}
		final String key = "accountId_%s__groupId_%s";
		Map<String, AccountGroup> existGroupAccounts = new HashMap<>();
		List<AccountGroup> accountGroups = accountGroupRepository.getListByGroupId(groupId);
		for (AccountGroup accountGroup : accountGroups) {
			String aKey = String.format(key
					, accountGroup.getAccount().getId(), accountGroup.getGroup().getId());
			existGroupAccounts.put(aKey, accountGroup);
		}

		// Each new account is loaded, so an unknown id stops the whole call with a validation
		// error. The exception is unchecked, so the transaction rolls back the rows saved so far.
		Account account = null;
		for (String accountId : accountIds) {
			String aKey = String.format(key, accountId, groupId);
			if(existGroupAccounts.containsKey(aKey)) {
				// 已有的关系移除
				existGroupAccounts.remove(aKey);
				continue;
			}

			AccountGroup accountGroup = new AccountGroup();
			account = accountRepository.findByKey(Account.class, accountId);
			if(account == null) {
				throw new GoaValidateException("用户不存在");
			}
			accountGroup.setAccount(account);
			accountGroup.setGroup(group);
			accountGroupRepository.save(accountGroup);
		}
		// 需要删除的关系
		if(existGroupAccounts != null && !existGroupAccounts.isEmpty()) {
			accountGroupRepository.deletePhysics(existGroupAccounts.values().toArray());
		}
	}

	@Transactional
	public void relateGroupAccounts(String groupId, String[] addAccountIds, String[] delAccountIds, String[] addOrganizationIds, String[] delOrganizationIds) {
		if(StringUtils.isBlank(groupId)) {
			throw new GoaValidateException("用户组Id不能为空");
		}
		Group group = groupRepository.selectById(groupId);
		if(group == null) {
			throw new GoaValidateException("用户组不存在");
		}

		List<String> needAddAccountIds = new ArrayList<>();				// 需要关联的账号Id

		// Each organization id is expanded through the repository to its sub-organizations, and
		// the accounts found in all of them are collected unless they are already bound to this
		// group.
		if(addOrganizationIds != null && addOrganizationIds.length > 0) {
			List<String> allOrganizationIdList = new ArrayList<>();
			for (String addOrganizationId : addOrganizationIds) {
				List<String> idList = new ArrayList<>();
				// A fresh list is passed for each parent; ids from overlapping subtrees can repeat
				// in allOrganizationIdList.
				idList = organizationRepository.getAllSubIdListByParentId(idList, addOrganizationId);
				allOrganizationIdList.addAll(idList);
			}

			String [] allOrganizationIds = allOrganizationIdList.toArray(new String[0]);
			Map<String, Object> querys = new HashMap<>();
			querys.put("organizationIds", allOrganizationIds);
			List<Map> accountList = accountRepository.getAccountList(querys, null);
			for (Map m : accountList) {
				String accountId = (String) m.get("id");
				AccountGroup accountGroup = accountGroupRepository.getAccountGroup(accountId, groupId);
				if(accountGroup != null) {
					continue;
				}
				needAddAccountIds.add(accountId);
			}
		}

		// Explicit account ids are kept only when the pair is not yet bound and the account
		// exists.
		if(addAccountIds != null && addAccountIds.length > 0) {
			for (String accountId : addAccountIds) {
				AccountGroup accountGroup = accountGroupRepository.getAccountGroup(accountId, groupId);
				if(accountGroup == null) {
					Account account = accountRepository.find(Account.class, accountId);
					if(account != null) {
						needAddAccountIds.add(accountId);
					}
				}
			}
		}

		// An id can reach this list from both an organization and the explicit array; each id is
		// loaded again before binding, and addAccountGroup checks the pair once more before
		// saving.
		if(needAddAccountIds != null && needAddAccountIds.size() > 0) {
			for (String accountId : needAddAccountIds) {
				Account account = accountRepository.find(Account.class, accountId);
				// 如果不存在，则不绑定
				if(account == null) {
					continue;
				}
				addAccountGroup(account, group);
			}
		}

		// Removals follow additions, as in the per-account variant, so an id in both lists ends up
		// unbound.
		if(delAccountIds != null && delAccountIds.length > 0) {
			for (String accountId : delAccountIds) {
				delAccountGroup(accountId, groupId);
			}
		}
	}

	public AccountGroup getAccountGroup(String accountId, String groupId) {
		return accountGroupRepository.getAccountGroup(accountId, groupId);
	}

	/**
	 * Returns early when the pair is already bound. Otherwise it saves the row and publishes a log
	 * event naming the group and account, then an AccountGroupRelatedEvent with both ids, the
	 * action "add" and the binding serialized to JSON.
	 */
	@Transactional
	public void addAccountGroup(Account account, Group group) {
		AccountGroup accountGroup = accountGroupRepository.getAccountGroup(account.getId(), group.getId());
		if(accountGroup != null) {
			return;
		}
		accountGroup = new AccountGroup();
		accountGroup.setAccount(account);
		accountGroup.setGroup(group);
		accountGroupRepository.save(accountGroup);

		//添加普通用户组与账号关系日志
		applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("添加普通用户组帐号【"+accountGroup.getGroup().getName()+"，"+accountGroup.getAccount().getAccountName() +"】"));
		
		AccountGroupRelatedEvent e = new AccountGroupRelatedEvent(account.getId()
			, group.getId(), "add", JSONObject.toJSONString(accountGroup));
		applicationEventPublisher.publishEvent(e);
	}

	/**
	 * Does nothing when the pair is not bound; otherwise it hard-deletes the row and publishes the
	 * same two events, with the action "del".
	 */
	@Transactional
	public void delAccountGroup(String accountId, String groupId) {
		AccountGroup accountGroup = accountGroupRepository.getAccountGroup(accountId, groupId);
		if(accountGroup != null) {
			accountGroupRepository.deletePhysics(new Object[]{accountGroup});
			
			//删除普通用户组与账号关系日志
			applicationEventPublisher.publishEvent(new GeneralSysLogSaveEvent("移除普通用户组帐号【"+accountGroup.getGroup().getName()+"，"+ accountGroup.getAccount().getAccountName() +"】"));
			
			AccountGroupRelatedEvent e = new AccountGroupRelatedEvent(accountId, groupId
				, "del", JSONObject.toJSONString(accountGroup));
			applicationEventPublisher.publishEvent(e);
		}
	}
	
	/**
	 * Binds each spreadsheet row's account to the group and returns the rows that could not be
	 * bound, each with errorMsg set; an empty result means every row was bound. An empty input
	 * list or a missing group stops the whole import.
	 */
	public List<AccountXls> importAccountGroupExcel(String groupId, List<AccountXls> xlsList) {	
		if (xlsList.isEmpty()) {
			throw new GoaValidateException("未读取到Excel中的数据");
		}
		List<AccountXls> errorList = new ArrayList<>();

		Group group = groupRepository.selectById(groupId);
		if(group == null) {
			throw new GoaValidateException("用户组不存在");
		}
		for (AccountXls xls : xlsList) {
			try {
				Account account = accountRepository.findByAccountName(xls.getAccountName());
				// An account with no linked user is reported the same way as an unknown account
				// name.
				if (account == null || account.getUser() == null) {
					xls.setErrorMsg("账号不存在");
					errorList.add(xls);
					continue;
				}

				// The inner catch records a GoaBaseException from the binding lookup or the add
				// against this row only, and the loop moves on to the next row.
				try {
					AccountGroup accountGroup = accountGroupRepository.getAccountGroup(account.getId(), groupId);
					if(accountGroup != null) {
						throw new GoaValidateException("账号已在用户组中");
					}
					addAccountGroup(account, group);
				} catch (GoaBaseException e) {
					xls.setErrorMsg(e.getMessage());
					errorList.add(xls);
				}
			} catch (GoaBaseException e) {
				// The outer catch covers failures in the name lookup; the blank check keeps a
				// message already set on the row from being overwritten and the row from being
				// added twice.
				if (StringUtils.isBlank(xls.getErrorMsg())) {
					xls.setErrorMsg(e.getMessage());
					errorList.add(xls);
				}
			}
		}

		return errorList;
	}

	/**
	 * Single-row form of the import: returns the row with errorMsg set on failure, or null once
	 * the account has been bound.
	 */
	public AccountXls importAccountGroupExcel(String groupId, AccountXls xls) {
		Group group = groupRepository.selectById(groupId);
		if(group == null) {
			throw new GoaValidateException("用户组不存在");
		}
		try {
			Account account = accountRepository.findByAccountName(xls.getAccountName());
			if (account == null || account.getUser() == null) {
				xls.setErrorMsg("账号不存在");
				return xls;
			}

			try {
				AccountGroup accountGroup = accountGroupRepository.getAccountGroup(account.getId(), groupId);
				if(accountGroup != null) {
					throw new GoaValidateException("账号已在用户组中");
				}
				addAccountGroup(account, group);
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

		return null;	// 没有错误时返回null
	}

	/**
	 * Removes every group binding of the account in one repository call, without publishing the
	 * per-binding events.
	 */
	@Transactional
	public void delAccountGroupByAccount(String accountId) {
		accountGroupRepository.deleteByAccountId(accountId);
	}

}
