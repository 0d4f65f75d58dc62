/*
 * A Spring Data JPA repository for records that tie an account to both a group and an
 * organization, looked up by account id. One query returns the full records, and the other returns
 * only group ids from live rows.
 */
package com.mirario.goa.security.repo.db;

import com.mirario.goa.common.repository.BaseJpaRepository;
import com.mirario.goa.post.domain.GroupOrganizationAccount;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * 岗位机构账号
 */
@Repository
public interface DbGroupOrganizationAccountRepository extends BaseJpaRepository<GroupOrganizationAccount> {

    /**
     * The inner joins drop records whose group, organization or account row is missing. Deleted
     * flags are not checked, so soft-deleted records are included.
     */
    @Query("select groupOrganizationAccount from GroupOrganizationAccount groupOrganizationAccount inner join Group grp on groupOrganizationAccount.group.id=grp.id inner join Organization org on groupOrganizationAccount.organization.id=org.id inner join Account a on groupOrganizationAccount.account.id=a.id where groupOrganizationAccount.account.id=:accountId")
    public List<GroupOrganizationAccount> selectByAccount(@Param("accountId")String accountId);

    /**
     * Requires deleted=0 on the record, group, organization and account alike. Without distinct,
     * one group tied to the account through several organizations appears once per record.
     */
    @Query("select groupOrganizationAccount.group.id from GroupOrganizationAccount groupOrganizationAccount inner join Group grp on groupOrganizationAccount.group.id=grp.id inner join Organization org on groupOrganizationAccount.organization.id=org.id inner join Account a on groupOrganizationAccount.account.id=a.id " +
            "where groupOrganizationAccount.deleted=0 and grp.deleted=0 and org.deleted=0 and a.deleted=0   and groupOrganizationAccount.account.id=:accountId")
    public List<String> selectGroupIdsByAccount(@Param("accountId")String accountId);

}
