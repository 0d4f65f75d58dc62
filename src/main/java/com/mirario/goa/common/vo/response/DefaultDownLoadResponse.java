/*
 * Download response whose payload is a DefaultDownLoadResponseData; it adds no state and only
 * forwards to DefaultApiResponse's constructors.
 */
package com.mirario.goa.common.vo.response;

import com.mirario.goa.common.vo.response.data.impl.DefaultDownLoadResponseData;

/**
 * 
 * api接口 统一响应JSON格式 之 下载对象
 * message 响应信息
 * data 数据
 *
 */
public class DefaultDownLoadResponse extends DefaultApiResponse<DefaultDownLoadResponseData>{

	private static final long serialVersionUID = 1197141639706689654L;

	
	public DefaultDownLoadResponse(DefaultDownLoadResponseData data) {
		super(data);
	}
	
	/**
	 * The no-argument form leaves the payload to whatever DefaultApiResponse's empty constructor
	 * sets.
	 */
	public DefaultDownLoadResponse() {
		super();
	}
	
}
