/*
 * Registers an IdentityPicRepository subtype as a repository without adding or overriding any
 * query.
 */
package com.mirario.goa.account.repo.dameng;

import com.mirario.goa.account.repo.IdentityPicRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface IdentityPicDamengJpaRepository extends IdentityPicRepository {

}
