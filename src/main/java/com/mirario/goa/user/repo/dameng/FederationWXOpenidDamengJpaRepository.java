/*
 * Spring repository bean that declares no methods of its own; all of them come from
 * FederationWXOpenidRepository.
 */
package com.mirario.goa.user.repo.dameng;

import com.mirario.goa.user.repo.FederationWXOpenidRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface FederationWXOpenidDamengJpaRepository extends FederationWXOpenidRepository {
}
