/*
 * Spring repository interface declaring nothing beyond what PasswordHistoryRepository already
 * provides.
 */
package com.mirario.goa.user.repo.kingbase;

import com.mirario.goa.user.repo.PasswordHistoryRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface PasswordHistoryKingbaseJpaRepository extends PasswordHistoryRepository {
}
