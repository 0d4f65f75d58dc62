/*
 * Payload type with no fields of its own, only its IApiDownLoadResponseData interface and serial
 * version.
 */
package com.mirario.goa.common.vo.response.data.impl;

import com.mirario.goa.common.vo.response.data.IApiDownLoadResponseData;

/**
 * 
 * api接口 响应数据包装类实现 下载对象；文件本身写入响应流，故不携带其它数据
 * 
 */
public class DefaultDownLoadResponseData implements IApiDownLoadResponseData {

	private static final long serialVersionUID = 3018254716637291841L;

}
