package com.mirario.goa.accountCycle.repo.mysql;

import com.mirario.goa.accountCycle.repo.AccountCycleTaskRepository;

import org.springframework.stereotype.Repository;

/**
 * MySQL bean for account cycle task links; queries inherited unchanged.
 */
@Repository
public interface AccountCycleTaskMysqlJpaRepository extends AccountCycleTaskRepository {

}
