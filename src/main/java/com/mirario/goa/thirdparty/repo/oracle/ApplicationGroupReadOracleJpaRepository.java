/*
 * Oracle-specific Spring bean for ApplicationGroupReadRepository, inheriting both of its group
 * queries without change.
 */
package com.mirario.goa.thirdparty.repo.oracle;

import com.mirario.goa.thirdparty.repo.ApplicationGroupReadRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface ApplicationGroupReadOracleJpaRepository extends ApplicationGroupReadRepository {

}
