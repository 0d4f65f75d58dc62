/*
 * Exposes the identity picture repository as a Spring bean with no extra queries.
 */
package com.mirario.goa.account.repo.kingbase;

import com.mirario.goa.account.repo.IdentityPicRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface IdentityPicKingbaseJpaRepository extends IdentityPicRepository {

}
