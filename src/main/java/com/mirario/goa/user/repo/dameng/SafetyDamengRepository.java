package com.mirario.goa.user.repo.dameng;

import com.mirario.goa.user.repo.mysql.SafetyMysqlRepository;

import org.springframework.stereotype.Repository;

/**
 * The safety queries are JPQL plus one join in plain SQL, so the MySQL implementation serves
 * Dameng unchanged.
 */
@Repository
public class SafetyDamengRepository extends SafetyMysqlRepository {

}
