/*
 * Integration tests for FederationLoginSettingRepository. The class group depends on
 * LoginModeGroup and UserGroup, so TestNG finishes those groups first. Each provided setting
 * already links to a saved user and a saved login mode, because the factory creates them while
 * building it. The steps chain create, then update, then a row count. Delete, lookup by user,
 * paged query and list query all run after the count. Every step saves its two settings again as
 * new rows.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.IntegrationTestBase;
import com.mirario.goa.IntegrationTestConfiguration;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.user.domain.FederationLoginSetting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@SpringBootTest(classes = {IntegrationTestConfiguration.class})
@Test(groups = {"FederationLoginSettingGroup"},dependsOnGroups = {"LoginModeGroup","UserGroup"})
public class FederationLoginSettingRepositoryIT extends IntegrationTestBase {

    @Autowired
    private FederationLoginSettingRepository federationLoginSettingRepository;

    @Autowired
    private FederationLoginSettingTestFactory federationLoginSettingTestFactory;

    // Each call of this provider writes to the database: it saves two users and two login modes
    // even before any test body runs.
    @DataProvider
    public Object[][] testFederationLoginSettingData() {
        return new Object[][]{
                {federationLoginSettingTestFactory.newRandom()},
                {federationLoginSettingTestFactory.newRandom()},
        };
    }

    @Test(dataProvider = "testFederationLoginSettingData")
    public void testCreateFederationLoginSetting(FederationLoginSetting federationLoginSetting) throws Exception {
        // Passes as long as save throws nothing.
        federationLoginSettingRepository.save(federationLoginSetting);
    }

    @Test(dataProvider = "testFederationLoginSettingData", dependsOnMethods = {"testCreateFederationLoginSetting"})
    public void testUpdateFederationLoginSetting(FederationLoginSetting federationLoginSetting) throws Exception {
        // Keeps the original openId so the assertion can check the merged value. A 30-character
        // random openId is expected back as 36 characters ending in "111111".
        String openId = federationLoginSetting.getOpenId();
        federationLoginSettingRepository.save(federationLoginSetting);
        federationLoginSetting.setOpenId(federationLoginSetting.getOpenId() + "111111");
        // merge updates the row saved just above; findByKey reloads it by the id that save
        // assigned.
        federationLoginSettingRepository.merge(federationLoginSetting);
        FederationLoginSetting federationLoginSettingup = federationLoginSettingRepository.findByKey(FederationLoginSetting.class, federationLoginSetting.getId());
        Assert.assertEquals(openId + "111111", federationLoginSettingup.getOpenId());
    }

    @Test(dependsOnMethods = {"testUpdateFederationLoginSetting"})
    public void testListFederationLoginSetting() throws Exception {
        long count = federationLoginSettingRepository.getSqlCount("from TB_B_FEDERATION_LOGIN_SETTING where deleted =0 ", null);
        // The expected 4 is two steps (create and update) times two provider rows. It assumes the
        // table had no undeleted rows before this group ran.
        Assert.assertEquals(count, 4);
    }

    @Test(dataProvider = "testFederationLoginSettingData", dependsOnMethods = {"testListFederationLoginSetting"})
    public void testDeletedFederationLoginSetting(FederationLoginSetting federationLoginSetting) throws Exception {
        federationLoginSettingRepository.save(federationLoginSetting);
        // Saves and deletes by id with no assertion.
        federationLoginSettingRepository.deleteByKey(FederationLoginSetting.class,federationLoginSetting.getId());
    }

    @Test(dataProvider = "testFederationLoginSettingData", dependsOnMethods = {"testListFederationLoginSetting"})
    public void testFederationLoginSettingFindByUserId(FederationLoginSetting federationLoginSetting) throws Exception {
        federationLoginSettingRepository.save(federationLoginSetting);
        // Looks up by the id of the user the factory linked. The setting was saved on the line
        // above, so at least one row should come back.
        List<Map> list  = federationLoginSettingRepository.getListByUserId(federationLoginSetting.getUser().getId());
        Assert.assertEquals((list.size()>0), true);
    }

    @Test(dataProvider = "testFederationLoginSettingData", dependsOnMethods = {"testListFederationLoginSetting"})
    public void testFederationLoginSettingQueryPage(FederationLoginSetting federationLoginSetting) throws Exception {
        federationLoginSettingRepository.save(federationLoginSetting);
        Map<String, Object> querys = new HashMap<>();
        // Every filter value is read from the saved setting and its linked login mode and user, so
        // the row just saved should satisfy all of them together.
        querys.put("nickName", federationLoginSetting.getNickName());
        querys.put("loginModeCode", federationLoginSetting.getLoginMode().getCode());
        querys.put("loginModeName", federationLoginSetting.getLoginMode().getName());
        querys.put("userName", federationLoginSetting.getUser().getName());
        // Passes 0 and 19 as the paging arguments and asserts only that the returned page has at
        // least one item.
        PageModel<Map> page  = federationLoginSettingRepository.getFederationLoginSettingPage(querys,0,19);
        Assert.assertEquals((page.getItems().size()>0), true);
    }

    @Test(dataProvider = "testFederationLoginSettingData", dependsOnMethods = {"testListFederationLoginSetting"})
    public void testFederationLoginSettingQueryList(FederationLoginSetting federationLoginSetting) throws Exception {
        federationLoginSettingRepository.save(federationLoginSetting);
        Map<String, Object> querys = new HashMap<>();
        querys.put("nickName", federationLoginSetting.getNickName());
        querys.put("loginModeCode", federationLoginSetting.getLoginMode().getCode());
        querys.put("loginModeName", federationLoginSetting.getLoginMode().getName());
        querys.put("userName", federationLoginSetting.getUser().getName());
        // Uses the same filters as the paged query, but through the unpaged list method.
        List<Map> list  = federationLoginSettingRepository.getFederationLoginSettingList(querys);
        Assert.assertEquals((list.size()>0), true);
    }

}
