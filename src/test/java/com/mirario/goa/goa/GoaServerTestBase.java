package com.mirario.goa.goa;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.testng.AbstractTestNGSpringContextTests;

/**
 * Base of the goa server's ITs: one server, started from its own start class against MariaDB,
 * Redis, RabbitMQ and the stand-in, shared by every subclass. Licensed controllers are called as
 * beans of this context ({@code applicationContext.getBean(...)}); the others over HTTP through
 * {@link #rest}.
 */
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class GoaServerTestBase extends AbstractTestNGSpringContextTests {

    @Autowired
    protected TestRestTemplate rest;
}
