/*
 * Contract each API response meets: a numeric code, a message, and a payload bounded to an
 * IApiResponseData subtype.
 */
package com.mirario.goa.common.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

import java.io.Serializable;

/**
 * 
 * api接口 响应数据接口
 * 
 *
 */
public interface IApiResponse<T extends IApiResponseData> extends Serializable{

	int getCode();

	String getMessage();

	T getData();
	
}
