/*
 * Builds random dictionaries for repository tests, each under its own freshly saved dictionary
 * type. newRandom leaves the dictionary unsaved so callers can store it with whichever repository
 * method they test, while newRandomAndSave stores it with the plain save.
 */
package com.mirario.goa.system.repo;

import com.mirario.goa.common.utils.RandomUtils;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.domain.DictionaryType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DictionaryTestFactory {

    @Autowired
    private DictionaryRepository dictionaryRepository;

    @Autowired
    private DictionaryTypeRepository dictionaryTypeRepository;

    /**
     * Saves a new dictionary type for every dictionary, so each call writes one extra row.
     */
    public Dictionary newRandom() {
        DictionaryType dictionaryType = new DictionaryType();
        // Twelve random characters for each code and name make it unlikely that repeated calls
        // reuse a code.
        dictionaryType.setCode(RandomUtils.getRandomChar(12));
        dictionaryType.setName(RandomUtils.getRandomChar(12));
        dictionaryType.setEnable(true);
        dictionaryType.setMultiLevel(false);
        // The type must be saved before the dictionary refers to it, because a dictionary is
        // looked up by its type's code.
        dictionaryTypeRepository.save(dictionaryType);

        Dictionary dictionary = new Dictionary();
        dictionary.setDictionaryType(dictionaryType);
        dictionary.setCode(RandomUtils.getRandomChar(12));
        dictionary.setName(RandomUtils.getRandomChar(12));
        dictionary.setEnable(true);
        dictionary.setIsDataCenter(false);
        return dictionary;
    }

    public Dictionary newRandomAndSave() {
        Dictionary dictionary = newRandom();
        dictionaryRepository.save(dictionary);
        return dictionary;
    }

}
