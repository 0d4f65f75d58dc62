package com.mirario.goa.biz.model;

import java.io.Serializable;

/**
 * One item of AccountManSettingSaveRequest; no caller reads any of its properties.
 */
public class AccountManSettingModel implements Serializable {

	/**
	 * An explicit UID keeps the serialized form stable if fields are added later.
	 */
	private static final long serialVersionUID = -1806037315441872832L;

}
