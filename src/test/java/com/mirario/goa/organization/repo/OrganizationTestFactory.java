/*
 * Builds Organization objects for integration tests and seeds a fixed three-node tree the first
 * time one is needed. newRandom looks up the organization with id "3"; if it is absent, it saves
 * the tree through the repository and then attaches the new organization under id "3".
 * newRandomAndSave also persists the result through OrganizationService. Every organization built
 * here takes its type from a dictionary entry that DictionaryTestFactory creates and saves.
 */
package com.mirario.goa.organization.repo;

import com.mirario.goa.common.utils.RandomUtils;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.service.OrganizationService;
import com.mirario.goa.system.repo.DictionaryTestFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OrganizationTestFactory {

    @Autowired
    private OrganizationService organizationService;

    @Autowired
    private OrganizationRepository organizationRepository;

    @Autowired
    private DictionaryTestFactory dictionaryTestFactory;

    /**
     * Saves ids "1", "2" and "3" through the repository with matching codes and sorts 1 to 3. "2"
     * and "3" are children of "1", all three share root id "1", and only "3" has isDataCenter
     * false.
     */
    public void createTopOrganizationAndSave(){
        Organization organization = new Organization();
        organization.setId("1");
        organization.setCode("1");
        organization.setName("XX大学");
        organization.setType(dictionaryTestFactory.newRandomAndSave());
        organization.setState(0);
        organization.setEnable(true);
        organization.setIsDataCenter(true);
        organization.setRootOrganizationId("1");
        organization.setSort(1L);
        organizationRepository.save(organization);

        Organization organization2 = new Organization();
        organization2.setId("2");
        organization2.setCode("2");
        organization2.setParentOrganization(organization);
        organization2.setName("计算机学院");
        organization2.setType(dictionaryTestFactory.newRandomAndSave());
        organization2.setState(0);
        organization2.setEnable(true);
        organization2.setIsDataCenter(true);
        organization2.setRootOrganizationId("1");
        organization2.setSort(2L);
        organizationRepository.save(organization2);

        Organization organization3 = new Organization();
        organization3.setId("3");
        organization3.setCode("3");
        organization3.setParentOrganization(organization);
        organization3.setName("临时组织机构");
        organization3.setType(dictionaryTestFactory.newRandomAndSave());
        organization3.setState(0);
        organization3.setEnable(true);
        organization3.setIsDataCenter(false);
        organization3.setRootOrganizationId("1");
        organization3.setSort(3L);
        organizationRepository.save(organization3);
    }

    public Organization newRandom() {
        Organization organization = new Organization();
        // Id "3" is the marker. When it is missing, the whole tree is seeded, so seeding happens
        // once while "3" stays in the database.
        Organization parentOrganization = organizationRepository.find(Organization.class, "3");
        if(parentOrganization == null) {
            createTopOrganizationAndSave();
            // After seeding, the parent is a new Organization built from the id "3", not the
            // instance that was just saved.
            organization.setParentOrganization(new Organization("3"));
        }else {
            organization.setParentOrganization(parentOrganization);
        }
        // Code and name are random, so repeated calls give distinct records; id, state, enable and
        // sort are not set here.
        organization.setCode(RandomUtils.getRandomChar(6));
        organization.setName(RandomUtils.getRandomString(7));
        organization.setType(dictionaryTestFactory.newRandomAndSave());
        return organization;
    }

    public Organization newRandomAndSave(){
        Organization organization = newRandom();
        // Unlike newRandom, the returned organization has already been passed to
        // createOrganization, with null as the second argument.
        organizationService.createOrganization(organization, null);
        return organization;
    }

}
