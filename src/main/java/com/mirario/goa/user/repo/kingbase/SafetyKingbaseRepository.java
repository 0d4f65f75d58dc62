package com.mirario.goa.user.repo.kingbase;

import com.mirario.goa.user.repo.mysql.SafetyMysqlRepository;

import org.springframework.stereotype.Repository;

/**
 * The safety queries are JPQL plus one join in plain SQL, so the MySQL implementation serves
 * Kingbase unchanged.
 */
@Repository
public class SafetyKingbaseRepository extends SafetyMysqlRepository {

}
