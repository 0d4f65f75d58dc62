package com.mirario.goa.poa.model;

import java.util.Map;

import org.springframework.beans.BeanUtils;

/**
 * Organization row of a flat tree: level is the number of parent steps up to the top of the
 * returned list.
 */
public class OrganizationModelWithLevel extends OrganizationModel {

	private static final long serialVersionUID = -3374028315580112945L;

	private Integer level;

	public static OrganizationModelWithLevel convertFromMap(Map map) {
		OrganizationModelWithLevel model = new OrganizationModelWithLevel();
		// The map conversion never sets level, so it stays null until setLevel is called.
		// copyProperties fills only the inherited properties.
		BeanUtils.copyProperties(OrganizationModel.convertFromMap(map), model);
		return model;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}
}
