/*
 * Drives the federation controller bean directly to bind an external identity to a test user, read
 * it back through each lookup, and unbind it. The user is named by its id in some calls and by its
 * uid in others, and the tests check that both reach the same user. Lookups of removed or unknown
 * bindings reach the test as RuntimeExceptions whose messages are message keys.
 */
package com.mirario.goa.security;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.security.apis.v1.SecurityFederationController;
import com.mirario.goa.security.vo.request.FederationBindRequest;
import com.mirario.goa.security.vo.response.FederationListResponseData;
import com.mirario.goa.user.domain.Federation;

import org.testng.annotations.Test;

/**
 * The security federations of /api/v1/security/federations (licensed, called as a bean): bind,
 * list, load and unbind, by user id or by the user's uid.
 */
public class SecurityFederationIT extends SecurityITSupport {

    /**
     * Looks the controller up in the context on each call, so calls skip HTTP and any failure
     * reaches the test as a thrown exception.
     */
    private SecurityFederationController api() {
        return applicationContext.getBean(SecurityFederationController.class);
    }

    @Test
    public void bindListLoadAndUnbindByTheUsersUid() {
        Account account = securedAccount(null, null);
        String userId = account.getUser().getId();
        String uid = account.getUser().getUid();
        String qqId = "qq-" + rnd();
        FederationBindRequest request = request("qq", qqId);
        request.setUserNo(uid);
        // The request names the user only by uid, yet the result carries the user's id, so the uid
        // is resolved to the user before the binding is returned.
        assertEquals(api().bind(request).getData().getUserId(), userId);

        // loadByUser takes the uid here and the id further down; a single qq binding yields
        // exactly one item.
        FederationListResponseData list = api().loadByUser(uid).getData();
        assertEquals(list.getItems().size(), 1);
        assertEquals(list.getItems().get(0).getFederatedId(), qqId);
        assertEquals(api().loadByFederatedTypeId("qq", qqId).getData().getUserId(), userId);
        assertEquals(api().loadByFederatedTypeUser("qq", uid).getData().getFederatedId(), qqId);

        // After the unbind, each lookup fails with its own key: by type and id, by user (now given
        // by id), and a second delete of the same binding.
        api().deleteByFederatedTypeUserId("qq", uid, qqId);
        assertEquals(expectThrows(RuntimeException.class, () -> api().loadByFederatedTypeId("qq", qqId)).getMessage(),
                "exception.loadByFederatedTypeId.from.redis.domain.not.exist");
        assertEquals(expectThrows(RuntimeException.class, () -> api().loadByUser(userId)).getMessage(),
                "exception.loadByFederatedTypeUser.from.redis.domain.not.exist");
        assertEquals(expectThrows(RuntimeException.class, () -> api().deleteByFederatedTypeUserId("qq", uid, qqId)).getMessage(),
                "exception.delete.domain.not.exist");
    }

    @Test
    public void aWeChatBindingListsItsOpenidAndABindingNeedsAUser() {
        Account account = securedAccount(null, null);
        String userId = account.getUser().getId();
        String unionId = "union-" + rnd();
        String openid = "openid-" + rnd();
        // An openweixin bind with wxType MP and an openid yields two listed items, and the MP
        // lookup returns the openid as its federated id while the unionId is the openweixin
        // binding's id.
        FederationBindRequest request = request("openweixin", unionId);
        request.setUserId(userId);
        request.setWxType("MP");
        request.setOpenid(openid);
        api().bind(request);

        FederationListResponseData list = api().loadByUser(userId).getData();
        assertEquals(list.getItems().size(), 2);
        assertEquals(list.getFederationWXOpenid().getMpOpenid(), openid);
        Federation mp = api().loadByFederatedTypeUser("MP", userId).getData();
        assertEquals(mp.getFederatedId(), openid);

        // A uid that matches no user leaves the user id empty, so the bind fails with the
        // empty-userId key.
        FederationBindRequest noUser = request("qq", "qq-" + rnd());
        noUser.setUserNo("it-no-such-uid-" + rnd());
        assertEquals(expectThrows(RuntimeException.class, () -> api().bind(noUser)).getMessage(), "exception.bind.userId.must.not.empty");
    }

    /**
     * Builds a bind request with fixed info "it"; callers then set the user by id or uid and any
     * WeChat fields.
     */
    private static FederationBindRequest request(String type, String federatedId) {
        FederationBindRequest request = new FederationBindRequest();
        request.setFederatedType(type);
        request.setFederatedId(federatedId);
        request.setFederatedInfo("it");
        return request;
    }
}
