/*
 * Spring repository interface that adds no methods to PasswordStrategyRepository.
 */
package com.mirario.goa.user.repo.oracle;

import com.mirario.goa.user.repo.PasswordStrategyRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface PasswordStrategyOracleJpaRepository extends PasswordStrategyRepository {

}
