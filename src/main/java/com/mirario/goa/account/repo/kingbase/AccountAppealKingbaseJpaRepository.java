/*
 * Gives account appeals a Kingbase-specific Spring repository type that inherits every operation
 * from AccountAppealRepository.
 */
package com.mirario.goa.account.repo.kingbase;

import com.mirario.goa.account.repo.AccountAppealRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AccountAppealKingbaseJpaRepository extends AccountAppealRepository {

}
