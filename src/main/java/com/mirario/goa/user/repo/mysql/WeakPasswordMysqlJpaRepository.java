package com.mirario.goa.user.repo.mysql;

import com.mirario.goa.user.repo.WeakPasswordRepository;

import org.springframework.stereotype.Repository;

/**
 * Spring data repository for WeakPasswordRepository.
 */
@Repository
public interface WeakPasswordMysqlJpaRepository extends WeakPasswordRepository {

}
