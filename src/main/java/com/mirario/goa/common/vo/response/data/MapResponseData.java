/*
 * Lets a string-keyed HashMap serve as a response payload holding arbitrary key-value pairs.
 */
package com.mirario.goa.common.vo.response.data;

import java.util.HashMap;

/**
 * 
 * api接口 响应数据包装类实现 Map类型
 * 
 *
 */
public class MapResponseData extends HashMap<String, Object> implements IApiResponseData{

	private static final long serialVersionUID = -3248786979642432611L;

}
