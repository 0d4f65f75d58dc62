/*
 * Marked with Spring's @Repository and adds no members to PasswordHistoryRepository, exposing only
 * inherited methods.
 */
package com.mirario.goa.user.repo.mysql;

import com.mirario.goa.user.repo.PasswordHistoryRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface PasswordHistoryMysqlJpaRepository extends PasswordHistoryRepository {

}
