package com.mirario.goa.accountCycle.repo.mysql;

import com.mirario.goa.accountCycle.repo.AccountCycleRuleRepository;

import org.springframework.stereotype.Repository;

/**
 * MySQL bean for account cycle rules; queries inherited unchanged.
 */
@Repository
public interface AccountCycleRuleMysqlJpaRepository extends AccountCycleRuleRepository {

}
