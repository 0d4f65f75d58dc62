/*
 * Applies the rules for application records on top of ApplicationRepository. Every write first
 * looks the record up by applicationId and acts on whether it exists. Create rejects a blank or
 * already-used identifier, while update, enable and disable reject an unknown one with
 * GoaBaseException, and delete ignores it. Lookup is by applicationId, but delete passes the
 * record's own id.
 */
package com.mirario.goa.thirdparty.application.service;

import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.thirdparty.domain.Application;
import com.mirario.goa.thirdparty.repo.ApplicationRepository;
import com.mirario.goa.thirdparty.vo.request.ThirdPartyAppCreateRequest;
import com.mirario.goa.thirdparty.vo.request.ThirdPartyAppUpdateRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * 第三方应用管理
 *
 */
@Service
public class ThirdPartyAppService {

    /**
     * The only collaborator; every method here reaches storage through it.
     */
    @Autowired
    private ApplicationRepository applicationRepository;

    /**
     * Returns whatever the repository yields without a null check; the write methods treat null as
     * "not found".
     */
    public Application selectByApplicationId(String applicationId) {
        return applicationRepository.selectByApplicationId(applicationId);
    }

    public Application createApp(ThirdPartyAppCreateRequest createRequest) {
        String applicationId = createRequest.getApplicationId();
        // isBlank rejects null, "" and whitespace-only values such as "  ".
        if (StringUtils.isBlank(applicationId)) {
            throw new GoaBaseException("applicationId is blank. create fail.");
        }
        // An existing record aborts creation with GoaBaseException, which the controller reports
        // as code -1.
        Application entity = selectByApplicationId(applicationId);
        if (entity != null) {
            throw new GoaBaseException("Application is already exist. create fail.");
        }

        entity = new Application();
        entity.setApplicationId(createRequest.getApplicationId());
        entity.setName(createRequest.getName());
        entity.setDescription(createRequest.getDescription());
        // A null flag defaults to false, so a new application starts disabled unless the request
        // says true.
        if (createRequest.getEnabled() == null) {
            entity.setEnabled(false);
        }
        else {
            entity.setEnabled(createRequest.getEnabled());
        }
        entity.setSystemId(createRequest.getSystemId());
        entity.setSystemName(createRequest.getSystemName());
        entity.setBusinessDomainId(createRequest.getBusinessDomainId());
        entity.setBusinessDomainName(createRequest.getBusinessDomainName());
        // Returns the repository's result rather than the local entity.
        Application ret = applicationRepository.insert(entity);
        return ret;
    }

    /**
     * Loads the stored record and overwrites every editable field with the request's value, nulls
     * included; applicationId and the stored id stay as loaded.
     */
    public Application updateApp(String applicationId, ThirdPartyAppUpdateRequest updateRequest) {
        Application entity = selectByApplicationId(applicationId);
        if (entity == null) {
            throw new GoaBaseException("Application is not exist. update fail.");
        }

        entity.setName(updateRequest.getName());
        entity.setDescription(updateRequest.getDescription());
        // As in create, a missing flag means false, so this path can disable an enabled
        // application.
        if (updateRequest.getEnabled() == null) {
            entity.setEnabled(false);
        }
        else {
            entity.setEnabled(updateRequest.getEnabled());
        }
        entity.setSystemId(updateRequest.getSystemId());
        entity.setSystemName(updateRequest.getSystemName());
        entity.setBusinessDomainId(updateRequest.getBusinessDomainId());
        entity.setBusinessDomainName(updateRequest.getBusinessDomainName());
        Application ret = applicationRepository.update(entity);
        return ret;
    }
    /**
     * Loads the record, sets enabled to true and saves through update regardless of the previous
     * value.
     */
    public Application enableApp(String applicationId) {
        Application entity = selectByApplicationId(applicationId);
        if (entity == null) {
            throw new GoaBaseException("Application is not exist. enable fail.");
        }
        entity.setEnabled(true);
        Application ret = applicationRepository.update(entity);
        return ret;
    }
    public Application disableApp(String applicationId) {
        Application entity = selectByApplicationId(applicationId);
        if (entity == null) {
            throw new GoaBaseException("Application is not exist. disable fail.");
        }
        entity.setEnabled(false);
        Application ret = applicationRepository.update(entity);
        return ret;
    }
    /**
     * Does nothing on an unknown identifier, so repeated deletes don't fail; the repository delete
     * takes the record's own id, not applicationId.
     */
    public void deleteApp(String applicationId) {
        Application entity = selectByApplicationId(applicationId);
        if (entity == null) {
            return;
        }
        applicationRepository.delete(entity.getId());
    }

}
