/*
 * Spring component that builds ActivationMode entities with random alphabetic values: a 10-letter
 * code, a 20-letter name, a 120-letter description, and enable set to true. newRandom returns an
 * unsaved object. newRandomAndSave persists it through the repository's createActivationMode and
 * returns the same instance.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.user.domain.ActivationMode;
import com.mirario.infras.lang.random.RandomGenerator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActivationModeTestFactory {

    @Autowired
    ActivationModeRepository activationModeRepository;
    public ActivationMode newRandom(){
        ActivationMode activationMode = new ActivationMode();
        activationMode.setCode(RandomGenerator.randomStringAlphabetic(10));
        activationMode.setName(RandomGenerator.randomStringAlphabetic(20));
        activationMode.setDescription(RandomGenerator.randomStringAlphabetic(120));
        activationMode.setEnable(true);
        return activationMode;
    }

    /**
     * Uses createActivationMode instead of the generic save that the integration tests call.
     */
    public ActivationMode newRandomAndSave(){
        ActivationMode activationMode = newRandom();
        activationModeRepository.createActivationMode(activationMode);
        return activationMode;
    }

}
