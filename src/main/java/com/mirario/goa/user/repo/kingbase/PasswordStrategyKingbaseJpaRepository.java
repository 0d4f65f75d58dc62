/*
 * Spring repository interface declaring nothing beyond what PasswordStrategyRepository already
 * provides.
 */
package com.mirario.goa.user.repo.kingbase;

import com.mirario.goa.user.repo.PasswordStrategyRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface PasswordStrategyKingbaseJpaRepository extends PasswordStrategyRepository  {
}
