/*
 * Dameng-specific Spring bean for ApplicationGroupReadRepository, inheriting both of its group
 * queries without change.
 */
package com.mirario.goa.thirdparty.repo.dameng;

import com.mirario.goa.thirdparty.repo.ApplicationGroupReadRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface ApplicationGroupReadDamengJpaRepository extends ApplicationGroupReadRepository {

}
