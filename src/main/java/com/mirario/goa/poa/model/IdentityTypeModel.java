/*
 * Serializable identity type with its parent's id, code and name, built only from a map. Missing
 * keys leave fields null. The parent fields also stay null when their key maps to null; for
 * example, {parentIdentityTypeId: null} leaves the parent id null.
 */
package com.mirario.goa.poa.model;

import java.io.Serializable;
import java.util.Map;

public class IdentityTypeModel implements Serializable{
	
	private static final long serialVersionUID = -5126568094586402181L;
	
	private String id;

	private String code;
	
	private String name;
	
	private String parentIdentityTypeId;
	
	private String parentIdentityTypeCode;
	
	private String parentIdentityTypeName;
	
	/**
	 * id, code and name are copied whenever their key exists. The parent code and name come from
	 * the keys parentCode and parentName, so a map using parentIdentityTypeCode as its key leaves
	 * that field null.
	 */
	public static IdentityTypeModel convertFromMap(Map map) {
    	IdentityTypeModel identityTypeModel = new IdentityTypeModel();
    	if(map.containsKey("id")){
    		identityTypeModel.setId(String.valueOf(map.get("id")));
		}
		if(map.containsKey("code")){
			identityTypeModel.setCode(String.valueOf(map.get("code")));
		}
		if(map.containsKey("name")){
			identityTypeModel.setName(String.valueOf(map.get("name")));
		}
		// The extra null check keeps a parent value that is present but null as a Java null,
		// instead of passing it through String.valueOf.
		if(map.containsKey("parentIdentityTypeId") && map.get("parentIdentityTypeId") != null ){
			identityTypeModel.setParentIdentityTypeId(String.valueOf(map.get("parentIdentityTypeId")));
		}
		if(map.containsKey("parentCode") && map.get("parentCode") != null ){
			identityTypeModel.setParentIdentityTypeCode(String.valueOf(map.get("parentCode")));
		}
		if(map.containsKey("parentName") && map.get("parentName") != null ){
			identityTypeModel.setParentIdentityTypeName(String.valueOf(map.get("parentName")));
		}
    	return identityTypeModel;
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
	 * @return the parentIdentityTypeId
	 */
	public String getParentIdentityTypeId() {
		return parentIdentityTypeId;
	}

	/**
	 * @param parentIdentityTypeId the parentIdentityTypeId to set
	 */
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
