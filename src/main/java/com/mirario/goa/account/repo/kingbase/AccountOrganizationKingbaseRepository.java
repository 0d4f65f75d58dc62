/*
 * Builds and runs native SQL over the account-organization relation table, joined to accounts,
 * organizations, users, identity types and dictionary entries, to list, page, export, count and
 * look up relation rows; it also creates and deletes relations. Most read methods start from a
 * fixed select ending in "where 1=1" and pass that SQL, with a shared params list, to getParams.
 * getParams appends an "and" clause for each non-blank query key and adds the bind values in the
 * same order as the placeholders. The finished SQL and values then go to the base class's list or
 * page helpers. Long id lists are split into chunks of 1000, joined by OR inside "(1 = 0 ...)".
 * Write methods are transactional, while the three lookups by root organization and account run
 * with NOT_SUPPORTED propagation.
 */
package com.mirario.goa.account.repo.kingbase;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountOrganization;
import com.mirario.goa.account.dto.AccountOrganizationStat;
import com.mirario.goa.account.repo.AccountOrganizationRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.utils.LogUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 账户组织机构关系相关仓库
 *
 */
@Repository
public class AccountOrganizationKingbaseRepository extends GeneralAbstractRepository implements AccountOrganizationRepository {
	

	/**
	 * 根据查询条件拼接sql的where条件,并将对应参数加入params
	 * @return String sql语句
	 */
	private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
		// A null query map leaves the SQL unchanged and adds no parameters. Each key below is read
		// through ObjectUtils.toString, which turns a missing value into an empty string, so the
		// isNotBlank checks skip absent keys.
		if (querys != null) {
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if (StringUtils.isNotBlank(keyword)) {
				// Wraps the trimmed keyword in wildcards for a contains match, so " ab " becomes
				// "%ab%".
				keyword = "%" + keyword.trim() + "%";
				keyword = keyword.trim();
				// The clause has eleven placeholders, one per searched column, so the same pattern
				// is added eleven times below. The number of adds must equal the number of "like
				// ?" in this string, or every later parameter shifts onto the wrong placeholder.
				sql += " and ( account.ACCOUNT_NAME like ? OR accountUser.name like ? OR accountIdentity.NAME like ? OR accountOrganization.name like ? OR userCertificateType.name like ? OR userGender.name like ? OR userNation.name like ? OR userCountry.name like ? OR userAddress.name like ? OR organization.name like ? OR accountUser.PHONE_NUMBER like ? )";
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
				params.add(keyword);
			}

			// A comma-separated string of relation ids. It is split on commas without trimming the
			// parts, so "a, b" yields "a" and " b".
			String ids = ObjectUtils.toString(querys.get("ids"));
			if (StringUtils.isNotBlank(ids)) {
			    List<String> idList = Arrays.asList(ids.split(","));
                // Seeding the group with "1 = 0" lets every chunk start with "or". Each chunk of
                // at most 1000 ids is bound as one list to one "in (?)". For 2500 ids: i=0 gives
                // sublist 0..1000, i=1000 gives 1000..2000, and at i=2000 the check 3000 > 2500
                // sets toIndex to 500, giving 2000..2500. That makes three clauses in all.
                sql += " and (1 = 0 ";
                int listSize = idList.size();
                int toIndex = 1000;
                // 每1000个一组拼接 in 条件
		        for (int i = 0; i < idList.size(); i += 1000) {
		        	// toIndex shrinks only on the last pass, when fewer than 1000 ids remain, so
		        	// subList never runs past the end of the list.
		        	if(i + 1000 > listSize){   
		        		toIndex = listSize - i;
		        	}
		        	List<String> splitList = idList.subList(i, i+toIndex);
                    sql += " or refAccountOrganization.id in (?) ";
                    // The whole sublist is stored as a single parameter that matches the single
                    // placeholder appended just above.
                    params.add(splitList);
		        }
                sql += ")  ";
			}

			// Filters on the relation's root organization. getAccountOrganizationPage fills this
			// key itself before calling.
			String rootOrganizationId = ObjectUtils.toString(querys.get("rootOrganizationId"));
			if (StringUtils.isNotBlank(rootOrganizationId)) {
				sql += " and refAccountOrganization.root_organization_id =? ";
				params.add(rootOrganizationId.trim());
			}

			String organizationId = ObjectUtils.toString(querys.get("organizationId"));
			if (StringUtils.isNotBlank(organizationId)) {
				// accountOrganization is the account's own organization, joined through
				// account.organization_id. The relation's organization uses the organization
				// alias, which the organizationIds and organizationName filters target.
				sql += " and accountOrganization.ID =? ";
				params.add(organizationId.trim());
			}

			String organizationIds = ObjectUtils.toString(querys.get("organizationIds"));
			// Uses the same 1000-per-chunk OR grouping as the ids filter, here applied to the
			// relation's organization.
			if (StringUtils.isNotBlank(organizationIds)) {
				List<String> organizationIdList = Arrays.asList(organizationIds.split(","));
                sql += " and (1 = 0 ";
                int listSize = organizationIdList.size();
                int toIndex = 1000;
		        for (int i = 0; i < organizationIdList.size(); i += 1000) {
		        	if(i + 1000 > listSize){   
		        		toIndex = listSize - i;
		        	}
		        	List<String> splitList = organizationIdList.subList(i, i+toIndex);
                    sql += " or organization.id in (?) ";
                    params.add(splitList);
		        }
                sql += ")  ";
			}

			// A single account id is matched exactly, and accountIds below is chunked the same way
			// as the other id lists.
			String accountId = ObjectUtils.toString(querys.get("accountId"));
			if (StringUtils.isNotBlank(accountId)) {
				sql += " and refAccountOrganization.account_id =? ";
				params.add(accountId.trim());
			}

			String accountIds = ObjectUtils.toString(querys.get("accountIds"));
			if (StringUtils.isNotBlank(accountIds)) {
				List<String> accountIdList = Arrays.asList(accountIds.split(","));
                sql += " and (1 = 0 ";
                int listSize = accountIdList.size();
                int toIndex = 1000;
		        for (int i = 0; i < accountIdList.size(); i += 1000) {
		        	if(i + 1000 > listSize){   
		        		toIndex = listSize - i;
		        	}
		        	List<String> splitList = accountIdList.subList(i, i+toIndex);
                    sql += " or refAccountOrganization.account_id in (?) ";
                    params.add(splitList);
		        }
                sql += ")  ";
			}

			String organizationName = ObjectUtils.toString(querys.get("organizationName"));
			if (StringUtils.isNotBlank(organizationName)) {
				// Contains match on the relation's organization name. The accountOrganizationName
				// filter below does the same for the account's own organization.
				organizationName = "%" + organizationName + "%";
				sql += " and organization.name like ? ";
				params.add(organizationName.trim());
			}
			
			String accountOrganizationName = ObjectUtils.toString(querys.get("accountOrganizationName"));
			if (StringUtils.isNotBlank(accountOrganizationName)) {
				accountOrganizationName = "%" + accountOrganizationName + "%";
				sql += " and accountOrganization.name like ? ";
				params.add(accountOrganizationName.trim());
			}

			// Account name and phone number are exact matches, unlike the wildcard name filters
			// around them.
			String accountName = ObjectUtils.toString(querys.get("accountName"));
			if (StringUtils.isNotBlank(accountName)) {
				sql += " and account.account_name = ? ";
				params.add(accountName.trim());
			}
			
			String phoneNumber = ObjectUtils.toString(querys.get("phoneNumber"));
			if (StringUtils.isNotBlank(phoneNumber)) {
				sql += " and accountUser.PHONE_NUMBER = ? ";
				params.add(phoneNumber.trim());
			}

			String userName = ObjectUtils.toString(querys.get("userName"));
			if (StringUtils.isNotBlank(userName)) {
				userName = "%" + userName + "%";
				sql += " and accountUser.name like ? ";
				params.add(userName.trim());
			}

			String identityTypeId = ObjectUtils.toString(querys.get("identityTypeId"));
			if (StringUtils.isNotBlank(identityTypeId)) {
				sql += " and account.identity_type_id =? ";
				params.add(identityTypeId.trim());
			}

			String identityTypeName = ObjectUtils.toString(querys.get("identityTypeName"));
			if (StringUtils.isNotBlank(identityTypeName)) {
				// identityTypeName, certificateName, genderName, nationName and addressName use
				// like without adding wildcards. The caller's value is matched as given, including
				// any % it already contains.
				sql += " and accountIdentity.NAME like ? ";
				params.add(identityTypeName.trim());
			}

			String certificateName = ObjectUtils.toString(querys.get("certificateName"));
			if (StringUtils.isNotBlank(certificateName)) {
				sql += " and userCertificateType.name like ? ";
				params.add(certificateName.trim());
			}
			
			// activation and state are bound as trimmed strings and compared to the account
			// columns with equality.
			String activation = ObjectUtils.toString(querys.get("activation"));
            if (StringUtils.isNotBlank(activation)) {
		        sql += " and account.activation =? ";
		        params.add(activation.trim());
            }
            String state = ObjectUtils.toString(querys.get("state"));
            if (StringUtils.isNotBlank(state)) {
		        sql += " and account.state =? ";
		        params.add(state.trim());
            }

			// The start string is parsed by DateUtils.getDateByStr and passed through
			// DateUtils.getMinTime before binding. The end bound below goes through getMaxTime
			// instead.
			String startAccountExpiryDate = ObjectUtils.toString(querys.get("startAccountExpiryDate"));
			if (StringUtils.isNotBlank(startAccountExpiryDate)) {
				sql += " and account.account_expiry_date >= ?";
				java.util.Date d = DateUtils.getMinTime(DateUtils.getDateByStr(startAccountExpiryDate.trim()));
				params.add(d);
			}
			String endAccountExpiryDate = ObjectUtils.toString(querys.get("endAccountExpiryDate"));
			if (StringUtils.isNotBlank(endAccountExpiryDate)) {
				sql += " and account.account_expiry_date <= ?";
				java.util.Date d = DateUtils.getMaxTime(DateUtils.getDateByStr(endAccountExpiryDate.trim()));
				params.add(d);
			}
			// "-1" selects accounts with no expiry date, "0" those expiring today or later, and
			// "1" those with a date before today. Any other non-blank value adds no clause. Today
			// comes from DateUtils.today() as a string, which is parsed back into a Date.
			String accountExpiryState = ObjectUtils.toString(querys.get("accountExpiryState"));
			if (StringUtils.isNotBlank(accountExpiryState)) {
				String today = DateUtils.today();
				
				if ("-1".equals(accountExpiryState)) {
					sql += " and ( account.ACCOUNT_EXPIRY_DATE is null ) ";
				}
				else if ("0".equals(accountExpiryState)) {
					sql += " and ( account.ACCOUNT_EXPIRY_DATE >= ? ) ";
					java.util.Date d = DateUtils.getDateByStr(today.trim());
					params.add(d);
				}
				else if ("1".equals(accountExpiryState)) {
					sql += " and ( account.ACCOUNT_EXPIRY_DATE is not null and account.ACCOUNT_EXPIRY_DATE < ? ) ";
					java.util.Date d = DateUtils.getDateByStr(today.trim());
					params.add(d);
				}

			}
			// The gender, nation, country, address and certificate type ids are matched exactly
			// against the user's columns.
			String genderId = ObjectUtils.toString(querys.get("genderId"));
			if (StringUtils.isNotBlank(genderId)) {
				sql += " and accountUser.gender_id =? ";
				params.add(genderId.trim());
			}

			String genderName = ObjectUtils.toString(querys.get("genderName"));
			if (StringUtils.isNotBlank(genderName)) {
				sql += " and userGender.name like ? ";
				params.add(genderName.trim());
			}
			
			String nationId = ObjectUtils.toString(querys.get("nationId"));
			if (StringUtils.isNotBlank(nationId)) {
				sql += " and accountUser.nation_id =? ";
				params.add(nationId.trim());
			}

			String nationName = ObjectUtils.toString(querys.get("nationName"));
			if (StringUtils.isNotBlank(nationName)) {
				sql += " and userNation.name like ? ";
				params.add(nationName.trim());
			}
			String countryId = ObjectUtils.toString(querys.get("countryId"));
			if (StringUtils.isNotBlank(countryId)) {
				sql += " and accountUser.country_id =? ";
				params.add(countryId.trim());
			}

			String countryName = ObjectUtils.toString(querys.get("countryName"));
			if (StringUtils.isNotBlank(countryName)) {
				// Country name is matched with equality, while the other dictionary names use
				// like.
				sql += " and userCountry.name =? ";
				params.add(countryName.trim());
			}
			
			String addressId = ObjectUtils.toString(querys.get("addressId"));
			if (StringUtils.isNotBlank(addressId)) {
				sql += " and accountUser.address_id =? ";
				params.add(addressId.trim());
			}

			String addressName = ObjectUtils.toString(querys.get("addressName"));
			if (StringUtils.isNotBlank(addressName)) {
				sql += " and userAddress.name like ? ";
				params.add(addressName.trim());
			}	

			
			String certificateTypeId = ObjectUtils.toString(querys.get("certificateTypeId"));
			if (StringUtils.isNotBlank(certificateTypeId)) {
				sql += " and accountUser.certificate_type_id =? ";
				params.add(certificateTypeId.trim());
			}
			
			String certificateNumber = ObjectUtils.toString(querys.get("certificateNumber"));
			if (StringUtils.isNotBlank(certificateNumber)) {
				// When the codec's hash mode is on, the hash column is compared with the hash of
				// the uppercased, trimmed number. Otherwise the plain certificate column is
				// compared.
				if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
                    sql += " and accountUser.certificate_number_hash =? ";
                    certificateNumber = SafetyDataCodecUtil.instance().hash(certificateNumber.toUpperCase().trim());
                }
                else {
                    sql += " and accountUser.certificate_number =? ";
                }
				params.add(certificateNumber.toUpperCase().trim());
			}
			// mainOrg is read as an Integer and bound only when MapBeanUtils returns a non-null
			// value.
			Integer mainOrg = MapBeanUtils.getInteger(querys, "mainOrg");
			if(mainOrg != null) {
				sql += " and refAccountOrganization.MAIN_ORG =? ";
				params.add(mainOrg);
			}

