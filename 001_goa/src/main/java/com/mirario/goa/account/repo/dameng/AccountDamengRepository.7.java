package com.mirario.goa.account.repo.dameng;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class AccountDamengRepository extends GeneralAbstractRepository implements AccountRepository, InitializingBean {

    /**
     * Returns one map per account, keyed by the quoted column aliases, with status and flags
     * already turned into display text.
     */
    @Override
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<Map> exportAccountListById(String ids) {
        // The inner join on TB_B_ORGANIZATION drops accounts with no matching main organization.
        // Part-time organizations and labels are folded into one comma-joined row per account by
        // listagg, so the left joins add no rows. Label names come only from labels of type 1.
        // DISTINCT keeps one row per identical result.
        String sql = " select DISTINCT account.id as \"id\", account.user_name as \"userName\",account.certificate_number as \"certificateNumber\", account.birthday as \"birthday\",  " +
                "account.phone_number as \"phoneNumber\",account.email as \"email\", account.account_name as \"accountName\", " +
                "(CASE WHEN account.activation = 1 THEN '激活'  ELSE  '未激活'  END ) as \"activation\", " +
                "(CASE WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定'  ELSE  '未锁定'  END ) as \"accountLocked\",  " +
                "(CASE account.state " +
                "WHEN 'NORMAL' THEN '正常' " +
                "      WHEN 'FREEZE' THEN '冻结' " +
                "        WHEN 'WRITTENOFF' THEN '注销'" +
                "                      ELSE ''  END ) as \"state\", " +
                "(CASE " +
                "       WHEN account.account_expiry_date is null THEN '长期有效'" +
                "       ELSE to_char(account.account_expiry_date, 'YYYY-MM-DD') END ) as \"accountExpiryDate\", " +
                "account.identity_type_id as \"identityTypeId\",accountIdentity.code as \"identityTypeCode\", accountIdentity.name as \"identityTypeName\", " +
                "account.organization_id as \"organizationId\",accountOrganization.code as \"organizationCode\", accountOrganization.name as \"organizationName\", " +
                "partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\",  partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\",  " +
                "al.labelIds \"labelIds\",  al.labelNames \"labelNames\",  (CASE WHEN account.is_data_center = 1 THEN '同步'  ELSE  '自定义'  END ) as \"isDataCenter\", " +
                "userGender.name as \"gender\", userCertificateType.name as \"certificateType\", userNation.name as \"nation\", " +
                "userCountry.name as \"country\", userAddress.name as \"address\", " +
                " ( SELECT SECURE_PHONE FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"securePhone\", " +
                " ( SELECT SECURE_EMAIL FROM TB_B_SAFETY WHERE account.USER_ID = USER_ID ) AS \"secureEmail\" " +
                " from TB_B_ACCOUNT account " +
                " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
                " left join ( " +
                " SELECT ao.ACCOUNT_ID,listagg ( ao.ORGANIZATION_ID, ',' ) within GROUP ( ORDER BY ao.ORGANIZATION_ID ) partTimeOrganizationIds, listagg ( aoo.NAME, ',' ) within GROUP ( ORDER BY aoo.NAME ) partTimeOrganizationNames  " +
                " FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID  " +
                " WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID ) partOrg ON account.ID = partOrg.ACCOUNT_ID " +
                " left join ( " +
                " SELECT al.ACCOUNT_ID,listagg ( al.LABEL_ID, ',' ) within GROUP ( ORDER BY al.LABEL_ID ) labelIds, listagg ( l.NAME, ',' ) within GROUP ( ORDER BY l.NAME ) labelNames  " +
                " FROM TB_B_ACCOUNT_LABEL al left join TB_B_LABEL l ON l.ID = al.LABEL_ID and l.type = 1 GROUP by al.ACCOUNT_ID ) al ON account.ID = al.ACCOUNT_ID " +
                " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id " +
                " left join TB_B_DICTIONARY userGender on account.gender_id=userGender.id " +
                " left join TB_B_DICTIONARY userCertificateType on account.certificate_type_id=userCertificateType.id " +
                " left join TB_B_DICTIONARY userNation on account.nation_id=userNation.id " +
                " left join TB_B_DICTIONARY userCountry on account.country_id=userCountry.id " +
                " left join TB_B_DICTIONARY userAddress on account.address_id=userAddress.id " +
                " where 1=1 ";
        List<Object> params = new ArrayList<>();
        // With null or blank ids no id filter is added and every account passing the joins is
        // exported.
        if (StringUtils.isNotBlank(ids)) {
            // Ids are split on commas only; surrounding spaces and empty entries stay part of the
            // values.
            List<String> idList = Arrays.asList(ids.split(","));
            // Starting with "1 = 0" lets every chunk be joined with "or", so the group matches
            // only ids listed in some chunk.
            sql = sql + " and (1 = 0 ";
            int listSize = idList.size();
            int toIndex = 1000;
            // ids are bound in chunks of at most 1000 per IN list
            for (int i = 0; i < idList.size(); i += 1000) {
                // Only the last chunk can be shorter; for 2500 ids the chunks are 0-1000,
                // 1000-2000 and 2000-2500, where toIndex becomes 500.
                if (i + 1000 > listSize) {
                    toIndex = listSize - i;
                }
                // subList is a view on idList; for ids "a,b,c" with chunk 1000, i=0 and toIndex
                // becomes 3, giving subList(0, 3).
                List<String> splitList = idList.subList(i, i + toIndex);
                // Each chunk is one placeholder bound to a whole List, so getListBySql must expand
                // a collection parameter into an IN list.
                sql += " or account.id in (?) ";
                params.add(splitList);
            }
            sql += ")  ";
        }
        return getListBySql(Map.class, sql, params.toArray());
    }
}
