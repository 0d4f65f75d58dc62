/*
 * Spring repository interface that adds no methods to FederationWXOpenidRepository.
 */
package com.mirario.goa.user.repo.oracle;

import com.mirario.goa.user.repo.FederationWXOpenidRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface FederationWXOpenidOracleJpaRepository extends FederationWXOpenidRepository {
}
