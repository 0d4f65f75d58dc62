package com.mirario.goa;

import org.springframework.test.context.testng.AbstractTestNGSpringContextTests;

/**
 * Base of the TestNG integration tests: each subclass names the context with
 * {@code @SpringBootTest(classes = IntegrationTestConfiguration.class)} and gets its beans injected
 * from it.
 */
public abstract class IntegrationTestBase extends AbstractTestNGSpringContextTests {

}
