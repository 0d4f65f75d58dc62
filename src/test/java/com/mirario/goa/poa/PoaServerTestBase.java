package com.mirario.goa.poa;

import org.springframework.boot.test.context.SpringBootTest;

/**
 * Base of the poa program's ITs: one poa server started from its own start class, shared by every
 * subclass. Licensed controllers are called as beans of this context, the others over HTTP.
 */
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class PoaServerTestBase extends DataTestBase {
}
