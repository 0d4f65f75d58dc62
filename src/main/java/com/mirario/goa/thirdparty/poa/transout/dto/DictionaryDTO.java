/*
 * Carries one dictionary entry, with its type and parent entry, in serializable form, built from a
 * row map by the static converter. Each key the converter reads is copied only when present and
 * not null, so absent keys leave the field null. Most values become text through String.valueOf,
 * while enable and sort get their own parsing.
 */
package com.mirario.goa.thirdparty.poa.transout.dto;

import java.io.Serializable;
import java.util.Map;

public class DictionaryDTO implements Serializable{

	/**
	 * Changing this value makes instances serialized under the current one fail to deserialize.
	 */
	private static final long serialVersionUID = -5891710267171462534L;
	
	private String id;
	private String code;
	private String name;
	private Boolean enable;
	private Long sort;
	
	private String dictionaryTypeId;
	private String dictionaryTypeCode;
	private String dictionaryTypeName;
	
	private String parentDictionaryId;
	private String parentDictionaryCode;
	private String parentDictionaryName;
	
	/**
	 * Leaves every field null; the converter fills only what the map provides.
	 */
	public DictionaryDTO() {}
	
	/**
	 * Returns null for a null map rather than an empty object, so callers must handle that case.
	 */
	public static DictionaryDTO convertFromMap(Map map) {
		if (map == null) {
			return null;
		}
		
		DictionaryDTO dictionaryDTO = new DictionaryDTO();
		if (map.containsKey("id") && map.get("id") != null) {
			dictionaryDTO.setId(String.valueOf(map.get("id")));
		}
		if (map.containsKey("code") && map.get("code") != null) {
			dictionaryDTO.setCode(String.valueOf(map.get("code")));
		}
		if (map.containsKey("name") && map.get("name") != null) {
			dictionaryDTO.setName(String.valueOf(map.get("name")));
		}
		if (map.containsKey("enable") && map.get("enable") != null) {
			// The value is compared as text, so numbers and strings both work: 1 or "1" gives
			// true, 0 or "0" gives false, and anything else, such as true or 2, leaves enable
			// null.
			String enabledStr = String.valueOf(map.get("enable"));
			if ("1".equals(enabledStr)) {
				dictionaryDTO.setEnable(true);
			}
			else if ("0".equals(enabledStr)) {
				dictionaryDTO.setEnable(false);
			}
		}
		if (map.containsKey("sort") && map.get("sort") != null) {
			// Any value whose text is not a whole number in long range, e.g. 3.0 or abc, makes
			// Long.valueOf throw NumberFormatException, and no DTO is returned.
			dictionaryDTO.setSort(Long.valueOf(String.valueOf(map.get("sort"))));
		}
		if (map.containsKey("dictionaryTypeId") && map.get("dictionaryTypeId") != null) {
			// Type and parent fields are read from keys named exactly like the fields, so a row
			// without them leaves them null.
			dictionaryDTO.setDictionaryTypeId(String.valueOf(map.get("dictionaryTypeId")));
		}
		if (map.containsKey("dictionaryTypeCode") && map.get("dictionaryTypeCode") != null) {
			dictionaryDTO.setDictionaryTypeCode(String.valueOf(map.get("dictionaryTypeCode")));
		}
		if (map.containsKey("dictionaryTypeName") && map.get("dictionaryTypeName") != null) {
			dictionaryDTO.setDictionaryTypeName(String.valueOf(map.get("dictionaryTypeName")));
		}
		if (map.containsKey("parentDictionaryId") && map.get("parentDictionaryId") != null) {
			dictionaryDTO.setParentDictionaryId(String.valueOf(map.get("parentDictionaryId")));
		}
		if (map.containsKey("parentDictionaryCode") && map.get("parentDictionaryCode") != null) {
			dictionaryDTO.setParentDictionaryCode(String.valueOf(map.get("parentDictionaryCode")));
		}
		if (map.containsKey("parentDictionaryName") && map.get("parentDictionaryName") != null) {
			dictionaryDTO.setParentDictionaryName(String.valueOf(map.get("parentDictionaryName")));
		}
		return dictionaryDTO;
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

	public String getDictionaryTypeId() {
		return dictionaryTypeId;
	}

	public void setDictionaryTypeId(String dictionaryTypeId) {
		this.dictionaryTypeId = dictionaryTypeId;
	}

	public String getDictionaryTypeCode() {
		return dictionaryTypeCode;
	}

	public void setDictionaryTypeCode(String dictionaryTypeCode) {
		this.dictionaryTypeCode = dictionaryTypeCode;
	}

	public String getDictionaryTypeName() {
		return dictionaryTypeName;
	}

	public void setDictionaryTypeName(String dictionaryTypeName) {
		this.dictionaryTypeName = dictionaryTypeName;
	}

	public String getParentDictionaryId() {
		return parentDictionaryId;
	}

	public void setParentDictionaryId(String parentDictionaryId) {
		this.parentDictionaryId = parentDictionaryId;
	}

	public String getParentDictionaryCode() {
		return parentDictionaryCode;
	}

	public void setParentDictionaryCode(String parentDictionaryCode) {
		this.parentDictionaryCode = parentDictionaryCode;
	}

	public String getParentDictionaryName() {
		return parentDictionaryName;
	}

	public void setParentDictionaryName(String parentDictionaryName) {
		this.parentDictionaryName = parentDictionaryName;
	}
	
	
}
