/*
 * Checks the account relation APIs: identity types, the groups an identity type hands to new
 * accounts, extra organization links, labels and group membership. Each test builds its own
 * fixtures with AccountITSupport and local helpers, calls the API beans and checks the tables with
 * count queries. Deletions are seen as no row with DELETED = 0, or no row at all.
 */
package com.mirario.goa.account;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.mirario.goa.account.api.v1.AccountGroupAPI;
import com.mirario.goa.account.api.v1.AccountLabelAPI;
import com.mirario.goa.account.api.v1.AccountOrganizationAPI;
import com.mirario.goa.account.api.v1.IdentityGroupAPI;
import com.mirario.goa.account.api.v1.IdentityTypeAPI;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.dto.GroupAccountModel;
import com.mirario.goa.account.dto.IdentityGroupsModel;
import com.mirario.goa.account.dto.IdentityTypeModel;
import com.mirario.goa.account.dto.LabelAddModel;
import com.mirario.goa.account.dto.OrganizationAccountsModel;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.system.dto.LabelModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.testng.annotations.Test;

/**
 * Identity types, identity-type groups, account organizations, labels and groups; the APIs are
 * licensed, so they are called as beans.
 */
public class AccountRelationsIT extends AccountITSupport {

    /**
     * Runs a count query and returns its value; queryForObject fails if the query yields no row.
     */
    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    /**
     * Persists a random group of type "1" and state 1 for the group tests.
     */
    private Group group() {
        Group group = new Group();
        group.setCode("it" + rnd());
        group.setName("it-group-" + rnd());
        group.setType("1");
        group.setState(1);
        return persist(group);
    }

    @Test
    public void identityTypesAreCreatedUpdatedDisabledAndDeleted() {
        IdentityTypeAPI api = applicationContext.getBean(IdentityTypeAPI.class);
        IdentityTypeModel model = new IdentityTypeModel();
        model.setCode("it" + rnd());
        model.setName("it-type-" + rnd());
        model.setEnable(true);
        api.create(model);
        String id = jdbc.queryForObject("select ID from TB_B_IDENTITY_TYPE where CODE = ?", String.class, model.getCode());

        // Only the code changes while the name stays, so the second create is expected to be
        // refused with GoaBaseException and to store no row with the new code.
        String secondCode = "it" + rnd();
        model.setCode(secondCode);
        expectThrows(GoaBaseException.class, () -> api.create(model));
        assertEquals(count("select count(*) from TB_B_IDENTITY_TYPE where CODE = ?", secondCode), 0);

        // Renaming and disabling are checked through the API's get and through the ENABLE column,
        // which reads back as "0".
        model.setName("it-renamed-" + rnd());
        api.update(id, model);
        api.editEnable(id, false);
        assertEquals(api.get(id).getName(), model.getName());
        assertEquals(jdbc.queryForObject("select ENABLE from TB_B_IDENTITY_TYPE where ID = ?", String.class, id), "0");

        api.delete(id);
        // After delete, no row with this id and DELETED = 0 remains, whether the row is flagged or
        // removed.
        assertEquals(count("select count(*) from TB_B_IDENTITY_TYPE where ID = ? and DELETED = 0", id), 0);
    }

    @Test
    public void anIdentityTypesGroupsAreGivenToItsNewAccounts() {
        IdentityType type = identityType();
        Group group = group();
        IdentityGroupsModel model = new IdentityGroupsModel();
        model.setIdentityTypeId(type.getId());
        model.setAddGroupIds(new String[]{group.getId()});
        // Relates the group to the identity type in TB_B_IDENTITY_TYPE_GROUP_INIT; the lookup
        // right after expects exactly one such row for the new type.
        applicationContext.getBean(IdentityGroupAPI.class).operateRelate(model);
        String relateId = jdbc.queryForObject("select ID from TB_B_IDENTITY_TYPE_GROUP_INIT where IDENTITY_TYPE_ID = ?", String.class, type.getId());
        assertEquals(applicationContext.getBean(IdentityGroupAPI.class).getRelateById(relateId).getGroup().getId(), group.getId());

        // An account created afterwards with this identity type must join the group, giving one
        // TB_B_ACCOUNT_GROUP row.
        String accountId = account(organization(), type);
        assertEquals(count("select count(*) from TB_B_ACCOUNT_GROUP where ACCOUNT_ID = ? and GROUP_ID = ?", accountId, group.getId()), 1);

        applicationContext.getBean(IdentityGroupAPI.class).delete(relateId);
        assertEquals(count("select count(*) from TB_B_IDENTITY_TYPE_GROUP_INIT where ID = ?", relateId), 0);
    }

