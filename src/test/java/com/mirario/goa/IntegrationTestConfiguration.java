package com.mirario.goa;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurationExcludeFilter;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.context.TypeExcludeFilter;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;

/**
 * Serves only as the bootstrap class that SpringBootTest points at, so the tests get full
 * component scanning (of the MYSQL repositories, and not of the poa and biz programs).
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@ComponentScan(excludeFilters = {
        @ComponentScan.Filter(type = FilterType.CUSTOM, classes = TypeExcludeFilter.class),
        @ComponentScan.Filter(type = FilterType.CUSTOM, classes = AutoConfigurationExcludeFilter.class),
        @ComponentScan.Filter(type = FilterType.REGEX, pattern = {
                "com\\.mirario\\.goa\\..*\\.repo\\.(oracle|dameng|kingbase)\\..*",
                "com\\.mirario\\.goa\\.(poa|biz)\\..*"})})
public class IntegrationTestConfiguration {

}
