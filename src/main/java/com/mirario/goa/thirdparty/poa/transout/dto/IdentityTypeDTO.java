/*
 * Holds one identity type and its parent in serializable form, filled from a row map by the static
 * converter. A field is set only when its key is present with a non-null value.
 */
package com.mirario.goa.thirdparty.poa.transout.dto;

import java.io.Serializable;
import java.util.Map;

public class IdentityTypeDTO implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances written under it.
	 */
	private static final long serialVersionUID = 60491997244221474L;
	
	private String id;
	private String code;
	private String name;
	private Boolean enable;
	private Long sort;
	
	private String parentIdentityTypeId;
	private String parentIdentityTypeCode;
	private String parentIdentityTypeName;
	
	/**
	 * Leaves every field null; the converter fills only what the map provides.
	 */
	public IdentityTypeDTO() {}
	
	public static IdentityTypeDTO convertFromMap(Map map) {
		// A null map returns null, not an empty DTO.
		if (map == null) {
			return null;
		}
		
		IdentityTypeDTO identityTypeDTO = new IdentityTypeDTO();
		if (map.containsKey("id") && map.get("id") != null) {
			identityTypeDTO.setId(String.valueOf(map.get("id")));
		}
		if (map.containsKey("code") && map.get("code") != null) {
			identityTypeDTO.setCode(String.valueOf(map.get("code")));
		}
		if (map.containsKey("name") && map.get("name") != null) {
			identityTypeDTO.setName(String.valueOf(map.get("name")));
		}
		if (map.containsKey("enable") && map.get("enable") != null) {
			// The value is matched as text: 1 or "1" gives true, 0 or "0" gives false, and any
			// other value leaves enable null.
			String enabledStr = String.valueOf(map.get("enable"));
			if ("1".equals(enabledStr)) {
				identityTypeDTO.setEnable(true);
			}
			else if ("0".equals(enabledStr)) {
				identityTypeDTO.setEnable(false);
			}
		}
		if (map.containsKey("sort") && map.get("sort") != null) {
			// sort must read as a whole number in long range; e.g. 4.5 makes Long.valueOf throw
			// NumberFormatException, and no DTO is returned.
			identityTypeDTO.setSort(Long.valueOf(String.valueOf(map.get("sort"))));
		}
		if (map.containsKey("parentIdentityTypeId") && map.get("parentIdentityTypeId") != null) {
			// The parent id comes from the key parentIdentityTypeId, while the parent code and
			// name below come from the shorter keys parentCode and parentName. A map that uses the
			// field names for those two leaves them null.
			identityTypeDTO.setParentIdentityTypeId(String.valueOf(map.get("parentIdentityTypeId")));
		}
		if (map.containsKey("parentCode") && map.get("parentCode") != null) {
			identityTypeDTO.setParentIdentityTypeCode(String.valueOf(map.get("parentCode")));
		}
		if (map.containsKey("parentName") && map.get("parentName") != null) {
			identityTypeDTO.setParentIdentityTypeName(String.valueOf(map.get("parentName")));
		}
		return identityTypeDTO;
	}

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

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public Long getSort() {
		return sort;
	}

	public void setSort(Long sort) {
		this.sort = sort;
	}

	public String getParentIdentityTypeId() {
		return parentIdentityTypeId;
	}

	public void setParentIdentityTypeId(String parentIdentityTypeId) {
		this.parentIdentityTypeId = parentIdentityTypeId;
	}

	public String getParentIdentityTypeCode() {
		return parentIdentityTypeCode;
	}

	public void setParentIdentityTypeCode(String parentIdentityTypeCode) {
		this.parentIdentityTypeCode = parentIdentityTypeCode;
	}

	public String getParentIdentityTypeName() {
		return parentIdentityTypeName;
	}

	public void setParentIdentityTypeName(String parentIdentityTypeName) {
		this.parentIdentityTypeName = parentIdentityTypeName;
	}
	
	
}
