/*
 * Checks UserSafetyScorer against table-driven cases in a Spring context that holds only that
 * bean, with auto-configuration switched off.
 */
package com.mirario.goa.user.safety;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.OverrideAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.testng.AbstractTestNGSpringContextTests;
import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@SpringBootTest(classes = {UserSafetyScorer.class})
@OverrideAutoConfiguration(enabled = false)
public class AccountSafetyScorerTest extends AbstractTestNGSpringContextTests {
	@Autowired
	UserSafetyScorer accountSafetyScorer;

	@DataProvider
	public Object[][] testScoreData() {
		// The two rows differ only in the first constructor argument, 0 versus 1, with every flag
		// false, and both expect a score of 0.
		return new Object[][] {
			{new UserSafetyContext(0, false, false, false, false), 0},
			{new UserSafetyContext(1, false, false, false, false), 0},
		};
	}
	@Test(dataProvider = "testScoreData")
	public void testScore(UserSafetyContext accountContext, int expectedScore) {
		
		Assert.assertEquals(accountSafetyScorer.score(accountContext), expectedScore);
	}

}
