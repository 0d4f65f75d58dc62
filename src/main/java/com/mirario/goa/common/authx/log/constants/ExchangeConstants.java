/*
 * Holds the name of the direct exchange that log messages use.
 */
package com.mirario.goa.common.authx.log.constants;

public class ExchangeConstants {
    public final static String AUTHX_LOG_DIRECT_EXCHANGE_NAME = "authx.log.direct.exchange";
}
