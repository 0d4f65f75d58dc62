/*
 * Builds random User objects for repository tests. newRandom fills plain fields with random text
 * and digits, and persists a fresh dictionary entry for each of the five coded attributes.
 * newRandomAndSave then adds the fields needed for storage and saves the user.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.common.utils.RandomUtils;
import com.mirario.goa.system.repo.DictionaryTestFactory;
import com.mirario.goa.user.domain.User;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UserTestFactory {
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private DictionaryTestFactory dictionaryTestFactory;

    public User newRandom() {
        User user = new User();
        user.setPassWord(RandomUtils.getRandomChar(10));
        user.setName(RandomUtils.getRandomString(5));
        user.setFullNameSpelling(RandomUtils.getRandomChar(12));
        user.setNameSpelling(RandomUtils.getRandomChar(5));
        user.setCertificateType(dictionaryTestFactory.newRandomAndSave());
        user.setCertificateNumber(RandomUtils.getRandomNumberString(18));
        user.setGender(dictionaryTestFactory.newRandomAndSave());
        user.setNation(dictionaryTestFactory.newRandomAndSave());
        user.setCountry(dictionaryTestFactory.newRandomAndSave());
        user.setAddress(dictionaryTestFactory.newRandomAndSave());
        user.setPhoneNumber(RandomUtils.getRandomNumberString(18));
        user.setEmail(RandomUtils.getRandomChar(18));
        user.setImageUrl("http://www.baidu.com/"+RandomUtils.getRandomChar(18));
        return user;
    }

    public User newRandomAndSave() {
        User user = newRandom();
        // uid is set only on this path; newRandom leaves it unset.
        user.setUid(RandomUtils.getRandomChar(12));
        user.setCertificateNumberEnc(user.getCertificateNumber());
        // substring(6, 14) takes the eight characters at indexes 6 to 13, so the raw certificate
        // number must be at least 14 characters long or this throws.
        user.setBirthday(user.getCertificateNumberRaw().substring(6, 14));
        userRepository.save(user);
        return user;
    }

}
