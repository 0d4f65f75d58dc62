/*
 * Subclasses inherit these columns through @MappedSuperclass, so each field here becomes a column
 * of every subclass table, with the name and SQL type given in its @Column. The only lifecycle
 * logic is generateIdIfBlank, which the JPA provider runs before the insert. The audit fields and
 * the deleted flag are plain properties that callers fill.
 */
package com.mirario.goa.common.domain;

import com.mirario.goa.common.utils.UUIDUtils;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

/**
 * Base of every entity: a string id (kept when the caller sets one, generated otherwise), the
 * company, the soft-delete flag and who/when added, edited and deleted the row.
 */
@MappedSuperclass
public abstract class ABaseDomain implements Serializable {

	/**
	 * This value belongs to this class only; a subclass without its own serialVersionUID gets a
	 * computed one.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The primary key is a String, and the column allows at most 64 characters, so an id that a
	 * caller sets must fit within that.
	 */
	@Id
	@Column(name = "ID", columnDefinition = "varchar(64) not null comment '主键'")
	@ApiModelProperty(value = "主键")
	private String id;

	@Column(name = "COMPANY_ID", columnDefinition = "varchar(64) comment '公司'")
	@ApiModelProperty(value = "公司")
	private String companyId;

	/**
	 * Primitive, so a new object starts as false, matching the column default of 0.
	 */
	@Column(name = "DELETED", columnDefinition = "int(1) not null default 0 comment '是否删除'")
	@ApiModelProperty(value = "是否删除")
	private boolean deleted;

	@Column(name = "ADD_ACCOUNT", columnDefinition = "varchar(120) comment '创建人'")
	@ApiModelProperty(value = "创建人")
	private String addAccount;

	@Column(name = "ADD_TIME", columnDefinition = "datetime comment '创建时间'")
	@ApiModelProperty(value = "创建时间")
	private Date addTime;

	@Column(name = "EDIT_ACCOUNT", columnDefinition = "varchar(120) comment '修改人'")
	@ApiModelProperty(value = "修改人")
	private String editAccount;

	@Column(name = "EDIT_TIME", columnDefinition = "datetime comment '修改时间'")
	@ApiModelProperty(value = "修改时间")
	private Date editTime;

	@Column(name = "DELETE_ACCOUNT", columnDefinition = "varchar(120) comment '删除人'")
	@ApiModelProperty(value = "删除人")
	private String deleteAccount;

	@Column(name = "DELETE_TIME", columnDefinition = "datetime comment '删除时间'")
	@ApiModelProperty(value = "删除时间")
	private Date deleteTime;

	/**
	 * Leaves id null, to be generated on the first persist.
	 */
	public ABaseDomain() {
	}

	/**
	 * A blank id passed here is still replaced at persist.
	 */
	public ABaseDomain(String id) {
		this.id = id;
	}

	@PrePersist
	protected void generateIdIfBlank() {
		// This runs before the insert, so the row always has an id when it is written. A
		// whitespace-only id such as "  " trims to empty and is replaced, while "abc" is kept.
		if (id == null || id.trim().isEmpty()) {
			id = UUIDUtils.create();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getAddAccount() {
		return addAccount;
	}

	public void setAddAccount(String addAccount) {
		this.addAccount = addAccount;
	}

	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public String getEditAccount() {
		return editAccount;
	}

	public void setEditAccount(String editAccount) {
		this.editAccount = editAccount;
	}

	public Date getEditTime() {
		return editTime;
	}

	public void setEditTime(Date editTime) {
		this.editTime = editTime;
	}

	public String getDeleteAccount() {
		return deleteAccount;
	}

	public void setDeleteAccount(String deleteAccount) {
		this.deleteAccount = deleteAccount;
	}

	public Date getDeleteTime() {
		return deleteTime;
	}

	public void setDeleteTime(Date deleteTime) {
		this.deleteTime = deleteTime;
	}
}
