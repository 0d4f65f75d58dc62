/*
 * Spring repository bean that declares no methods of its own; all of them come from
 * PasswordHistoryRepository.
 */
package com.mirario.goa.user.repo.dameng;

import com.mirario.goa.user.repo.PasswordHistoryRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface PasswordHistoryDamengJpaRepository extends PasswordHistoryRepository {
}
