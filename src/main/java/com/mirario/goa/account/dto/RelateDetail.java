/*
 * Groups the account-organization relation records to be created, updated and deleted, so that all
 * three can be passed around together. Each list starts empty, and the of factory sets all three
 * in one call.
 */
package com.mirario.goa.account.dto;

import com.google.common.collect.Lists;
import com.mirario.goa.account.domain.AccountOrganization;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 *  File: RelateDetail.java
 *  Desc: 关系对象数据库操作记录 Model对象
 * </pre>
 */
public class RelateDetail implements Serializable{

	private static final long serialVersionUID = -546617321121126879L;

	/**
	 * 创建的关联关系记录
	 */
	List<AccountOrganization> addAccountOrganization = Lists.newArrayList();

	/**
	 * 更新的关联关系记录
	 */
	List<AccountOrganization> updAccountOrganization = Lists.newArrayList();

	/**
	 * 删除的关联关系记录
	 */
	List<AccountOrganization> delAccountOrganization = Lists.newArrayList();

	public List<AccountOrganization> getAddAccountOrganization() {
		return addAccountOrganization;
	}

	public void setAddAccountOrganization(List<AccountOrganization> addAccountOrganization) {
		this.addAccountOrganization = addAccountOrganization;
	}

	public List<AccountOrganization> getUpdAccountOrganization() {
		return updAccountOrganization;
	}

	public void setUpdAccountOrganization(List<AccountOrganization> updAccountOrganization) {
		this.updAccountOrganization = updAccountOrganization;
	}

	public List<AccountOrganization> getDelAccountOrganization() {
		return delAccountOrganization;
	}

	public void setDelAccountOrganization(List<AccountOrganization> delAccountOrganization) {
		this.delAccountOrganization = delAccountOrganization;
	}

	/**
	 * Takes the lists in add, delete, update order, not the add, update, delete order of the
	 * fields, so arguments must follow this order. Each argument replaces the empty default by
	 * reference, and passing null leaves that getter returning null.
	 */
	public static RelateDetail of(List<AccountOrganization> addAccountOrganization, List<AccountOrganization> delAccountOrganization, List<AccountOrganization> updAccountOrganization){
		RelateDetail relateDetail = new RelateDetail();
		relateDetail.setAddAccountOrganization(addAccountOrganization);
		relateDetail.setDelAccountOrganization(delAccountOrganization);
		relateDetail.setUpdAccountOrganization(updAccountOrganization);
		return relateDetail;
	}
}
