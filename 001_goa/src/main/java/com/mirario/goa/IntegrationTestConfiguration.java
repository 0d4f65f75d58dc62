package com.mirario.goa;

import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Serves only as the bootstrap class that SpringBootTest points at, so the tests get full
 * component scanning.
 */
@SpringBootApplication
public interface IntegrationTestConfiguration {

}
