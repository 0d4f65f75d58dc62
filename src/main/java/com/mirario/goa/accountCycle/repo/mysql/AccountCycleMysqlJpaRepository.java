package com.mirario.goa.accountCycle.repo.mysql;

import com.mirario.goa.accountCycle.repo.AccountCycleRepository;

import org.springframework.stereotype.Repository;

/**
 * MySQL bean for account cycles; queries inherited unchanged.
 */
@Repository
public interface AccountCycleMysqlJpaRepository extends AccountCycleRepository {

}
