/*
 * Payload that wraps one string result, built by a constructor or by the static build factory.
 */
package com.mirario.goa.common.vo.response.data.impl;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

/**
 * 
 * api接口 响应数据包装类实现 单个结果值
 * 
 */
public class DefaultResultResponseData implements IApiResponseData {

	private static final long serialVersionUID = -1470862387102953671L;

	private String result;

	/**
	 * Leaves result null, so setResult must fill it.
	 */
	public DefaultResultResponseData() {
	}

	public DefaultResultResponseData(String result) {
		this.result = result;
	}

	/**
	 * Same as new DefaultResultResponseData(result); a null result is stored as is.
	 */
	public static DefaultResultResponseData build(String result) {
		return new DefaultResultResponseData(result);
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
