/*
 * Holds one dictionary type in serializable form, filled from a row map by the static converter.
 * The converter copies only present, non-null keys and leaves the rest null.
 */
package com.mirario.goa.thirdparty.poa.transout.dto;

import java.io.Serializable;
import java.util.Map;

public class DictionaryTypeDTO implements Serializable {

	/**
	 * Changing this breaks deserialization of instances serialized under the current value.
	 */
	private static final long serialVersionUID = -2749801486053996038L;
	
	private String id;
	private String code;
	private String name;
	private Boolean enable;
	private Long sort;
	
	public DictionaryTypeDTO() {}
	
	public static DictionaryTypeDTO convertFromMap(Map map) {
		// A null map yields null, not an empty DTO.
		if (map == null) {
			return null;
		}
		
		DictionaryTypeDTO dictionaryTypeDTO = new DictionaryTypeDTO();
		if (map.containsKey("id") && map.get("id") != null) {
			dictionaryTypeDTO.setId(String.valueOf(map.get("id")));
		}
		if (map.containsKey("code") && map.get("code") != null) {
			dictionaryTypeDTO.setCode(String.valueOf(map.get("code")));
		}
		if (map.containsKey("name") && map.get("name") != null) {
			dictionaryTypeDTO.setName(String.valueOf(map.get("name")));
		}
		if (map.containsKey("enable") && map.get("enable") != null) {
			// The value is compared as text, so 1 or "1" gives true, 0 or "0" gives false, and any
			// other value leaves enable null.
			String enabledStr = String.valueOf(map.get("enable"));
			if ("1".equals(enabledStr)) {
				dictionaryTypeDTO.setEnable(true);
			}
			else if ("0".equals(enabledStr)) {
				dictionaryTypeDTO.setEnable(false);
			}
		}
		if (map.containsKey("sort") && map.get("sort") != null) {
			// A non-integer sort value, e.g. 2.5, makes Long.valueOf throw NumberFormatException.
			dictionaryTypeDTO.setSort(Long.valueOf(String.valueOf(map.get("sort"))));
		}
		return dictionaryTypeDTO;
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

}
