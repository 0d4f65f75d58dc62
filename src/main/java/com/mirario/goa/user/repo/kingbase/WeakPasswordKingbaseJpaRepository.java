package com.mirario.goa.user.repo.kingbase;

import com.mirario.goa.user.repo.WeakPasswordRepository;

import org.springframework.stereotype.Repository;

/**
 * Spring data repository for WeakPasswordRepository.
 */
@Repository
public interface WeakPasswordKingbaseJpaRepository extends WeakPasswordRepository {

}
