/*
 * Builds FederationLoginSetting entities linked to a freshly saved user and login mode, with a
 * 30-character random openId and a 10-character random nickname. newRandom writes the user and
 * login mode to the database but leaves the setting itself unsaved. newRandomAndSave then stores
 * the setting with the repository's generic save and returns it.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.common.utils.RandomUtils;
import com.mirario.goa.user.domain.FederationLoginSetting;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FederationLoginSettingTestFactory {
    @Autowired
    private FederationLoginSettingRepository federationLoginSettingRepository;
    @Autowired
    private UserTestFactory userTestFactory;
    @Autowired
    private LoginModeTestFactory loginModeTestFactory;

    public FederationLoginSetting newRandom(){
        FederationLoginSetting federationLoginSetting=new FederationLoginSetting();
        // The linked user and login mode are saved here, before the setting, so they already have
        // ids when the setting is later saved.
        federationLoginSetting.setUser(userTestFactory.newRandomAndSave());
        federationLoginSetting.setLoginMode(loginModeTestFactory.newRandomAndSave());
        federationLoginSetting.setOpenId(RandomUtils.getRandomChar(30));
        federationLoginSetting.setNickName(RandomUtils.getRandomString(10));
        return federationLoginSetting;

    }

    public FederationLoginSetting newRandomAndSave(){
        FederationLoginSetting federationLoginSetting=newRandom();
        // Uses the generic save; the linked entities were persisted inside newRandom.
        federationLoginSettingRepository.save(federationLoginSetting);
        return federationLoginSetting;
    }
}
