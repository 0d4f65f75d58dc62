package com.mirario.goa.user.repo.oracle;

import com.mirario.goa.user.repo.mysql.SafetyMysqlRepository;

import org.springframework.stereotype.Repository;

/**
 * The safety queries are JPQL plus one join in plain SQL, so the MySQL implementation serves
 * Oracle unchanged.
 */
@Repository
public class SafetyOracleRepository extends SafetyMysqlRepository {

}
