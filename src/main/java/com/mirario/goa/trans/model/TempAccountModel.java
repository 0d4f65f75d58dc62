/*
 * Serializable data holder for one account: codes, names and contact details as strings, an expiry
 * time in milliseconds as a Long, and two flags. Lombok generates its accessors and toString at
 * compile time. Unset strings and the expiry stay null, while the primitive flags default to
 * false.
 */
package com.mirario.goa.trans.model;

import io.swagger.annotations.ApiModel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * For primitive booleans Lombok drops the is prefix, so isDataCenter is reached through
 * isDataCenter() and setDataCenter(boolean), and activation through isActivation().
 */
@Getter
@Setter
@ToString
@ApiModel(value = "TempAccountModel", description = "帐号Model对象")
public class TempAccountModel implements Serializable {
	/**
	 * Fixed so serialized instances still deserialize after recompiling; changing it makes older
	 * streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -5119756673341815526L;
	/**
	 * 帐号 id
	 */
	private String uid;
	/**
	 * 密码
	 */
	private String passWord;
	/**
	 * 帐号名
	 */
	private String name;
	/**
	 * 姓名拼音
	 */
	private String nameSpelling;
	/**
	 * 全姓名拼音
	 */
	private String fullNameSpelling;
	/**
	 * 证件类型代码
	 */
	private String certificateTypeCode;
	/**
	 * 证件号码
	 */
	private String certificateNumber;
	/**
	 * 手机号码
	 */
	private String phoneNumber;
	/**
	 * 邮箱
	 */
	private String email;
	/**
	 * 头像
	 */
	private String imageUrl;
	/**
	 * 性别代码
	 */
	private String genderCode;
	/**
	 * 民族代码
	 */
	private String nationCode;
	/**
	 * 国别代码
	 */
	private String countryCode;
	/**
	 * 地区代码
	 */
	private String addressCode;
	/**
	 * 帐号登录名
	 */
	private String accountName;
	/**
	 * 帐号到期时间
	 */
	private Long accountExpiryDateMillis;
	/**
	 * 部门代码
	 */
	private String organizationCode;
	/**
	 * 兼职部门代码
	 */
	private String partTimeOrganizationCodes;
	/**
	 * 社区部门代码
	 */
	private String communityOrganizationCodes;
	/**
	 * 身份类型代码
	 */
	private String identityTypeCode;
	/**
	 * 标签代码
	 */
	private String labelCodes;
	/**
	 * 是否激活
	 */
	private boolean activation;
	/**
	 * 状态
	 */
	private String state;
	/**
	 * 是否数据中心
	 */
	private boolean isDataCenter;

}
