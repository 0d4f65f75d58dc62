package com.mirario.goa.system.repo.mysql;

import com.mirario.goa.system.repo.ImportLogRepository;

import org.springframework.stereotype.Repository;

/**
 * Spring data repository for ImportLogRepository.
 */
@Repository
public interface ImportLogMysqlJpaRepository extends ImportLogRepository {

}
