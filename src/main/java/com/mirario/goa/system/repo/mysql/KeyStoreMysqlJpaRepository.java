package com.mirario.goa.system.repo.mysql;

import com.mirario.goa.system.repo.KeyStoreRepository;

import org.springframework.stereotype.Repository;

/**
 * Spring data repository for KeyStoreRepository.
 */
@Repository
public interface KeyStoreMysqlJpaRepository extends KeyStoreRepository {

}
