/*
 * Spring repository interface that adds no methods to PasswordHistoryRepository.
 */
package com.mirario.goa.user.repo.oracle;

import com.mirario.goa.user.repo.PasswordHistoryRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface PasswordHistoryOracleJpaRepository extends PasswordHistoryRepository {

}
