/*
 * Read-only view of a user's federated login: its type, id, info and logo.
 */
package com.mirario.goa.user.dto;

public interface FederationResult {
    String getUserId();
    String getFederatedType();
    String getFederatedId();
    String getFederatedInfo();
    String getFederatedLogo();
}
