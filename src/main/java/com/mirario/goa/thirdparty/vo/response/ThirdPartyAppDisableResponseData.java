/*
 * Response body for disabling an application, pairing a message with the affected Application.
 * Both fields start null and are filled only through the setters.
 */
package com.mirario.goa.thirdparty.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.thirdparty.domain.Application;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "AdminAppDisableResponseData", description = "应用禁用响应数据")
public class ThirdPartyAppDisableResponseData implements IApiResponseData {
	private static final long serialVersionUID = 3869375612257490833L;

	private String message;
	private Application application;

	@Override
	public String toString() {
		// The string is built through the getters, so a null field prints as "null" and the
		// application part comes from Application's own toString.
		return "ThirdPartyAppDisableResponseData(message=" + this.getMessage() + ", application=" + this.getApplication() + ")";
	}

	public String getMessage() {
		return this.message;
	}

	public Application getApplication() {
		return this.application;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public void setApplication(final Application application) {
		this.application = application;
	}
}
