package com.mirario.goa.user.repo.oracle;

import com.mirario.goa.user.repo.WeakPasswordRepository;

import org.springframework.stereotype.Repository;

/**
 * Spring data repository for WeakPasswordRepository.
 */
@Repository
public interface WeakPasswordOracleJpaRepository extends WeakPasswordRepository {

}
