/*
 * Kingbase-specific Spring bean for ApplicationAccountReadRepository, inheriting both of its
 * account queries without change.
 */
package com.mirario.goa.thirdparty.repo.kingbase;

import com.mirario.goa.thirdparty.repo.ApplicationAccountReadRepository;

import org.springframework.stereotype.Repository;

@Repository
public interface ApplicationAccountReadKingbaseJpaRepository extends ApplicationAccountReadRepository {

}
