/*
 * Checks the transfer-out controllers that an application reads from, called directly as beans.
 * Data is first written through the transfer-in APIs (organization, account, group and
 * membership), or by plain SQL for federations, under codes that carry a unique suffix. It is then
 * read back through the list endpoints with a one-key query map. The list calls take page, size, a
 * timestamp and the query; -1 as the timestamp reads everything, while a timestamp a day ahead
 * returns nothing.
 */
package com.mirario.goa.thirdparty;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.goa.GoaServerTestBase;
import com.mirario.goa.thirdparty.poa.transout.apis.v1.TransOutAccountController;
import com.mirario.goa.thirdparty.poa.transout.apis.v1.TransOutDictionaryController;
import com.mirario.goa.thirdparty.poa.transout.apis.v1.TransOutFederationController;
import com.mirario.goa.thirdparty.poa.transout.apis.v1.TransOutGroupController;
import com.mirario.goa.thirdparty.poa.transout.apis.v1.TransOutIdentityTypeController;
import com.mirario.goa.thirdparty.poa.transout.apis.v1.TransOutOrganizationController;
import com.mirario.goa.thirdparty.poa.transout.dto.AccountDTO;
import com.mirario.goa.thirdparty.poa.transout.dto.FederationDTO;
import com.mirario.goa.thirdparty.poa.transout.dto.OrganizationDTO;
import com.mirario.goa.thirdparty.poa.transout.vo.response.ListAccountResponseData;
import com.mirario.goa.thirdparty.poa.transout.vo.response.ListGroupResponseData;
import com.mirario.goa.trans.TransFixtures;
import com.mirario.goa.trans.apis.v1.TransAccountAPI;
import com.mirario.goa.trans.apis.v1.TransGroupAPI;
import com.mirario.goa.trans.apis.v1.TransOrganizatonAPI;
import com.mirario.goa.trans.model.TransGroupAccountModel;
import com.mirario.goa.trans.model.TransGroupModel;
import com.mirario.goa.trans.model.TransOrganizationModel;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.testng.annotations.Test;

/**
 * The transfer-out API as an application reads it (licensed, called as beans).
 */
public class TransOutIT extends GoaServerTestBase {

    @Autowired
    private JdbcTemplate jdbc;

