/*
 * A serializable bean for one identity type, whose id, code and name are independent strings with
 * no checks or defaults, each null until its setter is called.
 */
package com.mirario.goa.common.data.server.api.ac.account;

import java.io.Serializable;

/**
 * 身份类型（数据服务接口对象）：主键、代码与名称
 */
public class IdentityType implements Serializable {

	private static final long serialVersionUID = -8034180436728961544L;

	private String id;

	private String code;

	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
