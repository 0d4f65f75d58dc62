/*
 * Kingbase-specific Spring bean for ApplicationGroupReadRepository, inheriting both of its group
 * queries without change.
 */
package com.mirario.goa.thirdparty.repo.kingbase;

import com.mirario.goa.thirdparty.repo.ApplicationGroupReadRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface ApplicationGroupReadKingbaseJpaRepository extends ApplicationGroupReadRepository {

}
