package com.mirario.goa.account.repo.mysql;

import com.mirario.goa.account.repo.AccountAppealRepository;

import org.springframework.stereotype.Repository;

/**
 * 账号异议Dao接口
 */
@Repository
public interface AccountAppealMysqlJpaRepository extends AccountAppealRepository {

}
