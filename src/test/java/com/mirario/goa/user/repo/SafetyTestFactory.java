/*
 * Builds Safety entities with a random 13-digit secure phone, a 10-digit address on a fixed mail
 * domain, and score and password score taken from RandomGenerator.nextInt(2) as strings. newRandom
 * leaves the user unset and the entity unsaved. newRandomAndSave creates and saves a new user
 * first, links it, and stores the Safety with the generic save rather than createSafety.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.common.utils.RandomUtils;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.domain.User;
import com.mirario.infras.lang.random.RandomGenerator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SafetyTestFactory {
    @Autowired
    private UserTestFactory userTestFactory;
    @Autowired
    private SafetyRepository safetyRepository;

    public Safety newRandom(){
        Safety safety=new Safety();
        safety.setSecurePhone(RandomUtils.getRandomNumberString(13));
        safety.setSecureEmail(RandomUtils.getRandomNumberString(10)+"@qq.com");
        // Appending "" turns the random int into the String these fields hold.
        safety.setScore(RandomGenerator.nextInt(2)+"");
        safety.setPasswordScore(RandomGenerator.nextInt(2)+"");
        return safety;
    }

    public Safety newRandomAndSave(){
        // The user is saved before the Safety, so the link points at a persisted row.
        User user = userTestFactory.newRandomAndSave();
        Safety safety=newRandom();
        safety.setUser(user);
        safetyRepository.save(safety);
        return safety;
    }
}
