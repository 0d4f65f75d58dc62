/*
 * Spring repository interface that adds no methods to FederationRepository.
 */
package com.mirario.goa.user.repo.oracle;

import com.mirario.goa.user.repo.FederationRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface FederationOracleJpaRepository extends FederationRepository {
}
