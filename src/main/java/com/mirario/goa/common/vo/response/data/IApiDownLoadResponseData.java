/*
 * Marker sub-interface of IApiResponseData that declares no methods of its own.
 */
package com.mirario.goa.common.vo.response.data;

public interface IApiDownLoadResponseData extends IApiResponseData{;
	
}
