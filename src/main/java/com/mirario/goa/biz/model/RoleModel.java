/*
 * Plain serializable bean holding a role's id, code, name and application id, filled through its
 * setters and read through its getters, with no checks or defaults.
 */
package com.mirario.goa.biz.model;

import java.io.Serializable;

/**
 * One role of the authorization service, as its security role paths answer it in data.roles.
 */
public class RoleModel implements Serializable {

	private static final long serialVersionUID = -4481054751128715142L;

	private String id;
	private String code;
	private String name;
	/**
	 * Read into the bean as given; nothing here relates it to any other role field.
	 */
	private String applicationId;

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

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
}
