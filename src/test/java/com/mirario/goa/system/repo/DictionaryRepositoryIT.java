/*
 * Saves a random dictionary through the repository and reads it back by its type code and its own
 * code, comparing id and name. Every public method runs as a test because of the class-level
 * TestNG annotation, which is why testCreateDictionary has no @Test of its own.
 */
package com.mirario.goa.system.repo;

import com.mirario.goa.IntegrationTestBase;
import com.mirario.goa.IntegrationTestConfiguration;
import com.mirario.goa.system.domain.Dictionary;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * The group the organization tests wait for: dictionaries are saved and found by their type code.
 */
@SpringBootTest(classes = IntegrationTestConfiguration.class)
@Test(groups = "DictionaryGroup")
public class DictionaryRepositoryIT extends IntegrationTestBase {
    @Autowired
    private DictionaryRepository dictionaryRepository;
    @Autowired
    private DictionaryTestFactory dictionaryTestFactory;

    public void testCreateDictionary() {
        // newRandom has already saved the dictionary type that the lookup by type code needs; only
        // the dictionary itself is saved here.
        Dictionary dictionary = dictionaryTestFactory.newRandom();
        dictionaryRepository.createDictionary(dictionary);
        Dictionary found = dictionaryRepository.findDictionaryByTypeCode(dictionary.getDictionaryType().getCode(), dictionary.getCode());
        Assert.assertEquals(found.getId(), dictionary.getId());
        Assert.assertEquals(found.getName(), dictionary.getName());
    }
}
