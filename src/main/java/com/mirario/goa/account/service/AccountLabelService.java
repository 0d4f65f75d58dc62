/*
 * Manages labels and their many-to-many bindings to accounts. Creating or updating a label saves
 * it, then passes the binding work to createBatchAccountLabel or updateBatchForLabel with a
 * one-element label id array. Creation only adds missing pairs. The two update methods sync
 * instead: they load the existing bindings of one account or one label into a map, remove each
 * requested pair that already exists, create the rest and delete what remains. A missing account
 * or label raises an unchecked validation error, which rolls back the whole transactional call.
 */
package com.mirario.goa.account.service;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountLabel;
import com.mirario.goa.account.dto.AccountLabelModel;
import com.mirario.goa.account.repo.AccountLabelRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.system.domain.Label;
import com.mirario.goa.system.dto.LabelModel;
import com.mirario.goa.system.repo.LabelRepository;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AccountLabelService {
	
	@Autowired
	private AccountLabelRepository accountLabelRepository;
	@Autowired
	private AccountRepository accountRepository;
	@Autowired
	private LabelRepository labelRepository;

	/**
	 * 创建标签，并批量绑定账户
	 * @param labelModel
	 * @param accountIds
	 */
	@Transactional
	public void createLabelAndLabelAccount(LabelModel labelModel, String[] accountIds) {
		Label label = new Label();
		if (labelModel != null) {
			if (StringUtils.isBlank(labelModel.getName())) {
				throw new GoaValidateException("标签名称不能为空");
			}
			BeanUtils.copyProperties(labelModel, label);
			// Creation time in epoch milliseconds, so a label created later gets a larger sort
			// value.
			label.setSort(new Date().getTime()); //将创建标签的时间作为排序依据
			labelRepository.save(label);
			// Flushing writes the insert before the label's id is read and used to build binding
			// rows.
			labelRepository.getEntityManager().flush();
			String[] ids = new String[1];
			ids[0] = label.getId();
			// With no account ids the label is created unbound; createBatchAccountLabel would
			// otherwise throw for an empty account set.
			if (accountIds != null && accountIds.length > 0) {
				AccountLabelModel acountLabelModel = new AccountLabelModel(accountIds, ids);
				createBatchAccountLabel(acountLabelModel);
			}
		} else {
			throw new GoaValidateException("参数属性不能为空");
		}
	}
	
	/**
	 * 修改标签，选择账户对标签的绑定
	 * @param id
	 * @param labelModel
	 * @param accountIds
	 */
	@Transactional
	public void updateLabelAndLabelAccount(String id, LabelModel labelModel, String[] accountIds) {
		Label label = labelRepository.findByKey(Label.class, id);
		if (labelModel != null) {
			if (StringUtils.isBlank(labelModel.getName())) {
				throw new GoaValidateException("标签名称不能为空");
			}
			if (StringUtils.isBlank(id)) {
				throw new GoaValidateException("标签Id不能为空");
			}
			BeanUtils.copyProperties(labelModel, label);
			labelRepository.merge(new String[]{"description"}, label);
			String[] ids = new String[1];
			ids[0] = label.getId();
			// accountIds may be null or empty here, and then updateBatchForLabel deletes every
			// existing binding of this label.
			AccountLabelModel acountLabelModel = new AccountLabelModel(accountIds, ids);
			updateBatchForLabel(acountLabelModel);
		} else {
			throw new GoaValidateException("参数属性不能为空");
		}
	}

	/**
	 * 创建账号与标签的绑定(支持批量)
	 * @param acountLabelModel
	 */
	@Transactional
	public void createBatchAccountLabel(AccountLabelModel acountLabelModel) {
		if (acountLabelModel == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		String[] organizationIds = acountLabelModel.getOrganizationIds();
		String[] accountIds = acountLabelModel.getAccountIds();
		String[] labelIds = acountLabelModel.getLabelIds();
		
		// The set merges the accounts found in the given organizations with the explicit ids, so
		// an account named both ways is processed once.
		Set<String> accountIdsSet = new HashSet<>();
		if(organizationIds != null && organizationIds.length > 0) {
			Map<String, Object> querys = new HashMap<>();
			querys.put("organizationIds", organizationIds);
			List<Map> accountList = accountRepository.getAccountList(querys, null);
			if(accountList != null && accountList.size() > 0) {
				for (Map map : accountList) {
					accountIdsSet.add(MapBeanUtils.getString(map, "id"));
				}
			}
		}
		
		if(accountIds != null && accountIds.length > 0) {
			for (String ai : accountIds) {
				accountIdsSet.add(ai);
			}
		}
		
		// The account check comes before the label check, so an empty account set throws even when
		// no labels were given.
		if(accountIdsSet == null || accountIdsSet.size() <= 0) {
			throw new GoaValidateException("标签没有绑定账户");
		}
		
		// With no labels there is nothing to bind, and the method returns without error.
		if(labelIds == null || labelIds.length <= 0) {
			return;
		}
		
		for (String accountId : accountIdsSet) {
			for (String labelId : labelIds) {
				if (StringUtils.isBlank(accountId)) {
					throw new GoaValidateException("账户ID不能为空");
				}
				if (StringUtils.isBlank(labelId)) {
					throw new GoaValidateException("标签ID不能为空");
				}
				// Account and label are loaded again for every pair, so n accounts and m labels
				// mean n*m lookups of each.
				Account account = accountRepository.findByKey(Account.class, accountId);
				Label label = labelRepository.findByKey(Label.class, labelId);
				if (account == null) {
					throw new GoaValidateException("账户不存在");
				}
				if (label == null) {
					throw new GoaValidateException("标签不存在");
				}
				// Existing pairs are skipped, so a repeated call adds only the missing bindings.
				AccountLabel accountLabel = accountLabelRepository.getAccountLabel(accountId, labelId);
				if(accountLabel != null) {
					continue;
				}
				accountLabelRepository.createAccountLabel(account, label);
			}
		}
	}
	
	/**
	 * 修改账户绑定的标签
	 * @param acountLabelModel
	 */
	@Transactional
	public void updateBatch(AccountLabelModel acountLabelModel) {
		if (acountLabelModel == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		String[] accountIds = acountLabelModel.getAccountIds();
		String[] labelIds = acountLabelModel.getLabelIds();
		// A null label array leaves all bindings as they are, but an empty array still runs the
		// sync below and removes every label from each listed account.
		if(labelIds == null) {
			return;
		}
		if(accountIds == null || accountIds.length <= 0) {
			throw new GoaValidateException("标签没有绑定账户");
		}
		for (String accountId : accountIds) {
			if(StringUtils.isBlank(accountId)) {
				continue;
			}
			Account account = accountRepository.findByKey(Account.class, accountId);
			if (account == null) {
				throw new GoaValidateException("账户不存在");
			}
			
			// 查询出已经存在的绑定关系
			List<AccountLabel> accountLabels = accountLabelRepository.getAccountLabelList(accountId);
			Map<String, AccountLabel> existAccountLabelMap = new HashMap<>();
			if(accountLabels != null && accountLabels.size() > 0) {
				for (AccountLabel accountLabel : accountLabels) {
					// Key is accountId__labelId, e.g. a1__L2; requested labels are matched with
					// the same format.
					String key = String.format("%s__%s", accountLabel.getAccount().getId()
							, accountLabel.getLabel().getId());
					existAccountLabelMap.put(key, accountLabel);
				}
			}
			
			// Worked example: a1 is bound to L1,L2 and labelIds is L2,L3. L2 is struck from the
			// map, L3 is created, and L1 stays in the map and is deleted afterwards.
			for (String labelId : labelIds) {
				if(StringUtils.isBlank(labelId)) {
					continue;
				}
				// 过滤已经添加的标签和后添加的标签，移除的是已经不再关联的标签
				String key = String.format("%s__%s", accountId, labelId);
				if(existAccountLabelMap.containsKey(key)) {
					// 如果已经存在，则从列表中移除
					existAccountLabelMap.remove(key);
					continue;
				}
				
				Label label = labelRepository.findByKey(Label.class, labelId);
				if (label == null) {
					throw new GoaValidateException("标签不存在");
				}
				accountLabelRepository.createAccountLabel(account, label);
			}
			
			// 移除已经不再关联的标签
			for (AccountLabel accountLabel : existAccountLabelMap.values()) {
				accountLabelRepository.delete(accountLabel);
			}
		}
	}
	
	/**
	 * 【标签管理】更新标签绑定的账户
	 * @param acountLabelModel
	 */
	@Transactional
	public void updateBatchForLabel(AccountLabelModel acountLabelModel) {
		if (acountLabelModel == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		String[] accountIds = acountLabelModel.getAccountIds();
		String[] labelIds = acountLabelModel.getLabelIds();
		// Unlike updateBatch, a null or empty label array is an error here.
		if(labelIds == null || labelIds.length <= 0) {
			throw new GoaValidateException("未选择标签");
		}
		for (String labelId : labelIds) {
			if(StringUtils.isBlank(labelId)) {
				continue;
			}
			Label label = labelRepository.findByKey(Label.class, labelId);
			if (label == null) {
				throw new GoaValidateException("标签不存在");
			}
			
			// 查询出已经存在的绑定关系
			Map<String, AccountLabel> preRemoeLabelAccounts = new HashMap<>();
			List<AccountLabel> accountLabels = accountLabelRepository.getAccountLabelListLabelId(labelId);
			if(accountLabels != null && accountLabels.size() > 0) {
				for (AccountLabel accountLabel : accountLabels) {
					// The key order here is labelId__accountId, the reverse of updateBatch; what
					// matters is that it matches the key built for requested accounts below.
					String key = String.format("%s__%s", labelId, accountLabel.getAccount().getId());
					preRemoeLabelAccounts.put(key, accountLabel);
				}
			}
			
			// When accountIds is null or empty this loop is skipped, so every existing binding of
			// the label is deleted below.
			if(accountIds != null && accountIds.length > 0) {
				for (String accountId : accountIds) {
					if(StringUtils.isBlank(accountId)) {
						continue;
					}
					// 过滤已经添加账户和后添加的账户，移除的是已经不再关联的账户
					String key = String.format("%s__%s", labelId, accountId);
					if(preRemoeLabelAccounts.containsKey(key)) {
						// 如果已经存在，则从列表中移除
						preRemoeLabelAccounts.remove(key);
						continue;
					}
					Account account = accountRepository.findByKey(Account.class, accountId);
					if (account == null) {
						throw new GoaValidateException("账户不存在");
					}
					accountLabelRepository.createAccountLabel(account, label);
				}
			}
			
			// 移除已经不再关联的账户
			for (AccountLabel accountLabel : preRemoeLabelAccounts.values()) {
				accountLabelRepository.delete(accountLabel);
			}
		}
	}

	@Transactional
	public void delAccountLabelByAccount(String accountId) {
		accountLabelRepository.deleteByAccountId(accountId);
	}

}