			String accountLocked = ObjectUtils.toString(querys.get("accountLocked"));
            if (StringUtils.isNotBlank(accountLocked)) {
                // "0" also matches accounts whose lock flag is null, so rows with no flag set
                // count as unlocked. Any other value needs an exact match.
                if ("0".equals(accountLocked)) {
                    sql += " and (account.ACCOUNT_LOCKED =? or account.ACCOUNT_LOCKED is null)";
                }
                else {
                    sql += " and account.ACCOUNT_LOCKED =? ";
                }
                params.add(accountLocked.trim());
            }
			
            // isDataCenter is compared as a trimmed string to the account's flag column.
            String isDataCenter = ObjectUtils.toString(querys.get("isDataCenter"));
            if (StringUtils.isNotBlank(isDataCenter)) {
		        sql += " and account.IS_DATA_CENTER =? ";
		        params.add(isDataCenter.trim());
            }
            
		}
		// The returned string must be run with the same params list, because placeholders and
		// values were added together in matching order.
		return sql;
	}

	/**
	 * 根据条件获取相关列表
	 * @param querys 查询条件
	 * @return 账户组织机构关系列表
	 */
	@Override
	public List<Map> getAccountOrganizationList(Map<String, Object> querys) {
		// Returns one row per relation with ids, account name, relation organization name and user
		// name. The inner joins drop relations whose account or organization row is missing.
		List<Object> params = new ArrayList<Object>();
		String sql = " select  refAccountOrganization.id as \"id\"," +
			" refAccountOrganization.root_organization_id as \"rootOrganizationId\"," +
			" refAccountOrganization.account_id as \"accountId\"," +
			" refAccountOrganization.organization_id as \"organizationId\"," +
			"  account.account_name as \"accountName\"," +
			"  organization.name as \"organizationName\"," +
			"  accountUser.name as \"userName\"" +
			"  from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization" +
			"  inner join TB_B_ACCOUNT account on refAccountOrganization.account_id=account.id" +
			"  inner join TB_B_ORGANIZATION organization on refAccountOrganization.organization_id=organization.id" +
			"  left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id" +
			"  left join TB_B_USER accountUser on account.user_id=accountUser.id" +
			"  left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id" +
			"  left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id" +
			"  left join TB_B_DICTIONARY userCertificateType on accountUser.certificate_type_id=userCertificateType.id" +
			"  left join TB_B_DICTIONARY userNation on accountUser.nation_id=userNation.id" +
			"  left join TB_B_DICTIONARY userCountry on accountUser.country_id=userCountry.id" +
			"  left join TB_B_DICTIONARY userAddress on accountUser.address_id=userAddress.id" +
			"  where 1=1 ";
		
		// All filters come from getParams. No order by is added, so row order is left to the
		// database.
		sql = getParams(sql,params,querys);
		return this.getListBySql(Map.class, sql, params.toArray());
	}

	/**
	 * 根据条件获取相关分页列表
	 * @param querys 查询条件
	 * @return 分页数据
	 */
	@Override
	public PageModel<Map> getAccountOrganizationPage(String rootOrganizationId, List<String> refOrganizationIds, boolean loadAll, Integer pageIndex, Integer pageSize, Map<String, Object> querys) {
		// loadAll returns everything as one page, using index 0 and a size of Integer.MAX_VALUE.
		if (loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		// Writes into the caller's map, so the root organization becomes a getParams filter and
		// stays in the map after return. A blank value adds no clause.
		querys.put("rootOrganizationId", rootOrganizationId);
		List<Object> params = new ArrayList<Object>();
		// The LISTAGG subquery collects, per account, the ids and names of relation organizations
		// with MAIN_ORG '0' as comma-separated strings. Through the left join, accounts without
		// such rows get null in both columns.
		String sql = " select  refAccountOrganization.id as \"id\"," +
			" refAccountOrganization.root_organization_id as \"rootOrganizationId\"," +
			" refAccountOrganization.account_id as \"accountId\"," +
			" refAccountOrganization.organization_id as \"organizationId\"," +
			"  account.user_id as \"userId\"," +
			"  account.account_name as \"accountName\"," +
			"  organization.name as \"organizationName\"," +
			"  accountUser.name as \"userName\"," +
			"  accountOrganization.name as \"accountOrganizationName\"," +
			"  account.identity_type_id as \"identityTypeId\"," +
			"accountIdentity.code as \"identityTypeCode\"," +
			"  accountIdentity.name as \"identityTypeName\"," +
			"  account.state as \"state\"," +
			"  account.birthday as \"birthday\"," +
			"  (CASE WHEN account.account_expiry_date is null THEN '长期有效' " +
			" ELSE  to_char(account.account_expiry_date, 'YYYY-MM-DD') " +
			" END ) as \"accountExpiryDate\"," +
			"  account.is_data_center as \"isDataCenter\"," +
			"account.ACTIVATION as \"activation\", " +
			"account.ACCOUNT_LOCKED as \"accountLocked\", " +
			" tmp.PART_TIME_ORGANIZATION_IDS as \"partTimeOrganizationIds\" ," +
			" tmp.PART_TIME_ORGANIZATION_NAMES as \"partTimeOrganizationNames\" " +
			" from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization" +
			" inner join TB_B_ACCOUNT account on refAccountOrganization.account_id=account.id" +
			" inner join TB_B_ORGANIZATION organization on refAccountOrganization.organization_id=organization.id" +
			" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id" +
			" left join TB_B_USER accountUser on account.user_id=accountUser.id" +
			" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id" +
			" left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id" +
			" left join TB_B_DICTIONARY userCertificateType on accountUser.certificate_type_id=userCertificateType.id" +
			" left join TB_B_DICTIONARY userNation on accountUser.nation_id=userNation.id" +
			" left join TB_B_DICTIONARY userCountry on accountUser.country_id=userCountry.id" +
			" left join TB_B_DICTIONARY userAddress on accountUser.address_id=userAddress.id" +
			" LEFT JOIN ( SELECT aoc.ACCOUNT_ID \"ACCOUNT_ID\", " +
			"    LISTAGG ( aoco.ID, ',' ) \"PART_TIME_ORGANIZATION_IDS\", " +
			"    LISTAGG ( aoco.NAME, ',' ) \"PART_TIME_ORGANIZATION_NAMES\" " +
			" FROM TB_B_ACCOUNT_ORGANIZATION aoc LEFT JOIN TB_B_ORGANIZATION aoco ON aoc.ORGANIZATION_ID = aoco.ID " +
			" WHERE aoc.MAIN_ORG = '0' GROUP BY aoc.ACCOUNT_ID ) tmp ON tmp.ACCOUNT_ID = refAccountOrganization.account_id " +
			" where 1=1";
			
        // Restricts rows to the given organizations before any other filter, chunked 1000 per "in
        // (?)" as in getParams. An empty refOrganizationIds leaves "(1 = 0 )", so no rows match.
        // The list must be non-null because size() is called on it.
        sql += " and (1 = 0 ";
        int listSize = refOrganizationIds.size();
        int toIndex = 1000;
        for (int i = 0; i < refOrganizationIds.size(); i += 1000) {
        	if(i + 1000 > listSize){   
        		toIndex = listSize - i;
        	}
        	List<String> splitList = refOrganizationIds.subList(i, i+toIndex);
        	
        	sql += " or organization.id in (?) ";
            params.add(splitList);
        }
        sql += ")  ";
		
		// Runs after the organization chunks so their list parameters stay ahead of getParams'
		// values, matching the placeholder order in the SQL.
		sql = getParams(sql,params,querys);
		// Sorts newest relations first by ADD_TIME. The clause is appended only after every where
		// condition is in place.
		sql += " order by refAccountOrganization.ADD_TIME desc ";
		return this.getScrollSqlData(Map.class, pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());
	}

	/**
	 * 根据条件获取账户分页列表
	 * @param querys 查询条件
	 * @return 分页数据
	 */
	@Override
	public PageModel<Map> getOrganizationAccountsPage(boolean loadAll, Integer pageIndex, Integer pageSize, Map<String, Object> querys) {
		// Same loadAll switch as getAccountOrganizationPage: page 0 with an unbounded size.
		if (loadAll) {
			pageIndex = 0;
			pageSize = Integer.MAX_VALUE;
		}
		List<Object> params = new ArrayList<Object>();
		// Returns one row per matching relation, but the organization columns come from the
		// account's own organization rather than the relation's. An account with several relations
		// can therefore appear once per relation with the same organization values.
		String sql = " select  refAccountOrganization.account_id as \"accountId\"," +
			" account.user_id as \"userId\"," +
			" account.account_name as \"accountName\"," +
			" accountUser.name as \"userName\"," +
			"  accountOrganization.id as \"organizationId\"," +
			"  accountOrganization.code as \"organizationCode\"," +
			"  accountOrganization.name as \"organizationName\"," +
			"  account.identity_type_id as \"identityTypeId\"," +
			"accountIdentity.code as \"identityTypeCode\"," +
			"  accountIdentity.name as \"identityTypeName\"," +
			"  account.state as \"state\"," +
			"  (CASE WHEN account.account_expiry_date is null THEN '长期有效'" +
			" ELSE  to_char(account.account_expiry_date, 'YYYY-MM-DD') " +
			" END ) as \"accountExpiryDate\"," +
			"  account.is_data_center as \"isDataCenter\"," +
			"account.ACTIVATION as \"activation\", " +
			"account.ACCOUNT_LOCKED as \"accountLocked\", " +
			" tmp.PART_TIME_ORGANIZATION_IDS as \"partTimeOrganizationIds\" ," +
			" tmp.PART_TIME_ORGANIZATION_NAMES as \"partTimeOrganizationNames\" " +
			" from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization" +
			" inner join TB_B_ACCOUNT account on refAccountOrganization.account_id=account.id" +
			" inner join TB_B_ORGANIZATION organization on refAccountOrganization.organization_id=organization.id" +
			" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id" +
			" left join TB_B_USER accountUser on account.user_id=accountUser.id" +
			" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id" +
			" left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id" +
			" left join TB_B_DICTIONARY userCertificateType on accountUser.certificate_type_id=userCertificateType.id" +
			" left join TB_B_DICTIONARY userNation on accountUser.nation_id=userNation.id" +
			" left join TB_B_DICTIONARY userCountry on accountUser.country_id=userCountry.id" +
			" left join TB_B_DICTIONARY userAddress on accountUser.address_id=userAddress.id" +
			" LEFT JOIN ( SELECT aoc.ACCOUNT_ID \"ACCOUNT_ID\", " +
			"    LISTAGG ( aoco.ID, ',' ) \"PART_TIME_ORGANIZATION_IDS\", " +
			"    LISTAGG ( aoco.NAME, ',' ) \"PART_TIME_ORGANIZATION_NAMES\" " +
			" FROM TB_B_ACCOUNT_ORGANIZATION aoc LEFT JOIN TB_B_ORGANIZATION aoco ON aoc.ORGANIZATION_ID = aoco.ID " +
			" WHERE aoc.MAIN_ORG = '0' GROUP BY aoc.ACCOUNT_ID ) tmp ON tmp.ACCOUNT_ID = refAccountOrganization.account_id " +
			" where 1=1 ";
		
		sql = getParams(sql,params,querys);
		sql += " order by refAccountOrganization.ADD_TIME desc ";
		return this.getScrollSqlData(Map.class, pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());
	}

	/**
	 * 导出数据
	 * @param querys 查询条件
	 * @return 分页数据
	 */
	@Override
	public PageModel<Map> exportAccountOrganizationPage(Integer pageIndex, Integer pageSize, Map<String, Object> querys) {
		// Unlike the other page methods, pageIndex and pageSize are used as passed, with no
		// loadAll switch.
		List<Object> params = new ArrayList<Object>();
		// Status columns become display labels in SQL. State NORMAL, FREEZE and WRITTENOFF map to
		// fixed labels, and any other state maps to an empty string. is_data_center, activation
		// and ACCOUNT_LOCKED map 1 to one label and any other value, null included, to the other.
		// Expiry shows a fixed label when null, else the date as YYYY-MM-DD.
		String sql = " select  refAccountOrganization.id as \"id\"," +
			" refAccountOrganization.root_organization_id as \"rootOrganizationId\"," +
			" refAccountOrganization.account_id as \"accountId\"," +
			" refAccountOrganization.organization_id as \"organizationId\"," +
			"  account.account_name as \"accountName\"," +
			"  organization.name as \"organizationName\"," +
			"  accountUser.name as \"name\"," +
			"  accountOrganization.name as \"accountOrganizationName\"," +
			"  account.identity_type_id as \"identityTypeId\"," +
			"accountIdentity.code as \"identityTypeCode\"," +
			"  accountIdentity.name as \"identityTypeName\"," +
			"  account.birthday as \"birthday\"," +
			"  (CASE account.state WHEN 'NORMAL' THEN '正常' " + 
			"      			      WHEN 'FREEZE' THEN '冻结'" + 
			"                			        WHEN 'WRITTENOFF' THEN '注销' " +
			"                      ELSE  '' " +
			" END ) as \"state\"," +
			" (CASE WHEN account.account_expiry_date is null THEN '长期有效' " +
			" ELSE to_char(account.account_expiry_date, 'YYYY-MM-DD')" +
			" END ) as \"accountExpiryDate\", " +
			" (CASE WHEN account.is_data_center = 1 THEN '同步' " +
			" ELSE '自定义'" +
			" END ) as \"isDataCenter\", " +
			" (CASE WHEN account.activation = 1 THEN '激活' " +
			" ELSE '未激活'" +
			" END ) as \"activation\", " +
			" (CASE WHEN account.ACCOUNT_LOCKED = 1 THEN '锁定' " +
			" ELSE '未锁定'" +
			" END ) as \"accountLocked\", " +
			" tmp.PART_TIME_ORGANIZATION_IDS as \"partTimeOrganizationIds\" ," +
			" tmp.PART_TIME_ORGANIZATION_NAMES as \"partTimeOrganizationNames\" " +
			" from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization" +
			" inner join TB_B_ACCOUNT account on refAccountOrganization.account_id=account.id" +
			" inner join TB_B_ORGANIZATION organization on refAccountOrganization.organization_id=organization.id" +
			" left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id" +
			" left join TB_B_USER accountUser on account.user_id=accountUser.id" +
			" left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id" +
			" left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id" +
			" left join TB_B_DICTIONARY userCertificateType on accountUser.certificate_type_id=userCertificateType.id" +
			" left join TB_B_DICTIONARY userNation on accountUser.nation_id=userNation.id" +
			" left join TB_B_DICTIONARY userCountry on accountUser.country_id=userCountry.id" +
			" left join TB_B_DICTIONARY userAddress on accountUser.address_id=userAddress.id" +
			" LEFT JOIN ( SELECT aoc.ACCOUNT_ID \"ACCOUNT_ID\", " +
			"    LISTAGG ( aoco.ID, ',' ) \"PART_TIME_ORGANIZATION_IDS\", " +
			"    LISTAGG ( aoco.NAME, ',' ) \"PART_TIME_ORGANIZATION_NAMES\" " +
			" FROM TB_B_ACCOUNT_ORGANIZATION aoc LEFT JOIN TB_B_ORGANIZATION aoco ON aoc.ORGANIZATION_ID = aoco.ID " +
			" WHERE aoc.MAIN_ORG = '0' GROUP BY aoc.ACCOUNT_ID ) tmp ON tmp.ACCOUNT_ID = refAccountOrganization.account_id " +
			" where 1=1 ";
		
		sql = getParams(sql,params,querys);
		sql += " order by refAccountOrganization.ADD_TIME desc ";
		return this.getScrollSqlData(Map.class, pageIndex.intValue(), pageSize.intValue(), sql, params.toArray());
	}

	/**
	 * With NOT_SUPPORTED, any surrounding transaction is suspended while this query runs. A blank
	 * root organization or account id raises GoaValidateException before any SQL runs. Both ids
	 * are trimmed when bound, and rows with any MAIN_ORG value are returned.
	 */
	@Override
	@Transactional(propagation=Propagation.NOT_SUPPORTED)
	public List<AccountOrganization> getAccountOrganizationList(String rootOrganizationId, String accountId) {
		if (StringUtils.isBlank(rootOrganizationId)) {
			throw new GoaValidateException("根组织结构ID不能为空");
		}
		if (StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("账户ID不能为空");
		}

		List<Object> params = new ArrayList<Object>();
		String sql = " select refAccountOrganization.* " +
			" from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization" +
			" where 1=1 " +
			"   and refAccountOrganization.root_organization_id=?" +
			"   and refAccountOrganization.account_id=?";
		params.add(rootOrganizationId.trim());
		params.add(accountId.trim());
		return this.getListBySql(AccountOrganization.class, sql, params.toArray());
		
	}

	/**
	 * Same checks and bound values as the two-argument lookup, with an extra MAIN_ORG clause
	 * chosen by multiOrgRelation.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<AccountOrganization> getAccountOrganizationList(String rootOrganizationId, String accountId, String multiOrgRelation) {
        if (StringUtils.isBlank(rootOrganizationId)) {
            throw new GoaValidateException("根组织结构ID不能为空");
        }
        if (StringUtils.isBlank(accountId)) {
            throw new GoaValidateException("账户ID不能为空");
        }

        List<Object> params = new ArrayList<Object>();
        String sql = " select refAccountOrganization.* " +
            " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization" +
            " where 1=1 " +
            "   and refAccountOrganization.root_organization_id=?" +
            "   and refAccountOrganization.account_id=?";
        
        // "3" keeps MAIN_ORG 1, 0 or 2, and "2" keeps 1 or 0. Any other value, null included,
        // keeps only 1. These clauses are literal, so only the two ids are bound.
        if("3".equals(multiOrgRelation)) {
        	sql +="" +
            		 " and (refAccountOrganization.MAIN_ORG = 1 or refAccountOrganization.MAIN_ORG = 0 or refAccountOrganization.MAIN_ORG = 2)";
		}else if("2".equals(multiOrgRelation)) {
			sql +="" +
            		 " and (refAccountOrganization.MAIN_ORG = 1 or refAccountOrganization.MAIN_ORG = 0)";
		}else {
			sql +="" +
            		 " and refAccountOrganization.MAIN_ORG = 1";
		}
        params.add(rootOrganizationId.trim());
        params.add(accountId.trim());
        return this.getListBySql(AccountOrganization.class, sql, params.toArray());
    }
	
	/**
	 * Same checks as the other overloads, with MAIN_ORG matched exactly. A null mainOrg is bound
	 * as is, and an equality with null matches no rows in SQL.
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
    public List<AccountOrganization> getAccountOrganizationList(String rootOrganizationId, String accountId,Integer mainOrg) {
        if (StringUtils.isBlank(rootOrganizationId)) {
            throw new GoaValidateException("根组织结构ID不能为空");
        }
        if (StringUtils.isBlank(accountId)) {
            throw new GoaValidateException("账户ID不能为空");
        }

        List<Object> params = new ArrayList<Object>();
        String sql = " select refAccountOrganization.* " +
            " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization" +
            " where 1=1 " +
            "   and refAccountOrganization.root_organization_id=?" +
            "   and refAccountOrganization.account_id=?" +
            "   and refAccountOrganization.MAIN_ORG=?";
        params.add(rootOrganizationId.trim());
        params.add(accountId.trim());
        params.add(mainOrg);
        return this.getListBySql(AccountOrganization.class, sql, params.toArray());
    }

	/**
	 * Counts relations per organization. count(account.ID) skips relations whose account row is
	 * missing through the left join, and relations without an organization row group under a null
	 * id.
	 */
	@Override
	public List<AccountOrganizationStat> statOrganizationAccountCount(Map<String, Object> querys) {
		List<Object> params = new ArrayList<Object>();
		String sql = " select organization.ID as organizationId, count(account.ID) as accountCount " +
			" from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization " +
			" left join TB_B_ACCOUNT account on refAccountOrganization.ACCOUNT_ID = account.ID " +
			" left join TB_B_ORGANIZATION organization on refAccountOrganization.ORGANIZATION_ID=organization.ID " +
			" where 1=1 ";
		// Unlike getParams, this reads querys without a null check, so the map must be non-null.
		// Organization ids are chunked 1000 per "in (?)".
		String organizationIds = ObjectUtils.toString(querys.get("organizationIds"));
		if (StringUtils.isNotBlank(organizationIds)) {
			List<String> organizationIdList = Arrays.asList(organizationIds.split(","));
            sql += " and (1 = 0 ";
            int listSize = organizationIdList.size();
            int toIndex = 1000;
	        for (int i = 0; i < organizationIdList.size(); i += 1000) {
	        	if(i + 1000 > listSize){   
	        		toIndex = listSize - i;
	        	}
	        	List<String> splitList = organizationIdList.subList(i, i+toIndex);
                sql += " or organization.ID in (?) ";
                params.add(splitList);
	        }
            sql += ")  ";
		}
		
		// mainOrg is a comma-separated string split into a list and bound to one "in (?)"; "1,0"
		// yields ["1","0"]. The parts are not trimmed.
		String mainOrg = MapBeanUtils.getString(querys, "mainOrg");
		if (StringUtils.isNotBlank(mainOrg)) {
			sql += " and refAccountOrganization.MAIN_ORG in (?) ";
			params.add(Arrays.asList(mainOrg.split(",")));
		}
		
		String state = MapBeanUtils.getString(querys, "state");
		if (StringUtils.isNotBlank(state)) {
			sql += " and account.STATE =? ";
			params.add(state.trim());
		}
		
		// Grouping only by organization.ID matches the select list, whose two columns fill
		// AccountOrganizationStat.
		sql += " group by organization.ID ";
		return getScrollSqlDataList(AccountOrganizationStat.class, sql, -1, -1, params.toArray());
	}

	/**
	 * The four values are added in the same order as the four placeholders and bound as passed,
	 * with no trimming or blank checks. getSqlEntity returns a single AccountOrganization for the
	 * full key.
	 */
	@Override
	public AccountOrganization findByCompositeKeys(String rootOrganizationId, String accountId, String organizationId, Integer mainOrg) {
		List<Object> params = new ArrayList<Object>();
		params.add(rootOrganizationId);
		params.add(accountId);
		params.add(organizationId);
		params.add(mainOrg);
		String sql = "select refAccountOrganization.* " +
				" from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization" + 
				" where 1=1 "+
                "   and refAccountOrganization.ROOT_ORGANIZATION_ID=?"+
                "   and refAccountOrganization.ACCOUNT_ID=?"+
				"   and refAccountOrganization.ORGANIZATION_ID=?" +
                "   and refAccountOrganization.MAIN_ORG=?";
		return getSqlEntity(AccountOrganization.class, sql, params.toArray());
	}
	
	/**
	 * organizationIds and mainOrgs are each bound as one list to an "in (?)". A relation is
	 * returned when its organization is any listed one and its MAIN_ORG is any listed value.
	 */
	@Override
    public List<AccountOrganization> findByCompositeKeys(String rootOrganizationId, String accountId, List<String> organizationIds, List<Integer> mainOrgs) {
        List<Object> params = new ArrayList<Object>();
        params.add(rootOrganizationId);
        params.add(accountId);
        params.add(organizationIds);
        params.add(mainOrgs);
        String sql = "select refAccountOrganization.* " +
                " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization" + 
                " where 1=1 "+
                "   and refAccountOrganization.ROOT_ORGANIZATION_ID=?"+
                "   and refAccountOrganization.ACCOUNT_ID=?"+
                "   and refAccountOrganization.ORGANIZATION_ID in (?)" +
                "   and refAccountOrganization.MAIN_ORG in (?)";
        return getScrollSqlDataList(AccountOrganization.class, sql, -1, -1, params.toArray());
    }
	
    /**
     * Returns every relation of the account across all root organizations and MAIN_ORG values.
     */
    @Override
    public List<AccountOrganization> findByAccount(String accountId) {
        List<Object> params = new ArrayList<Object>();
        params.add(accountId);
        String sql = "select refAccountOrganization.* " +
                " from TB_B_ACCOUNT_ORGANIZATION refAccountOrganization" + 
                " where 1=1 "+
                "   and refAccountOrganization.ACCOUNT_ID=?";
        return getScrollSqlDataList(AccountOrganization.class, sql, -1, -1, params.toArray());
    }

	/**
	 * Builds a new relation with a generated id, deleted set to false, the current username as
	 * adder and the current time as add time, then persists it inside the transaction. There is no
	 * check here for an existing row with the same key; findByCompositeKeys looks such a row up.
	 */
	@Override
	@Transactional
	public void createAccountOrganization(Organization rootOrganization, Account account, Organization organization, Integer mainOrg) {
		AccountOrganization accountOrganization = new AccountOrganization();
		accountOrganization.setAccount(account);
		accountOrganization.setOrganization(organization);
		accountOrganization.setRootOrganization(rootOrganization);
		accountOrganization.setId(generateId());
		accountOrganization.setDeleted(false);
		accountOrganization.setAddAccount(CurrentUserUtil.currentUsername());
		accountOrganization.setAddTime(new Date());
		accountOrganization.setMainOrg(mainOrg);
		getEntityManager().persist(accountOrganization);
	}

	/**
	 * 删除指定的账户组织机构关系表实体对象
	 * @param accountOrganization 账户组织机构关系实体
	 */
	@Override
	@Transactional
	public void delete(AccountOrganization accountOrganization) {
		// A null entity, or one without an id, is ignored. JPA remove needs an entity managed by
		// this entity manager.
		if (accountOrganization != null && StringUtils.isNotBlank(accountOrganization.getId())) {
			this.getEntityManager().remove(accountOrganization);
		}
	}

	@Override
	@Transactional
	public void deleteByKeys(String[] ids) {
		// Each id is removed with its own deleteByKey call and then logged. A null or empty array
		// raises GoaValidateException instead of doing nothing.
		if (ids != null && ids.length > 0) {
			for (String id : ids) {
				deleteByKey(AccountOrganization.class, new String[]{id});
				LogUtils.infoTag(LogUtils.UPDATE, "删除账户标签关系  ID为：" + id);
			}
		}
		else {
			throw new GoaValidateException("ID数组不能为空");
		}
	}
	
	@Override
    @Transactional
	public void delByAccountId(String accountId,Integer mainOrg) {
        // Only the account id is checked. mainOrg is bound as given, and a null mainOrg matches no
        // rows because MAIN_ORG=null is never true in SQL.
        if (StringUtils.isBlank(accountId)) {
            throw new GoaValidateException("accountId不能为空");
        }

        List<Object> params = new ArrayList<Object>();
        String sql = " delete from TB_B_ACCOUNT_ORGANIZATION where ACCOUNT_ID=? and MAIN_ORG=?";
        params.add(accountId);
        params.add(mainOrg);
        this.excuteSql(sql, params.toArray());
    }

}
