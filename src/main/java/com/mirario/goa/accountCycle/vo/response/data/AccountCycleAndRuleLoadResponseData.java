/*
 * Wraps an AccountCycleAndRuleModel as an API response payload by copying its values into a new
 * instance of this subclass. Callers can then return the model's data wherever an IApiResponseData
 * is expected.
 */
package com.mirario.goa.accountCycle.vo.response.data;

import com.mirario.goa.accountCycle.dto.AccountCycleAndRuleModel;
import com.mirario.goa.common.vo.response.data.IApiResponseData;

/**
 * The Class AccountCycleAndRuleLoadResponseData.
 */
public class AccountCycleAndRuleLoadResponseData extends AccountCycleAndRuleModel implements IApiResponseData{
	
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 2190027577354069809L;
    
    /**
     * Private, so instances come only from build, which fills the copied fields.
     */
    private AccountCycleAndRuleLoadResponseData() {
    	
    }

	/**
	 * Copies ten values one by one from the given model through its getters and setters, including
	 * the rule model list. A field added to the model later is not carried over unless it is added
	 * here. A null argument throws NullPointerException at the first getter call.
	 */
	public static AccountCycleAndRuleLoadResponseData build(AccountCycleAndRuleModel accountCycleAndRuleModel) {
		AccountCycleAndRuleLoadResponseData accountCycleAndRuleLoadResponseData = new AccountCycleAndRuleLoadResponseData(); 
		accountCycleAndRuleLoadResponseData.setId(accountCycleAndRuleModel.getId());
		accountCycleAndRuleLoadResponseData.setName(accountCycleAndRuleModel.getName());
		accountCycleAndRuleLoadResponseData.setDescription(accountCycleAndRuleModel.getDescription());
		accountCycleAndRuleLoadResponseData.setGroupId(accountCycleAndRuleModel.getGroupId());
		accountCycleAndRuleLoadResponseData.setDealFrequency(accountCycleAndRuleModel.getDealFrequency());
		accountCycleAndRuleLoadResponseData.setMessageType(accountCycleAndRuleModel.getMessageType());
		accountCycleAndRuleLoadResponseData.setMessageContent(accountCycleAndRuleModel.getMessageContent());
		accountCycleAndRuleLoadResponseData.setEnable(accountCycleAndRuleModel.getEnable());
		accountCycleAndRuleLoadResponseData.setSort(accountCycleAndRuleModel.getSort());
		accountCycleAndRuleLoadResponseData.setAccountCycleRuleModels(accountCycleAndRuleModel.getAccountCycleRuleModels());
		
		return accountCycleAndRuleLoadResponseData;
	    }
}
