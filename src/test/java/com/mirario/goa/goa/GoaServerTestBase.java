package com.mirario.goa.goa;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.event.ApplicationEventMulticaster;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.test.context.testng.AbstractTestNGSpringContextTests;
import org.testng.annotations.AfterClass;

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

    /**
     * The context is shared by every IT class. A listener left on it would go on getting events in
     * later classes, so each one added here is kept for removal.
     */
    private final List<ApplicationListener<?>> listeners = new ArrayList<>();

    /** Adds the listener to the running server until this class's tests end. */
    protected void listen(ApplicationListener<?> listener) {
        ((ConfigurableApplicationContext) applicationContext).addApplicationListener(listener);
        listeners.add(listener);
    }

    @AfterClass
    public void stopListening() {
        // Removal goes through the multicaster bean, looked up by its standard name. Listeners
        // added straight to the context, not through listen, stay on it.
        ApplicationEventMulticaster multicaster = applicationContext.getBean(
                AbstractApplicationContext.APPLICATION_EVENT_MULTICASTER_BEAN_NAME, ApplicationEventMulticaster.class);
        listeners.forEach(multicaster::removeApplicationListener);
    }
}
