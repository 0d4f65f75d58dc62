/*
 * Tests the identity type repository as the first group in the chain, which AccountGroup depends
 * on. Each test gets two new, unsaved identity types from the provider and inserts them with
 * createIdentityType before acting on them. The tests cover update, sorting, delete, lookup by
 * code, enabling and query filters. Methods up to testSortIdentityType run in a fixed order before
 * the count check, and the rest run after it.
 */
package com.mirario.goa.account.repo;

import com.mirario.goa.IntegrationTestBase;
import com.mirario.goa.IntegrationTestConfiguration;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.common.model.PageModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@SpringBootTest(classes = IntegrationTestConfiguration.class)
@Test(groups = "IdentityTypeGroup")
public class IdentityTypeRepositoryIT extends IntegrationTestBase {

    @Autowired
    IdentityTypeRepository identityTypeRepository;

    /**
     * The field has the same name as its class, and Java picks the variable over the type, so
     * calls such as IdentityTypeTestFactory.newRandom() go through this injected instance.
     */
    @Autowired
    IdentityTypeTestFactory IdentityTypeTestFactory;

    @DataProvider
    public Object[][] testIdentityTypeData() {
        // TestNG rebuilds this for each test method that uses it, so no two tests share an
        // identity type.
        return new Object[][] {
                { IdentityTypeTestFactory.newRandom() },
                { IdentityTypeTestFactory.newRandom() }
        };
    }

    @Test(dataProvider = "testIdentityTypeData")
    public void testCreateIdentityType(IdentityType identityType) throws Exception {
        identityTypeRepository.createIdentityType(identityType);
    }

    @Test(dataProvider = "testIdentityTypeData",dependsOnMethods = "testCreateIdentityType")
    public void testUpdateIdentityType(IdentityType identityType) throws Exception {
        identityTypeRepository.createIdentityType(identityType);
        // Appends "111111" to the name before updating, so the stored name differs from the
        // inserted one.
        identityType.setName(identityType.getName()+"111111");
        identityTypeRepository.updateIdentityType(identityType);
    }

    @Test(dataProvider = "testIdentityTypeData",dependsOnMethods = "testUpdateIdentityType")
    public void testSortTopIdentityType(IdentityType identityType) throws Exception {
        identityTypeRepository.createIdentityType(identityType);
        // sortTopping receives only the new type's id.
        identityTypeRepository.sortTopping(identityType.getId());
    }

    @Test(dataProvider = "testIdentityTypeData",dependsOnMethods = "testSortTopIdentityType")
    public void testSortIdentityType(IdentityType identityType) throws Exception {
        identityTypeRepository.createIdentityType(identityType);
        // sort receives "2" and the new type's id.
        identityTypeRepository.sort("2",identityType.getId());

    }

    @Test(dependsOnMethods = "testSortIdentityType")
    public void testListIdentityType() throws Exception {
        // Expects 8 undeleted rows because create, update, sort-top and sort each insert two, 4 x
        // 2 = 8, given no earlier undeleted rows.
        Assert.assertEquals(identityTypeRepository.getSqlCount("from TB_B_IDENTITY_TYPE where deleted =0 ", null), 8);
    }

    @Test(dataProvider = "testIdentityTypeData",dependsOnMethods = "testListIdentityType")
    public void testDeletedIdentityType(IdentityType identityType) throws Exception {
        identityTypeRepository.createIdentityType(identityType);
        identityTypeRepository.deletedIdentityType(identityType.getId());
    }

    @Test(dataProvider = "testIdentityTypeData",dependsOnMethods = "testListIdentityType")
    public void testDeletedSubIdentityType(IdentityType identityType) throws Exception {
        identityTypeRepository.createIdentityType(identityType);
        // A second random type is made a child of the inserted one and inserted, then only the
        // child's id is passed to the delete.
        IdentityType subIdentityType = IdentityTypeTestFactory.newRandom();
        subIdentityType.setParentIdentityType(identityType);
        identityTypeRepository.createIdentityType(subIdentityType);
        identityTypeRepository.deletedIdentityType(subIdentityType.getId());
    }

    @Test(dataProvider = "testIdentityTypeData",dependsOnMethods = "testListIdentityType")
    public void testIdentityTypeFindByCode(IdentityType identityType) throws Exception {
        identityTypeRepository.createIdentityType(identityType);
        IdentityType identityTypeNew=identityTypeRepository.findByCode(identityType.getCode());
        // The lookup by code must return the same id as the inserted type.
        Assert.assertEquals(identityTypeNew.getId(), identityType.getId());
    }

    @Test(dataProvider = "testIdentityTypeData",dependsOnMethods = "testListIdentityType")
    public void testIdentityTypeEnable(IdentityType identityType) throws Exception {
        identityTypeRepository.createIdentityType(identityType);
        // Disables the type, then reads it back by code to check that the stored enable flag is
        // false.
        identityTypeRepository.editEnable(identityType.getId(),false);
        IdentityType identityTypeNew=identityTypeRepository.findByCode(identityType.getCode());
        Assert.assertEquals(identityTypeNew.getEnable().booleanValue(),false);
    }

    @Test(dataProvider = "testIdentityTypeData",dependsOnMethods = "testListIdentityType")
    public void testIdentityTypeQueryPage(IdentityType identityType) throws Exception {
        identityTypeRepository.createIdentityType(identityType);
        Map<String, Object> querys = new HashMap<>();
        // Filters by code, name, enable as "1" or "0", and codeAndName set to the code, all taken
        // from the inserted type.
        querys.put("code", identityType.getCode());
        querys.put("name", identityType.getName());
        querys.put("enable", identityType.getEnable() ? "1" : "0");
        querys.put("codeAndName", identityType.getCode());
        PageModel<Map> page = identityTypeRepository.getIdentityTypePage(querys, 0, 19);
        Assert.assertEquals(page.getItems().size() > 0, true);
    }

    @Test(dataProvider = "testIdentityTypeData",dependsOnMethods = "testListIdentityType")
    public void testIdentityTypeQueryList(IdentityType identityType) throws Exception {
        identityTypeRepository.createIdentityType(identityType);
        Map<String, Object> querys = new HashMap<>();
        querys.put("code", identityType.getCode());
        querys.put("name", identityType.getName());
        querys.put("enable", identityType.getEnable() ? "1" : "0");
        querys.put("codeAndName", identityType.getCode());
        // Uses the same filters through the unpaged list query.
        List<Map> list = identityTypeRepository.getIdentityTypeList(querys);
        Assert.assertEquals(list.size() > 0, true);
    }
}
