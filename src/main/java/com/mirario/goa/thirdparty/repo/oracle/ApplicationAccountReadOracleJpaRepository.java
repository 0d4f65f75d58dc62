/*
 * Oracle-specific Spring bean for ApplicationAccountReadRepository, inheriting both of its account
 * queries without change.
 */
package com.mirario.goa.thirdparty.repo.oracle;

import com.mirario.goa.thirdparty.repo.ApplicationAccountReadRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface ApplicationAccountReadOracleJpaRepository extends ApplicationAccountReadRepository {

}
