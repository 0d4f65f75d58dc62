/*
 * Spring repository interface adding nothing to what FederationWXOpenidRepository already
 * declares.
 */
package com.mirario.goa.user.repo.kingbase;

import com.mirario.goa.user.repo.FederationWXOpenidRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface FederationWXOpenidKingbaseJpaRepository extends FederationWXOpenidRepository  {
}
