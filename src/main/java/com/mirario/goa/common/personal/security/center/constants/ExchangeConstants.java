/*
 * Names the direct exchange that the producer configuration declares and the producer publishes
 * to.
 */
package com.mirario.goa.common.personal.security.center.constants;

public class ExchangeConstants {
	/**
	 * 常量：个人中心消息队列交换机名字
	 */
	public static final String PERSONAL_SECURITY_CENTER_DIRECT_EXCHANGE_NAME = "personal.security.center.direct.exchange";

}
