/*
 * Serializable organization row for statistics. It holds id, code, name and parent id read from a
 * map, plus two user counts. Both counts start at zero and change only through their setters.
 */
package com.mirario.goa.poa.model;

import java.io.Serializable;
import java.util.Map;

public class StatOrganizationUserModel implements Serializable {

	private static final long serialVersionUID = -5358116872002856719L;

	/**
	 * Reads only id, code, name and parentId. The counts are not taken from the map and keep their
	 * initial 0.
	 */
	public static StatOrganizationUserModel convertFromMap(Map map) {
		StatOrganizationUserModel organizationModel = new StatOrganizationUserModel();
		if(map.containsKey("id")){
			organizationModel.setId(String.valueOf(map.get("id")));
		}
		if(map.containsKey("code") ){
			organizationModel.setCode(String.valueOf(map.get("code")));
		}
		if(map.containsKey("name")){
			organizationModel.setName(String.valueOf(map.get("name")));
		}
		if(map.containsKey("parentId")){
			organizationModel.setParentId(String.valueOf(map.get("parentId")));
		}
		return organizationModel;
	}

	/** primary key */
	private String id;

    /** 机构编码 */
    private String code;

    /** 机构名称 */
    private String name;

	private String parentId;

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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Integer getDirectUserCount() {
		return directUserCount;
	}

	public void setDirectUserCount(Integer directUserCount) {
		this.directUserCount = directUserCount;
	}

	/**
	 * Field initializers run when the object is constructed, wherever they sit in the class, so a
	 * new model reports 0 here rather than null.
	 */
	private Integer directUserCount=0;

	public Integer getSubOrgsUserCount() {
		return subOrgsUserCount;
	}

	public void setSubOrgsUserCount(Integer subOrgsUserCount) {
		this.subOrgsUserCount = subOrgsUserCount;
	}

	/**
	 * Starts at 0 like directUserCount and is kept separately; the code derives neither count from
	 * the other.
	 */
	private Integer subOrgsUserCount=0;
}
