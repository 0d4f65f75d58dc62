package com.mirario.goa.account.repo.kingbase;

import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

// Builds and runs paged account queries for the Kingbase database, filtered by organization, label or group.
@Repository
public class AccountKingbaseRepository extends GeneralAbstractRepository implements AccountRepository {
    @Override
    @Transactional(propagation= Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPageByOrganization(List<String> organizationIds, Map<String, Object> querys, Integer pageIndex, Integer pageSize){
        List<Object> params = new ArrayList<Object>();
        // The partOrg subquery joins the non-main organization ids and names of each account into
        // comma-separated strings. The trailing comma is cut off with RTRIM. The left joins to the
        // label tables add one row per label, so DISTINCT is what keeps each account to a single
        // row.
        String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\"  from TB_B_ACCOUNT account  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join ( " +
                         " SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames "+
						"  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "+
						"  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID"+
                        " ) partOrg ON account.ID = partOrg.ACCOUNT_ID "+
    					" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
                        " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "+
                        " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "+
                        " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID "+
                        " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "+
                        " where 1=1 ";
        String multiOrgRelation = MapBeanUtils.getString(querys, "multiOrgRelation");
        // Only the value "2" matches accounts through any of their organization links. Any other
        // value, including a missing one, restricts the match to the main organization link
        // (MAIN_ORG = 1).
        if ("2".equals(multiOrgRelation))  {
            // Starting the group with "1 = 0" lets every chunk be appended as "or ... in (?)"
            // without special-casing the first one. An empty organizationIds list leaves "(1 = 0
            // )", which matches no rows.
            sql += " and (1 = 0 ";
            // split the ids into chunks of at most 1000 for the IN clauses
            int listSize = organizationIds.size();
            // toIndex is a length, not an end index, and it only changes on the last chunk. For
            // 2500 ids the chunks are 0-1000, 1000-2000 and then 2000-2500, because toIndex drops
            // to 2500 - 2000 = 500.
            int toIndex = 1000;
            for(int i=0;i<organizationIds.size();i+=1000){
                if(i+1000>listSize){
                    toIndex = listSize - i;
                }
                // The sublist is a view backed by organizationIds, so the caller's list must not
                // be structurally changed until the query has run. Each view is bound as one
                // parameter for a single "in (?)" placeholder, which relies on the executor
                // expanding a list parameter.
                List<String> splitList = organizationIds.subList(i, i+toIndex);
                sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
                params.add(splitList);
            }
            sql += ")  ";
        }else {
            // This branch builds the same chunked IN group as the branch above, plus the MAIN_ORG
            // = 1 filter. The two loops must be kept in step when either one changes.
            sql += " and refAccountOrganization.MAIN_ORG = 1 and (1 = 0 ";
            int listSize = organizationIds.size();
            int toIndex = 1000;
            for(int i=0;i<organizationIds.size();i+=1000){
                if(i+1000>listSize){
                    toIndex = listSize - i;
                }
                List<String> splitList = organizationIds.subList(i, i+toIndex);
                sql += " or refAccountOrganization.ORGANIZATION_ID in (?) ";
                params.add(splitList);
            }
            sql += ")  ";
        }
        

        // The extra filters from querys are appended after the organization group. The
        // placeholders in sql and the order of params must stay aligned.
        sql = this.getParamsSql(querys, sql, params);
        // The query runs without a transaction (NOT_SUPPORTED), so any surrounding transaction is
        // suspended while the page is read.
        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    @Override
    @Transactional(propagation= Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPageByLabel(String labelId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<Object>();
        // This query has no DISTINCT and no join to the account-organization or label link table.
        // An account with several organization links can therefore appear once per link.
        String sql = " select account.id as \"id\", account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\"  from TB_B_ACCOUNT account  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join ( " +
                " SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames "+
                "  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "+
                "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID"+
                " ) partOrg ON account.ID = partOrg.ACCOUNT_ID "+
    			" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id  inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID  inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "+
                " inner join TB_B_ACCOUNT_LABEL refAccountLabel on account.id=refAccountLabel.account_id "+
                " inner join TB_B_LABEL label on label.id=refAccountLabel.label_id and label.type = 1 "+
                " where 1=1 ";
        // This condition goes in before getParamsSql, so the label id is the first bound
        // parameter.
        sql += " and label.id =? ";
        // A null labelId throws a NullPointerException at the trim call. Surrounding whitespace is
        // removed before binding.
        params.add(labelId.trim());
        sql = this.getParamsSql(querys, sql, params);
        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    @Override
    @Transactional(propagation= Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPageByGroup(String groupId, Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<Object>();
        // The inner join to the group tables plus the left joins to the labels can repeat an
        // account, and DISTINCT collapses those repeats.
        String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\"  from TB_B_ACCOUNT account  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join ( " + 
						" SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames "+
						"  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "+
						"  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID"+
						" ) partOrg ON account.ID = partOrg.ACCOUNT_ID "+
                        " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "+
                        " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "+
                        " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "+
                        " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id  inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID "+
                        " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id  inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id  where 1=1 ";
        sql += " and grp.id =? ";
        // A null groupId throws a NullPointerException at the trim call.
        params.add(groupId.trim());
        sql = this.getParamsSql(querys, sql, params);
        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    @Override
    @Transactional(propagation= Propagation.NOT_SUPPORTED)
    public PageModel<Map> getAccountPageByGroupOrganization(String groupId, List<String> organizationIds ,Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<Object>();
        String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.user_id as \"userId\",account.user_uid as \"userUid\", account.account_name as \"accountName\", account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  account.birthday as \"birthday\",  account.is_data_center as \"isDataCenter\", account.activation as \"activation\",account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", account.account_locked as \"accountLocked\"  from TB_B_ACCOUNT account  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id  left join ( " +
                " SELECT ao.ACCOUNT_ID,TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds, TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames "+
                "  FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID "+
                "  WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID"+
                " ) partOrg ON account.ID = partOrg.ACCOUNT_ID "+
    			" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id "+
                " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID "+
                " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 "+
                " inner join TB_B_ACCOUNT_GROUP refAccountGroup on account.id=refAccountGroup.account_id  inner join TB_B_GROUP grp on grp.id=refAccountGroup.group_id "+
                " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.id=refAccountOrganization.account_id "+
                " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID  where 1=1 ";
        // The group condition is bound before the organization chunks, so the parameter order must
        // match the placeholder order: group id first, then one list per chunk, then the query
        // filters.
        sql += " and grp.id=? ";
        params.add(groupId.trim());
        sql += " and (1 = 0 ";
        // split the ids into chunks of at most 1000 for the IN clauses
        int listSize = organizationIds.size();
        int toIndex = 1000;
        for(int i=0;i<organizationIds.size();i+=1000){
            if(i+1000>listSize){
                toIndex = listSize - i;
            }
            List<String> splitList = organizationIds.subList(i, i+toIndex);
            // Here the match is against refOrganization.ID over any organization link, main or
            // not. An empty organizationIds list makes the whole query return no rows.
            sql += " or refOrganization.ID in (?) ";
            params.add(splitList);
        }
        sql += ")  ";
        sql = this.getParamsSql(querys, sql, params);
        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }
}
