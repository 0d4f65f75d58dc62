/*
 * Adds nothing to IdentityType; it gives the identity type sync its own message type.
 */
package com.mirario.goa.account.rabbitmq.dto;

import com.mirario.goa.account.domain.IdentityType;

/**
 * identityType同步到jobs需要用到的传输数据
 */
public class IdentityTypeMQ extends IdentityType {

    private static final long serialVersionUID = 1385948310632645408L;


}
