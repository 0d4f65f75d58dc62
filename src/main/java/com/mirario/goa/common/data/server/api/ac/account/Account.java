/*
 * A serializable bean with one mutable id field, null until set and never checked.
 */
package com.mirario.goa.common.data.server.api.ac.account;

import java.io.Serializable;

/**
 * 账号（数据服务接口对象）
 */
public class Account implements Serializable {

	private static final long serialVersionUID = 2361579306528316410L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
