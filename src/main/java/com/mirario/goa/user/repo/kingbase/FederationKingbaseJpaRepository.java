/*
 * Spring repository interface that declares nothing beyond what FederationRepository provides.
 */
package com.mirario.goa.user.repo.kingbase;

import com.mirario.goa.user.repo.FederationRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface FederationKingbaseJpaRepository extends FederationRepository  {
}
