/*
 * Oracle-specific Spring repository bean for account appeals; it adds nothing to the inherited
 * repository contract.
 */
package com.mirario.goa.account.repo.oracle;

import com.mirario.goa.account.repo.AccountAppealRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface AccountAppealOracleJpaRepository extends AccountAppealRepository {
}
