/*
 * Holds the status code and message shared by API responses, starting as 0 and null; concrete
 * subclasses must supply getData and may set both fields.
 */
package com.mirario.goa.common.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

/**
 * 
 * api接口 统一响应JSON格式
 * 
 *
 * @param <T>
 */
public abstract class AbstractApiResponse<T extends IApiResponseData> implements IApiResponse<T> {

private static final long serialVersionUID = 846108786006850165L;
	
	protected int  code = 0;
	protected String message = null;
	
	@Override
	public int getCode() {
		return code;
	}
	@Override
	public String getMessage() {
		return message;
	}
	
}
