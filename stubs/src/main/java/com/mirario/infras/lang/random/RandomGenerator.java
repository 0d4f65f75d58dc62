// Stand-in for the maker's lang library (com.mirario.infras), which cannot be had here.
package com.mirario.infras.lang.random;

import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Random values for test data.
 */
public class RandomGenerator {

    public static int nextInt(int bound) {
        return ThreadLocalRandom.current().nextInt(bound);
    }

    public static String randomStringAlphabetic(int count) {
        return RandomStringUtils.randomAlphabetic(count);
    }

    /** A date within a year from now. */
    public static Date randomDate() {
        return new Date(System.currentTimeMillis() + ThreadLocalRandom.current().nextLong(365L * 24 * 3600 * 1000));
    }
}
