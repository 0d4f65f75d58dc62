/*
 * Integration tests that drive LoginModeRepository through a dependsOnMethods chain: create,
 * update, move to top, sort, a row count, and then delete, disable and filtered query. Each
 * data-driven step receives two new random LoginMode objects from the provider and saves them,
 * adding two rows per step. The class forms LoginModeGroup, which other groups declare as a
 * dependency.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.IntegrationTestBase;
import com.mirario.goa.IntegrationTestConfiguration;
import com.mirario.goa.user.domain.LoginMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@SpringBootTest(classes = {IntegrationTestConfiguration.class})
@Test(groups = {"LoginModeGroup"})
public class LoginModeRepositoryIT extends IntegrationTestBase {
    @Autowired
    LoginModeRepository loginModeRepository;

    @Autowired
    LoginModeTestFactory loginModeTestFactory;

    // Called again for every test that names it, producing two new unsaved objects each time.
    @DataProvider
    public Object[][] testLoginModeData() {
        return new Object[][]{
                {loginModeTestFactory.newRandom()},
                {loginModeTestFactory.newRandom()}
        };
    }

    @Test(dataProvider = "testLoginModeData")
    public void testCreateLoginMode(LoginMode loginMode) throws Exception {
        loginModeRepository.save(loginMode);
    }

    @Test(dataProvider = "testLoginModeData", dependsOnMethods = {"testCreateLoginMode"})
    public void testUpdateLoginMode(LoginMode loginMode) throws Exception {
        // The name is read before the save and the edit, so the reloaded value can be compared
        // with the original plus "111111".
        String loginModeName=loginMode.getName();
        loginModeRepository.save(loginMode);
        loginMode.setName(loginMode.getName() + "111111");
        // merge persists the edited name for the id assigned by the save above; findByKey reloads
        // by that id.
        loginModeRepository.merge(loginMode);
        LoginMode loginModeup = loginModeRepository.findByKey(LoginMode.class, loginMode.getId());
        Assert.assertEquals(loginModeName + "111111", loginModeup.getName());
    }

    @Test(dataProvider = "testLoginModeData", dependsOnMethods = {"testUpdateLoginMode"})
    public void testSortTopLoginMode(LoginMode loginMode) throws Exception {
        loginModeRepository.save(loginMode);
        // Only checks that moving the row to the top throws nothing.
        loginModeRepository.sortTopping(loginMode.getId());
    }

    @Test(dataProvider = "testLoginModeData", dependsOnMethods = {"testSortTopLoginMode"})
    public void testSortLoginMode(LoginMode loginMode) throws Exception {
        loginModeRepository.save(loginMode);
        // Passes "2" and the new id to sort and asserts nothing.
        loginModeRepository.sort("2", loginMode.getId());
    }

    @Test(dependsOnMethods = {"testSortLoginMode"})
    public void testListLoginMode() throws Exception {
        // The expected 8 is four steps (create, update, sort to top, sort) times two rows,
        // assuming no undeleted rows existed beforehand. Login modes that other groups create
        // through LoginModeTestFactory are saved later, because those groups depend on this one.
        long count = loginModeRepository.getSqlCount("from TB_B_LOGIN_MODE where deleted =0 ", null);
        Assert.assertEquals(count, 8);
    }

    @Test(dataProvider = "testLoginModeData", dependsOnMethods = {"testListLoginMode"})
    public void testDeletedLoginMode(LoginMode loginMode) throws Exception {
        loginModeRepository.save(loginMode);
        // Saves and deletes by id with no assertion.
        loginModeRepository.deleteByKey(LoginMode.class,loginMode.getId());
    }

    @Test(dataProvider = "testLoginModeData", dependsOnMethods = {"testListLoginMode"})
    public void testLoginModeEnable(LoginMode loginMode) throws Exception {
        loginModeRepository.save(loginMode);
        loginModeRepository.editEnable(loginMode.getId(),false);
        LoginMode loginModeNew = loginModeRepository.findByKey(LoginMode.class,loginMode.getId());
        // Unboxing with booleanValue means a null flag throws NullPointerException instead of
        // failing the assertion.
        Assert.assertEquals(loginModeNew.getEnable().booleanValue(), false);
    }

    @Test(dataProvider = "testLoginModeData", dependsOnMethods = {"testListLoginMode"})
    public void testLoginModeQuery(LoginMode loginMode) throws Exception {
        loginModeRepository.save(loginMode);
        Map<String, Object> querys = new HashMap<>();
        querys.put("code", loginMode.getCode());
        querys.put("name", loginMode.getName());
        // The factory always builds login modes enabled, so this filter is always "1".
        querys.put("enable", loginMode.getEnable()?"1":"0");
        querys.put("codeAndName", loginMode.getCode());
        List<Map> list  = loginModeRepository.getLoginModeList(querys);
        Assert.assertEquals((list.size()>0), true);
    }
}
