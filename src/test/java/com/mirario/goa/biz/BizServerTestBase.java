package com.mirario.goa.biz;

import com.mirario.goa.poa.DataTestBase;

import org.springframework.boot.test.context.SpringBootTest;

/**
 * Base of the biz program's ITs: one biz server started from its own start class, shared by every
 * subclass; its controllers answer over HTTP through {@link #rest}.
 */
@SpringBootTest(classes = Application.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class BizServerTestBase extends DataTestBase {
}
