package com.mirario.goa.poa.model;

import com.mirario.goa.system.domain.Label;

import java.io.Serializable;
import java.util.Map;

/**
 * Label view; type is numeric, so map input must hold an integer or its text.
 */
public class LabelModel implements Serializable {
	
	private static final long serialVersionUID = 8218934597633204061L;

	private String id;
	
	private String name;

	private String code;

	private Integer type;
	
	private String description;
	
	public static LabelModel convertFromLabel(Label label) {
		LabelModel labelModel = new LabelModel();
		labelModel.setId(label.getId());
		labelModel.setName(label.getName());
		labelModel.setCode(label.getCode());
		labelModel.setType(label.getType());
		labelModel.setDescription(label.getDescription());
		return labelModel;
	}

	public static LabelModel convertFromMap(Map map) {
		LabelModel model = new LabelModel();
		if (map.containsKey("id")) {
			// A present null value becomes the text "null".
			model.setId(String.valueOf(map.get("id")));
		}
		if (map.containsKey("name")) {
			model.setName(String.valueOf(map.get("name")));
		}
		if (map.containsKey("code")) {
			model.setCode(String.valueOf(map.get("code")));
		}
		// String.valueOf followed by Integer.valueOf throws NumberFormatException for a null value
		// ("null") or for non-integer text such as "1.0".
		if (map.containsKey("type")) {
			model.setType(Integer.valueOf(String.valueOf(map.get("type"))));
		}
		if (map.containsKey("description")) {
			model.setDescription(String.valueOf(map.get("description")));
		}
		return model;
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
	 * @return the type
	 */
	public Integer getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(Integer type) {
		this.type = type;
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
}
