/*
 * Response payload carrying a single user portrait as a string field, set and read through plain
 * accessors, with no factory or checks.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

public class UserPortraitLoadResponseData implements IApiResponseData {

	private static final long serialVersionUID = 1828884422454635511L;

	private String portraitBase64;

	public String getPortraitBase64() {
		return portraitBase64;
	}

	public void setPortraitBase64(String portraitBase64) {
		this.portraitBase64 = portraitBase64;
	}

}
