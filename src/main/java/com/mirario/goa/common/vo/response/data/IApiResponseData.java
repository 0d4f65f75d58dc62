package com.mirario.goa.common.vo.response.data;

import java.io.Serializable;

/**
 * 
 * api 接口 响应数据接口
 * 
 *
 */
public interface IApiResponseData extends Serializable{;
	
}
