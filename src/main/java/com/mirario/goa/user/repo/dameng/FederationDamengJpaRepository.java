/*
 * Spring repository bean that declares no methods of its own; all of them come from
 * FederationRepository.
 */
package com.mirario.goa.user.repo.dameng;

import com.mirario.goa.user.repo.FederationRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface FederationDamengJpaRepository extends FederationRepository {
}
