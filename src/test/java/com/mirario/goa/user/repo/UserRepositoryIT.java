/*
 * Integration tests that run the user repository inside a Spring Boot context and chain TestNG
 * methods through dependsOnMethods. Creates, updates and password changes all happen before the
 * count check; deletion and the filtered queries run after it. Each data-provider call yields two
 * new random users, so every dependent method works on its own fresh pair and creates them itself
 * before acting. The baseline field carries the row count from before the first create through to
 * the count assertion.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.IntegrationTestBase;
import com.mirario.goa.IntegrationTestConfiguration;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.RandomUtils;
import com.mirario.goa.user.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@SpringBootTest(classes = {IntegrationTestConfiguration.class})
@Test(groups = "UserGroup")
public class UserRepositoryIT extends IntegrationTestBase {
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private UserTestFactory userTestFactory;
    // Undeleted user rows already present before this class created any; -1 until first read.
    private long baselineCount = -1;
    
    // TestNG calls this once for each method that uses it. newRandom also saves five dictionary
    // rows per user, so each method run adds ten dictionary rows but no user rows until
    // createUser.
    @DataProvider
    public Object[][] testUserData() {
        return new Object[][] {
                {userTestFactory.newRandom()},
                {userTestFactory.newRandom()},
        };
    }
    @Test(dataProvider = "testUserData")
    public void testCreateUser(User user) throws Exception {
        // Only the first invocation reads the baseline; reading it on the second data row would
        // include the user just created and shift the expected difference.
        if (baselineCount < 0) {
            baselineCount = userRepository.getSqlCount("from TB_B_USER where deleted =0 ",null);
        }
        userRepository.createUser(user);
    }
    @Test(dataProvider = "testUserData",dependsOnMethods = "testCreateUser")
    public void testUpdateUser(User user) throws Exception {
        // Users from the provider are unsaved, so each is created here before its update, which
        // adds two more rows to the count.
        userRepository.createUser(user);
        user.setEmail(user.getFullNameSpelling()+"@qq.com");
        userRepository.updateUser(user);
    }

    @Test(dataProvider = "testUserData",dependsOnMethods = "testUpdateUser")
    public void testUpdatePassword(User user) throws Exception {
        userRepository.createUser(user);
        userRepository.updatePassword(user.getId(), RandomUtils.getRandomChar(10),0,0);
    }

    @Test(dependsOnMethods = "testUpdatePassword")
    public void testListUser()  throws Exception {
        // The count of 6 assumes the three earlier tests each created two users on top of the rows
        // counted before the first create.
        Assert.assertEquals(userRepository.getSqlCount("from TB_B_USER where deleted =0 ",null) - baselineCount, 6);
    }

    @Test(dataProvider = "testUserData",dependsOnMethods = "testListUser")
    public void testDeletedUser(User user) throws Exception {
        // This runs after the count check, so removing rows here cannot disturb it; the key array
        // holds only the id of the user created just above.
        userRepository.createUser(user);
        userRepository.deleteByKey(User.class,new String[]{user.getId()});
    }

    @Test(dataProvider = "testUserData",dependsOnMethods = "testListUser")
    public void testUserQueryPage(User user) throws Exception {
        userRepository.createUser(user);
        // Every filter value comes from the user just created, so the non-empty check expects at
        // least that user to be found.
        Map<String,Object> querys = new HashMap<>();
        querys.put("name",user.getName());
        querys.put("spellingAndName",user.getName());
        querys.put("uid",user.getUid());
        querys.put("certificateTypeId",user.getCertificateType().getId());
        querys.put("certificateNumber",user.getCertificateNumber());
        querys.put("genderId",user.getGender().getId());
        querys.put("nationId",user.getNation().getId());
        querys.put("countryId",user.getCountry().getId());
        querys.put("addressId",user.getAddress().getId());
        querys.put("phoneNumber",user.getPhoneNumber());
        PageModel<Map> page = userRepository.getUserPage(querys,0,19);
        Assert.assertEquals(page.getItems().size()>0, true);
    }
    @Test(dataProvider = "testUserData",dependsOnMethods = "testListUser")
    public void testUserQueryList(User user) throws Exception {
        userRepository.createUser(user);
        Map<String,Object> querys = new HashMap<>();
        querys.put("name",user.getName());
        querys.put("spellingAndName",user.getName());
        querys.put("uid",user.getUid());
        querys.put("certificateTypeId",user.getCertificateType().getId());
        querys.put("certificateNumber",user.getCertificateNumber());
        querys.put("genderId",user.getGender().getId());
        querys.put("nationId",user.getNation().getId());
        querys.put("countryId",user.getCountry().getId());
        querys.put("addressId",user.getAddress().getId());
        querys.put("phoneNumber",user.getPhoneNumber());
        List<Map> list = userRepository.getUserList(querys);
        Assert.assertEquals(list.size()>0, true);
    }

}