    @Test
    public void accountsJoinAndLeaveACommunityOrganization() {
        Organization community = organization();
        // The organization becomes its own root before the account is linked, and the link is then
        // expected with MAIN_ORG 2.
        jdbc.update("update TB_B_ORGANIZATION set ROOT_ORGANIZATION_ID = ? where ID = ?", community.getId(), community.getId());
        String accountId = account();
        OrganizationAccountsModel model = new OrganizationAccountsModel();
        model.setOrganizationId(community.getId());
        model.setAddAccountIds(new String[]{accountId});
        model.setDelAccountIds(new String[0]);
        AccountOrganizationAPI api = applicationContext.getBean(AccountOrganizationAPI.class);
        api.relateOrganizationAccounts(model);
        assertEquals(count("select count(*) from TB_B_ACCOUNT_ORGANIZATION where ACCOUNT_ID = ? and ORGANIZATION_ID = ? and MAIN_ORG = 2", accountId, community.getId()), 1);

        // The same model with only a delete list removes the community link. The account's main
        // organization link, with MAIN_ORG 1 from account creation, stays.
        model.setAddAccountIds(new String[0]);
        model.setDelAccountIds(new String[]{accountId});
        api.relateOrganizationAccounts(model);
        assertEquals(count("select count(*) from TB_B_ACCOUNT_ORGANIZATION where ACCOUNT_ID = ? and ORGANIZATION_ID = ?", accountId, community.getId()), 0);
        assertEquals(count("select count(*) from TB_B_ACCOUNT_ORGANIZATION where ACCOUNT_ID = ? and MAIN_ORG = 1", accountId), 1);
    }

    @Test
    public void labelsAreCreatedWithTheirAccounts() {
        String accountId = account();
        LabelModel label = new LabelModel();
        label.setName("it-label-" + rnd());
        label.setType(1);
        LabelAddModel model = new LabelAddModel();
        model.setLabelModel(label);
        model.setAccountIds(new String[]{accountId});
        AccountLabelAPI api = applicationContext.getBean(AccountLabelAPI.class);
        api.create(model);
        String labelId = jdbc.queryForObject("select ID from TB_B_LABEL where NAME = ?", String.class, label.getName());
        String linkId = jdbc.queryForObject("select ID from TB_B_ACCOUNT_LABEL where ACCOUNT_ID = ? and LABEL_ID = ?", String.class, accountId, labelId);
        // Paging links by label, page 0 of size 20, finds the single linked account.
        assertEquals(api.pageList(Collections.<String, Object>singletonMap("labelId", labelId), 0, 20).getItems().size(), 1);

        // The link is deleted by its own id; afterwards no undeleted row with that id remains.
        api.delete(linkId);
        assertEquals(count("select count(*) from TB_B_ACCOUNT_LABEL where ID = ? and DELETED = 0", linkId), 0);
    }

    @Test
    public void accountsJoinAndLeaveAGroup() {
        String accountId = account();
        Group group = group();
        GroupAccountModel model = new GroupAccountModel();
        model.setGroupId(group.getId());
        model.setAddAccountIds(new String[]{accountId});
        model.setDelAccountIds(new String[0]);
        AccountGroupAPI api = applicationContext.getBean(AccountGroupAPI.class);
        api.relateGroupAccounts(model);
        Map<String, Object> querys = new HashMap<>();
        querys.put("groupId", group.getId());
        // The first row of the group's account page, a map, must hold the account's name among its
        // values; the boolean argument is passed as false.
        assertTrue(api.pageListGroupAccounts(false, 0, 20, querys).getItems().get(0).containsValue(accountColumn(accountId, "ACCOUNT_NAME")));

        // Emptying the add list and naming the account in the delete list removes it from the
        // group, as seen through the DELETED = 0 count below.
        model.setAddAccountIds(new String[0]);
        model.setDelAccountIds(new String[]{accountId});
        api.relateGroupAccounts(model);
        assertEquals(count("select count(*) from TB_B_ACCOUNT_GROUP where ACCOUNT_ID = ? and GROUP_ID = ? and DELETED = 0", accountId, group.getId()), 0);
    }
}
