/*
 * Read-only view of a federated login record. It adds add, edit and delete timestamps and four
 * separate openid values to the general federated fields.
 */
package com.mirario.goa.user.dto;

import java.util.Date;

public interface FederationWXOpenidResult {
    Date getAddTime();
    Date getEditTime();
    Date getDeleteTime();
    String getUserId();
    String getFederatedType();
    String getFederatedId();
    String getFederatedInfo();
    String getFederatedLogo();

    String getWebsiteAppOpenid();
    String getMobileAppOpenid();
    String getWxampOpenid();
    String getMpOpenid();
}
