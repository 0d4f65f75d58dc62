/*
 * Integration tests for SafetyRepository that run after UserGroup. The first step soft-deletes
 * every existing row so that the later count starts from zero. Each provider row pairs a newly
 * saved user with an unsaved random Safety, and every step links the two and creates the record
 * through createSafety before calling the method under test. The steps are ordered by
 * dependsOnMethods: create, set password score, set secure phone, reset, count, and then delete
 * and lookup by user.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.IntegrationTestBase;
import com.mirario.goa.IntegrationTestConfiguration;
import com.mirario.goa.common.utils.RandomUtils;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.domain.User;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@SpringBootTest(classes = {IntegrationTestConfiguration.class})
@Test(groups = {"SafetyGroup"},dependsOnGroups = {"UserGroup"})
public class SafetyRepositoryIT extends IntegrationTestBase {

    @Autowired
    private SafetyRepository safetyRepository;

    @Autowired
    private UserTestFactory userTestFactory;

    @Autowired
    private SafetyTestFactory safetyTestFactory;

    @DataProvider
    public Object[][] testSafetyData() {
        // Each call saves two new users; the Safety objects stay unsaved until a test creates
        // them.
        return new Object[][]{
                {userTestFactory.newRandomAndSave(), safetyTestFactory.newRandom()},
                {userTestFactory.newRandomAndSave(), safetyTestFactory.newRandom()},
        };
    }

    @Test
    public void testDeleteAllSafety() throws Exception {
        // Sets deleted to 1 on every row, so the count step only sees rows made by this class's
        // own steps.
        safetyRepository.excuteSql("update TB_B_SAFETY set deleted =1 ", null);
    }

    @Test(dataProvider = "testSafetyData", dependsOnMethods = {"testDeleteAllSafety"})
    public void testCreateSafety(User user,Safety safety) throws Exception {
        // The user is set on the entity and also passed to createSafety.
        safety.setUser(user);
        safetyRepository.createSafety(user,safety);
    }

    @Test(dataProvider = "testSafetyData", dependsOnMethods = {"testCreateSafety"})
    public void testSetPasswordScoreSafety(User user,Safety safety) throws Exception {
        safety.setUser(user);
        safetyRepository.createSafety(user,safety);
        // Sets the password score for the user to a random 10-character string; no assertion.
        safetyRepository.setPasswordScore(user,RandomUtils.getRandomChar(10));
    }

    @Test(dataProvider = "testSafetyData", dependsOnMethods = {"testSetPasswordScoreSafety"})
    public void testSetSecurePhoneSafety(User user,Safety safety) throws Exception {
        safety.setUser(user);
        safetyRepository.createSafety(user,safety);
        // Sets a random 13-character secure phone for the user; no assertion.
        safetyRepository.setSecurePhone(user,RandomUtils.getRandomChar(13));
    }


    @Test(dataProvider = "testSafetyData", dependsOnMethods = {"testSetSecurePhoneSafety"})
    public void testResetSafety(User user,Safety safety) throws Exception {
        safety.setUser(user);
        safetyRepository.createSafety(user,safety);
        safetyRepository.resetSafety(user);
    }

    @Test(dependsOnMethods = {"testResetSafety"})
    public void testListSafety() throws Exception {
        long count = safetyRepository.getSqlCount("from TB_B_SAFETY where deleted =0 ", null);
        // The expected 8 is the four steps before this one times two provider rows each, counted
        // after the mass soft delete in the first step.
        Assert.assertEquals(count, 8);
    }

    @Test(dataProvider = "testSafetyData", dependsOnMethods = {"testListSafety"})
    public void testDeletedSafety(User user,Safety safety) throws Exception {
        safety.setUser(user);
        safetyRepository.createSafety(user,safety);
        safetyRepository.deleteByKey(Safety.class,safety.getId());
    }

    @Test(dataProvider = "testSafetyData", dependsOnMethods = {"testListSafety"})
    public void testSafetyFindByUserId(User user,Safety safety) throws Exception {
        safety.setUser(user);
        safetyRepository.createSafety(user,safety);
        Safety safetyNew  = safetyRepository.getSafetyByUserId(safety.getUser().getId());
        // Passes only when the row found by the linked user's id has the same id as the entity
        // passed to createSafety.
        Assert.assertEquals(safetyNew.getId(), safety.getId());
    }

}
