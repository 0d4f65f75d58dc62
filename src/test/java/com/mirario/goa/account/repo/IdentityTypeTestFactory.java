/*
 * Builds IdentityType entities with random code and name for tests, either unsaved or saved
 * through the injected repository.
 */
package com.mirario.goa.account.repo;

import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.common.utils.RandomUtils;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IdentityTypeTestFactory {
	
	@Autowired
	private IdentityTypeRepository identityTypeRepository;
	
	public IdentityType newRandom() {
		IdentityType identityType = new IdentityType();
		identityType.setCode(RandomUtils.getRandomChar(10));
		identityType.setName(RandomUtils.getRandomString(10));
		identityType.setEnable(true);
		// Sort takes the current epoch milliseconds, so entities built later get an equal or
		// larger sort value.
		identityType.setSort(new Date().getTime());
		return identityType;
	}
	
	public IdentityType newRandomAndSave() {
		IdentityType identityType = newRandom();
		// Returns the object passed to save, not the result of save.
		identityTypeRepository.save(identityType);
		return identityType;
	}
	
}
