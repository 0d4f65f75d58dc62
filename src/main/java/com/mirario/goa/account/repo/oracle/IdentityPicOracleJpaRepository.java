/*
 * Registers an Oracle Spring repository bean that adds nothing to IdentityPicRepository.
 */
package com.mirario.goa.account.repo.oracle;

import com.mirario.goa.account.repo.IdentityPicRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface IdentityPicOracleJpaRepository extends IdentityPicRepository {
}