    @Test
    public void organizationsAccountsGroupsAndFederationsAreReadOut() {
        String root = TransFixtures.seed(jdbc);
        String s = TransFixtures.suffix();
        TransOrganizationModel org = new TransOrganizationModel();
        org.setCode("ITX" + s);
        org.setName("out " + s);
        org.setTypeCode(TransFixtures.ORG_TYPE);
        org.setParentOrganizationCode(root);
        // The organization is saved under the seeded root with source jobs; its generated id is
        // what the out list must report.
        String orgId = applicationContext.getBean(TransOrganizatonAPI.class).saveOrUpdate("jobs", org).getOrganization().getId();
        Account account = saveAccount("itx" + s, "ITX" + s);

        OrganizationDTO outOrg = applicationContext.getBean(TransOutOrganizationController.class)
                .listOrganization(0, 20, -1, query("code", "ITX" + s)).getData().getItems().get(0);
        assertEquals(outOrg.getId(), orgId);
        // The out view reports parent id 0 for an organization placed under the seeded root.
        assertEquals(outOrg.getParentOrganizationId(), "0");
        assertEquals(outOrg.getTypeCode(), TransFixtures.ORG_TYPE);

        TransOutAccountController accounts = applicationContext.getBean(TransOutAccountController.class);
        ListAccountResponseData outAccounts = accounts.listAccount(0, 20, -1, query("organizationCode", "ITX" + s)).getData();
        assertEquals(outAccounts.getRecordCount(), 1L);
        AccountDTO outAccount = outAccounts.getItems().get(0);
        assertEquals(outAccount.getAccountName(), "itx" + s);
        assertEquals(outAccount.getUserId(), account.getUser().getId());
        // The timestamp passed in is echoed back in the map bean.
        assertEquals(outAccounts.getMapBean().get("timestamp"), -1L);
        // A timestamp one day (86400000 ms) in the future returns no records for the account saved
        // moments ago.
        assertEquals(accounts.listAccount(0, 20, System.currentTimeMillis() + 86400000L, query("organizationCode", "ITX" + s)).getData().getRecordCount(), 0L);
        // A page size of 2001 is rejected with IllegalArgumentException, while 2000 is accepted
        // for dictionaries below.
        expectThrows(IllegalArgumentException.class, () -> accounts.listAccount(0, 2001, -1, query("organizationCode", "ITX" + s)));

        TransGroupModel group = new TransGroupModel();
        group.setCode("ITXG" + s);
        group.setName("out" + s);
        group.setType("1");
        group.setState(1);
        String groupId = applicationContext.getBean(TransGroupAPI.class).saveOrUpdate("jobs", group).getGroup().getId();
        TransGroupAccountModel member = new TransGroupAccountModel();
        member.setGroupCode("ITXG" + s);
        member.setAccountName("itx" + s);
        // Membership is linked by group code and account name, not by ids.
        applicationContext.getBean(TransGroupAPI.class).saveOrUpdateGroupAccount(member);
        TransOutGroupController groups = applicationContext.getBean(TransOutGroupController.class);
        ListGroupResponseData outGroups = groups.pageGroups(0, 20, -1, query("code", "ITXG" + s)).getData();
        assertEquals(outGroups.getRecordCount(), 1L);
        assertEquals(outGroups.getItems().get(0).getId(), groupId);
        // With a null first argument, the account name alone selects the groups listed.
        assertEquals(groups.listGroupsByAccount(null, "itx" + s).getData().getItems().get(0).getCode(), "ITXG" + s);
        assertEquals(groups.listAccountsByGroup(null, "ITXG" + s, 0, 20, new HashMap<>()).getData().getItems().get(0).getId(), account.getId());
        // With neither argument given, the lookup fails with the base exception.
        expectThrows(GoaBaseException.class, () -> groups.listAccountsByGroup(null, null, 0, 20, new HashMap<>()));

        String type = "it" + s;
        // Federations are inserted by SQL with a type unique to this run, so the type filter finds
        // only this row.
        jdbc.update("insert into TB_B_FEDERATION (ID, DELETED, USER_ID, FEDERATED_TYPE, FEDERATED_ID, ADD_TIME) values (?, 0, ?, ?, ?, now())",
                "itf" + s, account.getUser().getId(), type, "fid" + s);
        FederationDTO federation = applicationContext.getBean(TransOutFederationController.class)
                .listFederation(0, 20, -1, query("federatedType", type)).getData().getItems().get(0);
        assertEquals(federation.getFederatedId(), "fid" + s);
        // The federation lists the accounts of its user, here the account saved above.
        assertEquals(federation.getAccounts().get(0).getAccountName(), "itx" + s);
    }

    @Test
    public void dictionariesAndIdentityTypesAreReadOut() {
        // The return value is not needed; seeding supplies the post category dictionary and the
        // identity type.
        TransFixtures.seed(jdbc);
        TransOutDictionaryController dictionaries = applicationContext.getBean(TransOutDictionaryController.class);
        // At least one match and anyMatch are used because the post category data is shared, not
        // unique to this run.
        assertTrue(dictionaries.listDictionaryType(0, 20, -1, query("code", "POST_CATEGORY")).getData().getRecordCount() >= 1);
        assertTrue(dictionaries.listDictionary(0, 2000, -1, query("dictionaryTypeCode", "POST_CATEGORY")).getData().getItems().stream()
                .anyMatch(d -> TransFixtures.POST_CATEGORY.equals(d.getCode())));
        // A size of 0 is rejected, just like a size over 2000.
        expectThrows(IllegalArgumentException.class, () -> dictionaries.listDictionary(0, 0, -1, query("code", "x")));
        assertEquals(applicationContext.getBean(TransOutIdentityTypeController.class)
                .listIdentityType(0, 20, -1, query("code", TransFixtures.IDENTITY_TYPE)).getData().getItems().get(0).getId(), "it-tp-it");
    }

    private Account saveAccount(String accountName, String organizationCode) {
        // TransFixtures.account builds the model; the returned account carries the ids generated
        // on save, including its user's id.
        return applicationContext.getBean(TransAccountAPI.class).saveOrUpdate("jobs", TransFixtures.account(accountName, organizationCode)).getAccount();
    }

    /**
     * A one-entry query map, the form every list endpoint here takes.
     */
    private static Map<String, Object> query(String key, Object value) {
        Map<String, Object> query = new HashMap<>();
        query.put(key, value);
        return query;
    }
}
