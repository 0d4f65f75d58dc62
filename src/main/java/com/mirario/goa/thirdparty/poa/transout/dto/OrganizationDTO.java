/*
 * Holds one organization with its type, root and parent links in serializable form, built from a
 * row map by the static converter. Each field is set only when its key is present with a non-null
 * value. Text fields go through String.valueOf, while isRootOrganization, state, enable and sort
 * are each parsed by their own rule, so absent or unmatched values stay null.
 */
package com.mirario.goa.thirdparty.poa.transout.dto;

import java.io.Serializable;
import java.util.Map;

public class OrganizationDTO implements Serializable {

	/**
	 * Changing this value makes instances serialized under the current one unreadable.
	 */
	private static final long serialVersionUID = 1429011677977982505L;

	private String id;
	private String code;
	private String name;
	private String description;
	private String typeId;
	private String typeCode;
	private String typeName;
	/**
	 * Boxed so that null can mean the map had no value for it.
	 */
	private Boolean isRootOrganization;
	private String rootOrganizationId;
	private Integer state;
	private Boolean enable;
	private Long sort;
	
	private String parentOrganizationId;
	private String parentOrganizationCode;
	private String parentOrganizationName;
	
	/**
	 * The no-argument constructor leaves all fields null for the converter to fill.
	 */
	public OrganizationDTO() {}
	
	public static OrganizationDTO convertFromMap(Map map) {
		// A null map gives null rather than an empty DTO.
		if (map == null) {
			return null;
		}
		
		OrganizationDTO organizationDTO = new OrganizationDTO();
		if (map.containsKey("id") && map.get("id") != null) {
			organizationDTO.setId(String.valueOf(map.get("id")));
		}
		if (map.containsKey("code") && map.get("code") != null) {
			organizationDTO.setCode(String.valueOf(map.get("code")));
		}
		if (map.containsKey("name") && map.get("name") != null) {
			organizationDTO.setName(String.valueOf(map.get("name")));
		}
		if (map.containsKey("description") && map.get("description") != null) {
			organizationDTO.setDescription(String.valueOf(map.get("description")));
		}
		if (map.containsKey("typeId") && map.get("typeId") != null) {
			// typeId, typeCode and typeName are read from keys of the same names and kept as text.
			organizationDTO.setTypeId(String.valueOf(map.get("typeId")));
		}
		if (map.containsKey("typeCode") && map.get("typeCode") != null) {
			organizationDTO.setTypeCode(String.valueOf(map.get("typeCode")));
		}
		if (map.containsKey("typeName") && map.get("typeName") != null) {
			organizationDTO.setTypeName(String.valueOf(map.get("typeName")));
		}
		if (map.containsKey("isRootOrganization") && map.get("isRootOrganization") != null) {
			// Boolean.valueOf on the text gives true only for "true" in any letter case, and 1,
			// "1" or "yes" give false. This differs from enable below, which reads 1 and 0.
			organizationDTO.setIsRootOrganization(Boolean.valueOf(String.valueOf(map.get("isRootOrganization"))));
		}
		if (map.containsKey("rootOrganizationId") && map.get("rootOrganizationId") != null) {
			organizationDTO.setRootOrganizationId(String.valueOf(map.get("rootOrganizationId")));
		}
		if (map.containsKey("state") && map.get("state") != null) {
			// state must read as an int: 3 or "3" works, while 3.5 or a value past int range
			// throws NumberFormatException, and no DTO is returned.
			organizationDTO.setState(Integer.valueOf(String.valueOf(map.get("state"))));
		}
		if (map.containsKey("enable") && map.get("enable") != null) {
			// The value is compared as text: 1 or "1" gives true, 0 or "0" gives false, and
			// anything else, including true, leaves enable null.
			String enabledStr = String.valueOf(map.get("enable"));
			if ("1".equals(enabledStr)) {
				organizationDTO.setEnable(true);
			}
			else if ("0".equals(enabledStr)) {
				organizationDTO.setEnable(false);
			}
		}
		if (map.containsKey("sort") && map.get("sort") != null) {
			// sort must read as a whole number in long range, or Long.valueOf throws
			// NumberFormatException.
			organizationDTO.setSort(Long.valueOf(String.valueOf(map.get("sort"))));
		}
		if (map.containsKey("parentId") && map.get("parentId") != null) {
			// Parent fields come from the keys parentId, parentCode and parentName, not from the
			// field names, so a map keyed parentOrganizationId leaves the parent id null.
			organizationDTO.setParentOrganizationId(String.valueOf(map.get("parentId")));
		}
		if (map.containsKey("parentCode") && map.get("parentCode") != null) {
			organizationDTO.setParentOrganizationCode(String.valueOf(map.get("parentCode")));
		}
		if (map.containsKey("parentName") && map.get("parentName") != null) {
			organizationDTO.setParentOrganizationName(String.valueOf(map.get("parentName")));
		}
		return organizationDTO;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getIsRootOrganization() {
		return isRootOrganization;
	}

	public void setIsRootOrganization(Boolean isRootOrganization) {
		this.isRootOrganization = isRootOrganization;
	}

	public String getRootOrganizationId() {
		return rootOrganizationId;
	}

	public void setRootOrganizationId(String rootOrganizationId) {
		this.rootOrganizationId = rootOrganizationId;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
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

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getParentOrganizationId() {
		return parentOrganizationId;
	}

	public void setParentOrganizationId(String parentOrganizationId) {
		this.parentOrganizationId = parentOrganizationId;
	}

	public String getParentOrganizationCode() {
		return parentOrganizationCode;
	}

	public void setParentOrganizationCode(String parentOrganizationCode) {
		this.parentOrganizationCode = parentOrganizationCode;
	}

	public String getParentOrganizationName() {
		return parentOrganizationName;
	}

	public void setParentOrganizationName(String parentOrganizationName) {
		this.parentOrganizationName = parentOrganizationName;
	}

}
