/*
 * Serializable group summary with id, code, name, description and type. It is built from a Group
 * entity or from a map whose keys carry a group prefix, such as groupId and groupName. The two map
 * converters read the same five keys in the same way.
 */
package com.mirario.goa.poa.model;

import com.mirario.goa.group.domain.Group;

import java.io.Serializable;
import java.util.Map;

public class GroupModel implements Serializable {
	
	private static final long serialVersionUID = 9176221263882680458L;

	private String id;
	
	private String code;
	
	private String name;
	
	private String description;
	
	private String type;
	
	/**
	 * Direct copy of the five values from the entity; no field is derived or defaulted.
	 */
	public static GroupModel convertFromGroup(Group group) {
		GroupModel groupModel = new GroupModel();
		groupModel.setId(group.getId());
		groupModel.setCode(group.getCode());
		groupModel.setName(group.getName());
		groupModel.setDescription(group.getDescription());
		groupModel.setType(group.getType());
		return groupModel;
	}
	
	/**
	 * Overload taking a Map. The keys are prefixed, so groupCode fills code and groupType fills
	 * type. Values pass through String.valueOf, so a Long 7 becomes "7". An absent key leaves its
	 * field null.
	 */
	public static GroupModel convertFromGroup(Map map) {
		GroupModel groupModel = new GroupModel();
		if(map.containsKey("groupId")){
			groupModel.setId(String.valueOf(map.get("groupId")));
		}
		if(map.containsKey("groupCode")){
			groupModel.setCode(String.valueOf(map.get("groupCode")));
		}
		if(map.containsKey("groupName")){
			groupModel.setName(String.valueOf(map.get("groupName")));
		}
		if(map.containsKey("groupDescription")){
			groupModel.setDescription(String.valueOf(map.get("groupDescription")));
		}
		if(map.containsKey("groupType")){
			groupModel.setType(String.valueOf(map.get("groupType")));
		}	
		return groupModel;
	}
	/**
	 * Same key handling as convertFromGroup(Map), so both methods give equal models for the same
	 * map. A change to the key names has to be made in both.
	 */
	public static GroupModel convertFromAccountPostMap(Map map) {
		GroupModel groupModel = new GroupModel();
		if(map.containsKey("groupId")){
			groupModel.setId(String.valueOf(map.get("groupId")));
		}
		if(map.containsKey("groupCode")){
			groupModel.setCode(String.valueOf(map.get("groupCode")));
		}
		if(map.containsKey("groupName")){
			groupModel.setName(String.valueOf(map.get("groupName")));
		}
		if(map.containsKey("groupDescription")){
			groupModel.setDescription(String.valueOf(map.get("groupDescription")));
		}
		if(map.containsKey("groupType")){
			groupModel.setType(String.valueOf(map.get("groupType")));
		}
		return groupModel;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

}
