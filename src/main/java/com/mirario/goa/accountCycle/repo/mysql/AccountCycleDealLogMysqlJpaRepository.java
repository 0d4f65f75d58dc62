package com.mirario.goa.accountCycle.repo.mysql;

import com.mirario.goa.accountCycle.repo.AccountCycleDealLogRepository;

import org.springframework.stereotype.Repository;

/**
 * MySQL bean for account cycle deal logs; queries inherited unchanged.
 */
@Repository
public interface AccountCycleDealLogMysqlJpaRepository extends AccountCycleDealLogRepository {

}
