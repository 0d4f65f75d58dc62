package com.mirario.goa.account.repo.kingbase;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import org.springframework.stereotype.Repository;

/*
 * SQL text fragments used to build account page queries: the select clause and
 * the from clause with its joins.
 */
@Repository
public class AccountKingbaseRepository extends GeneralAbstractRepository implements AccountRepository {

    /**
     * Each column is aliased in double quotes so the result keys keep the camel case used by the
     * mapped fields. Renaming an alias changes the key the caller reads.
     */
    private final String ACCOUNT_PAGE_SELECT_CLAUSE_4_TRANS
        = "select DISTINCT " +
        "account.ID as \"id\", " +
        "account.GENDER_ID as \"genderId\", " +
        "userGender.CODE as \"genderCode\", " +
        "userGender.NAME as \"genderName\", " +
        "account.NATION_ID as \"nationId\", " +
        "userNation.CODE as \"nationCode\", " +
        "userNation.NAME as \"nationName\", " +
        "account.COUNTRY_ID as \"countryId\", " +
        "userCountry.CODE as \"countryCode\", " +
        "userCountry.NAME as \"countryName\", " +
        "account.ADDRESS_ID as \"addressId\", " +
        "userAddress.CODE as \"addressCode\", " +
        "userAddress.NAME as \"addressName\", " +
        "account.USER_ID as \"userId\", " +
        "account.USER_NAME as \"userName\", " +
        "account.USER_UID as \"userUid\", " +
        "account.ACCOUNT_NAME as \"accountName\", " +
        "account.IDENTITY_TYPE_ID as \"identityTypeId\", " +
        "accountIdentity.CODE as \"identityTypeCode\", " +
        "accountIdentity.NAME as \"identityTypeName\", " +
        "account.ORGANIZATION_ID as \"organizationId\", " +
        "accountOrganization.CODE as \"organizationCode\", " +
        "accountOrganization.NAME as \"organizationName\", " +
        " partOrg.partTimeOrganizationIds as \"partTimeOrganizationIds\", " + // 兼职机构id
        " partOrg.partTimeOrganizationNames as \"partTimeOrganizationNames\", " + // 兼职机构
        "account.IS_DATA_CENTER as \"isDataCenter\", " +
        "account.ACTIVATION as \"activation\", " +
        "account.STATE as \"state\", " +
        "account.ACCOUNT_EXPIRY_DATE as \"accountExpiryDate\", " +
        "account.ACCOUNT_LOCKED as \"accountLocked\", " +
        "account.CERTIFICATE_TYPE_ID as \"certificateTypeId\", " +
        "userCertificateType.CODE as \"certificateTypeCode\", " +
        "userCertificateType.NAME as \"certificateTypeName\", " +
        "account.CERTIFICATE_NUMBER as \"certificateNumber\", " +
        "account.BIRTHDAY as \"birthday\", " +
        "account.PHONE_NUMBER as \"phoneNumber\", " +
        "account.EMAIL as \"email\", " +
        "accountUser.NAME_SPELLING as \"nameSpelling\", " +
        "accountUser.FULL_NAME_SPELLING as \"fullNameSpelling\" ";


    /**
     * Inner joins drop any account whose organization, identity type or certificate type row is
     * missing; the other dictionary lookups are left joins, so their columns come back null
     * instead. The joins to account organizations and labels can yield one row per organization
     * and label pair, which is why the select clause uses DISTINCT. The partOrg subquery folds all
     * rows with MAIN_ORG = 0 into one row per account. XMLAGG builds a comma list, RTRIM strips
     * the trailing comma and TO_CHAR turns the CLOB into text, so two part-time organizations
     * sorted as "a" and "b" give "a,b". Ids and names are sorted on their own, so the nth id need
     * not match the nth name. Accounts with no part-time organization get nulls. Labels only match
     * when their type is 1.
     */
    private final String ACCOUNT_PAGE_FROM_CLAUSE_4_TRANS
        = "from TB_B_ACCOUNT account " +
        " inner join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id " +
        " left join ( " +
        " SELECT ao.ACCOUNT_ID," +
        "TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT ao.ORGANIZATION_ID || ',') ORDER BY ao.ORGANIZATION_ID).GETCLOBVAL(), ',')) partTimeOrganizationIds," +
        " TO_CHAR(RTRIM(XMLAGG(XMLPARSE(CONTENT aoo.NAME || ',') ORDER BY aoo.NAME).GETCLOBVAL(), ',')) partTimeOrganizationNames" +
        "   FROM TB_B_ACCOUNT_ORGANIZATION ao left join TB_B_ORGANIZATION aoo ON aoo.ID = ao.ORGANIZATION_ID   WHERE ao.MAIN_ORG = 0 GROUP by ao.ACCOUNT_ID" +
        " ) partOrg ON account.ID = partOrg.ACCOUNT_ID" +
        " inner join TB_B_IDENTITY_TYPE accountIdentity on account.IDENTITY_TYPE_ID=accountIdentity.ID" +
        " inner join TB_B_DICTIONARY userCertificateType on account.CERTIFICATE_TYPE_ID=userCertificateType.ID" +
        " left join TB_B_DICTIONARY userGender on account.GENDER_ID=userGender.ID" +
        " left join TB_B_DICTIONARY userNation on account.NATION_ID=userNation.ID" +
        " left join TB_B_DICTIONARY userCountry on account.COUNTRY_ID=userCountry.ID" +
        " left join TB_B_DICTIONARY userAddress on account.ADDRESS_ID=userAddress.ID" +
        " left join TB_B_USER accountUser on account.USER_ID=accountUser.ID " +
        // 机构和标签关联
        " inner join TB_B_ACCOUNT_ORGANIZATION refAccountOrganization on account.ID=refAccountOrganization.ACCOUNT_ID " +
        " inner join TB_B_ORGANIZATION refOrganization ON refOrganization.ID = refAccountOrganization.ORGANIZATION_ID " +
        " left join TB_B_ACCOUNT_LABEL refAccountLabel ON account.ID = refAccountLabel.ACCOUNT_ID " +
        " left join TB_B_LABEL refLabel ON refLabel.ID = refAccountLabel.LABEL_ID and refLabel.type = 1 " ;

}
