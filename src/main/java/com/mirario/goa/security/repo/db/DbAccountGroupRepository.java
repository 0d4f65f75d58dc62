/*
 * A Spring Data JPA repository for the links between accounts and groups, looked up by account id.
 * The two queries differ in what they return and in whether deleted rows count.
 */
package com.mirario.goa.security.repo.db;

import com.mirario.goa.account.domain.AccountGroup;
import com.mirario.goa.common.repository.BaseJpaRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * 账号组
 */
@Repository
public interface DbAccountGroupRepository extends BaseJpaRepository<AccountGroup> {

    /**
     * The inner joins keep only links whose group and account rows exist. Deleted flags are not
     * checked, so soft-deleted links are returned too.
     */
    @Query("select accountGroup from AccountGroup accountGroup inner join Group grp on accountGroup.group.id=grp.id inner join Account a on accountGroup.account.id=a.id where accountGroup.account.id=:accountId")
    public List<AccountGroup> selectByAccount(@Param("accountId")String accountId);

    /**
     * Returns only group ids, and only where the link, the group and the account all have
     * deleted=0. There is no distinct, so duplicate links give repeated ids.
     */
    @Query("select accountGroup.group.id from AccountGroup accountGroup inner join Group grp on accountGroup.group.id=grp.id inner join Account a on accountGroup.account.id=a.id " +
            "where accountGroup.deleted=0 and grp.deleted=0 and a.deleted=0   and accountGroup.account.id=:accountId")
    public List<String> selectGroupIdsByAccount(@Param("accountId")String accountId);

}
