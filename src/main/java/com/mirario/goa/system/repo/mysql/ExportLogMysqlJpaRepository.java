package com.mirario.goa.system.repo.mysql;

import com.mirario.goa.system.repo.ExportLogRepository;

import org.springframework.stereotype.Repository;

/**
 * Spring data repository for ExportLogRepository.
 */
@Repository
public interface ExportLogMysqlJpaRepository extends ExportLogRepository {

}
