package com.mirario.goa.common.vo.request;

import java.io.Serializable;

/**
 * 
 * api接口 请求数据接口
 * 
 *
 */
public interface IApiRequest extends Serializable{}
