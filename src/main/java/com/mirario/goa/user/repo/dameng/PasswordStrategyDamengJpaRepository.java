/*
 * Spring repository bean that declares no methods of its own; all of them come from
 * PasswordStrategyRepository.
 */
package com.mirario.goa.user.repo.dameng;

import com.mirario.goa.user.repo.PasswordStrategyRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface PasswordStrategyDamengJpaRepository extends PasswordStrategyRepository {
}
