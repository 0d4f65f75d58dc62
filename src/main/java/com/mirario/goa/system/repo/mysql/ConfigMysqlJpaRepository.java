package com.mirario.goa.system.repo.mysql;

import com.mirario.goa.system.repo.ConfigRepository;

import org.springframework.stereotype.Repository;

/**
 * Spring data repository for ConfigRepository.
 */
@Repository
public interface ConfigMysqlJpaRepository extends ConfigRepository {

}
