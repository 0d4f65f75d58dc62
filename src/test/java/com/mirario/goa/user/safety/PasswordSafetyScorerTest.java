/*
 * Checks PasswordSafetyScore.getPsdScore against expected scores in a Spring context that holds
 * only that bean, with auto-configuration off.
 */
package com.mirario.goa.user.safety;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.OverrideAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.testng.AbstractTestNGSpringContextTests;
import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@SpringBootTest(classes = {PasswordSafetyScore.class})
@OverrideAutoConfiguration(enabled = false)
public class PasswordSafetyScorerTest extends AbstractTestNGSpringContextTests {
	@Autowired
	PasswordSafetyScore passwordSafetyScore;

	@DataProvider
	public Object[][] testScoreData() {
		// A one-character, digit-only password is expected to score 10, while a 15-character mix
		// of upper and lower case letters, digits and commas is expected to score 100.
		return new Object[][] {
			{"1", 10},
			{"WSSqwe123,,123a", 100},
		};
	}
	@Test(dataProvider = "testScoreData")
	public void testPwdScore(String password, int expectedScore) {
		Assert.assertEquals(passwordSafetyScore.getPsdScore(password), expectedScore);
	}

}
