/*
 * Dameng-specific Spring bean for ApplicationRepository, reusing its inherited applicationId
 * lookup.
 */
package com.mirario.goa.thirdparty.repo.dameng;

import com.mirario.goa.thirdparty.repo.ApplicationRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface ApplicationDamengJpaRepository extends ApplicationRepository {

}
