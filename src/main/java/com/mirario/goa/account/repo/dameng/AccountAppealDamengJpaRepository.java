package com.mirario.goa.account.repo.dameng;

import com.mirario.goa.account.repo.AccountAppealRepository;

import org.springframework.stereotype.Repository;

/**
 * 账号异议Dao接口
 */
@Repository
public interface AccountAppealDamengJpaRepository extends AccountAppealRepository {

}
