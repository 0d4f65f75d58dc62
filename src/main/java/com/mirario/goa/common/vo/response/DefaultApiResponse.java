/*
 * Generic response envelope that pairs a code and message inherited from AbstractApiResponse with
 * a typed payload; the one-argument constructor and build fill in code 0 and "success".
 */
package com.mirario.goa.common.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;

/**
 * 
 * api接口 统一响应JSON格式
 * code 0 成功，其它失败
 * message 响应信息
 * data 数据
 *
 */
public class DefaultApiResponse<T extends IApiResponseData> extends AbstractApiResponse<T> {

	private static final long serialVersionUID = -2391520917377465093L;

	public static final int SUCCESS_CODE = 0;

	public static final String SUCCESS_MESSAGE = "success";

	private T data;

	/**
	 * Leaves data null and assigns neither code nor message.
	 */
	public DefaultApiResponse() {
	}

	public DefaultApiResponse(T data) {
		this(SUCCESS_CODE, SUCCESS_MESSAGE, data);
	}

	/**
	 * Writes code and message into the fields declared by AbstractApiResponse; data may be null.
	 */
	public DefaultApiResponse(int code, String message, T data) {
		this.code = code;
		this.message = message;
		this.data = data;
	}

	/**
	 * Shortcut for new DefaultApiResponse<>(data), so build(payload) yields a success reply with
	 * code 0.
	 */
	public static <T extends IApiResponseData> DefaultApiResponse<T> build(T data) {
		return new DefaultApiResponse<T>(data);
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
