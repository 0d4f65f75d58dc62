/*
 * Builds LoginMode entities through the three-argument constructor, using random strings of 6 and
 * 7 characters and true. newRandomAndSave persists the result through createLoginMode and returns
 * the same instance.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.common.utils.RandomUtils;
import com.mirario.goa.user.domain.LoginMode;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LoginModeTestFactory {

    @Autowired
    LoginModeRepository loginModeRepository;

    public LoginMode newRandom() {
        return new LoginMode(RandomUtils.getRandomChar(6),RandomUtils.getRandomString(7),true);
    }

    /**
     * FederationLoginSettingTestFactory calls this, so login modes are also created while that
     * group's tests run.
     */
    public LoginMode newRandomAndSave() {
        LoginMode loginMode = newRandom();
        loginModeRepository.createLoginMode(loginMode);
        return loginMode;
    }
}
