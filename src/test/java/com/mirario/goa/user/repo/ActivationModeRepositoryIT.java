/*
 * Integration tests that walk ActivationModeRepository through a chain of TestNG steps ordered by
 * dependsOnMethods: create, update, move to top, sort, a row count, and then delete, disable and
 * filtered query. Every data-driven step gets two brand-new random entities from
 * ActivationModeTestFactory and saves them first, so the steps share database rows rather than
 * objects. The table grows by two rows per step, and the count check depends on exactly how many
 * steps ran before it.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.IntegrationTestBase;
import com.mirario.goa.IntegrationTestConfiguration;
import com.mirario.goa.user.domain.ActivationMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@SpringBootTest(classes = {IntegrationTestConfiguration.class})
@Test(groups = {"ActivationModeGroup"})
public class ActivationModeRepositoryIT extends IntegrationTestBase {
    @Autowired
    ActivationModeRepository activationModeRepository;

    @Autowired
    ActivationModeTestFactory activationModeTestFactory;

    // TestNG calls this provider again for every test that names it, so each test receives two new
    // unsaved objects and runs once per row.
    @DataProvider
    public Object[][] testActivationModeData() {
        return new Object[][]{
                {activationModeTestFactory.newRandom()},
                {activationModeTestFactory.newRandom()}
        };
    }

    @Test(dataProvider = "testActivationModeData")
    public void testCreateActivationMode(ActivationMode activationMode) throws Exception {
        // Passes as long as save throws nothing; no assertion follows.
        activationModeRepository.save(activationMode);
    }

    @Test(dataProvider = "testActivationModeData", dependsOnMethods = {"testCreateActivationMode"})
    public void testUpdateActivationMode(ActivationMode activationMode) throws Exception {
        // The name is captured before anything changes, so the assertion can compare against the
        // original value plus the suffix.
        String activationModeName = activationMode.getName();
        activationModeRepository.save(activationMode);
        activationMode.setName(activationMode.getName() + "111111");
        // merge writes the changed name for the id assigned by the save above; findByKey then
        // reloads by that id. For example, a 20-letter random name comes back as the same
        // 26-character string ending in "111111".
        activationModeRepository.merge(activationMode);
        ActivationMode activationModeup = activationModeRepository.findByKey(ActivationMode.class, activationMode.getId());
        Assert.assertEquals(activationModeName + "111111", activationModeup.getName());
    }

    @Test(dataProvider = "testActivationModeData", dependsOnMethods = {"testUpdateActivationMode"})
    public void testSortTopActivationMode(ActivationMode activationMode) throws Exception {
        activationModeRepository.save(activationMode);
        // Only checks that moving the just-saved row to the top throws nothing.
        activationModeRepository.sortTopping(activationMode.getId());
    }

    @Test(dataProvider = "testActivationModeData", dependsOnMethods = {"testSortTopActivationMode"})
    public void testSortActivationMode(ActivationMode activationMode) throws Exception {
        activationModeRepository.save(activationMode);
        // Passes "2" and the new id to sort and asserts nothing.
        activationModeRepository.sort("2", activationMode.getId());
    }

    @Test(dependsOnMethods = {"testSortActivationMode"})
    public void testListActivationMode() throws Exception {
        // The expected 8 is four earlier steps (create, update, sort to top, sort) times two
        // provider rows. It holds only if the table had no undeleted rows before the first step.
        // The delete, enable and query steps all depend on this one, so they run afterwards and do
        // not affect the number.
        long count = activationModeRepository.getSqlCount("from TB_B_ACTIVATION_MODE where deleted =0 ", null);
        Assert.assertEquals(count, 8);
    }

    @Test(dataProvider = "testActivationModeData", dependsOnMethods = {"testListActivationMode"})
    public void testDeletedActivationMode(ActivationMode activationMode) throws Exception {
        activationModeRepository.save(activationMode);
        // Saves and immediately deletes by id; no assertion.
        activationModeRepository.deleteByKey(ActivationMode.class, activationMode.getId());
    }

    @Test(dataProvider = "testActivationModeData", dependsOnMethods = {"testListActivationMode"})
    public void testActivationModeEnable(ActivationMode activationMode) throws Exception {
        activationModeRepository.save(activationMode);
        activationModeRepository.editEnable(activationMode.getId(), false);
        ActivationMode activationModeNew = activationModeRepository.findByKey(ActivationMode.class, activationMode.getId());
        // booleanValue unboxes the flag, so a null enable would throw NullPointerException rather
        // than fail the assertion.
        Assert.assertEquals(activationModeNew.getEnable().booleanValue(), false);
    }

    @Test(dataProvider = "testActivationModeData", dependsOnMethods = {"testListActivationMode"})
    public void testActivationModeQuery(ActivationMode activationMode) throws Exception {
        activationModeRepository.save(activationMode);
        Map<String, Object> querys = new HashMap<>();
        querys.put("code", activationMode.getCode());
        querys.put("name", activationMode.getName());
        querys.put("codeAndName", activationMode.getCode());
        // The factory always sets enable to true, so this filter is always "1". The codeAndName
        // filter is given the code value, so the saved row should match it.
        querys.put("enable", activationMode.getEnable()?"1":"0");
        List<Map> list  = activationModeRepository.getActivationModeList(querys);
        Assert.assertEquals((list.size()>0), true);
    }

}
