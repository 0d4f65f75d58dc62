/*
 * Kingbase-specific Spring bean for ApplicationRepository, reusing its inherited applicationId
 * lookup.
 */
package com.mirario.goa.thirdparty.repo.kingbase;

import com.mirario.goa.thirdparty.repo.ApplicationRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface ApplicationKingbaseJpaRepository extends ApplicationRepository {

}
