/*
 * Reads and writes the links between accounts and labels held in TB_B_ACCOUNT_LABEL. Queries are
 * built as native SQL strings with ? placeholders and run through helpers inherited from
 * GeneralAbstractRepository, with a parameter list whose order must match the placeholders. The
 * list, page and export queries join links to accounts, users and labels, keep only labels whose
 * type is 1, and share getParams for optional filters read from a query map. Single-row writes go
 * through the entity manager, bulk deletes and flag updates through excuteSql, and every write
 * method runs under @Transactional.
 */
package com.mirario.goa.account.repo.kingbase;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountLabel;
import com.mirario.goa.account.repo.AccountLabelRepository;
import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.CurrentUserUtil;
import com.mirario.goa.common.utils.LogUtils;
import com.mirario.goa.system.domain.Label;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 账户标签关系表(TbBAccountLabel)
 */
@SuppressWarnings({"unchecked","rawtypes"})
@Repository
public class AccountLabelKingbaseRepository extends GeneralAbstractRepository implements AccountLabelRepository {

	// Returns each link as a map keyed by the quoted aliases, carrying account, label and user
	// names. The inner joins drop any link whose account, user or type-1 label row is absent.
	// There is no ORDER BY, so row order is left to the database.
	@Override
    public List<Map> getAccountLabelList(Map<String, Object> querys) {
        List<Object> params = new ArrayList<>();
        String sql = " select ";
        sql += " refAccountLabel.id as \"id\","
                + "refAccountLabel.account_id as \"accountId\","
                + "refAccountLabel.label_id as \"labelId\", "
                + "account.account_name as \"accountName\", "
                + "label.name as \"labelName\", "
                + "label.code as \"labelCode\", "
                + " accountUser.name as \"userName\" ";
        sql += " from TB_B_ACCOUNT_LABEL refAccountLabel ";
        sql += " inner join TB_B_ACCOUNT account on refAccountLabel.account_id=account.id ";
        sql += " inner join TB_B_LABEL label on refAccountLabel.label_id=label.id and label.type = 1 ";
        sql += " inner join TB_B_USER accountUser on account.user_id=accountUser.id ";
        // The constant true condition lets getParams append every filter with a leading "and",
        // whichever filters are present.
        sql += " where 1=1 ";
        sql = this.getParams(sql, params, querys);

        return this.getListBySql(Map.class, sql, params.toArray());
    }
    
    @Override
    public List<Map> getLabelListByUserId(String userId) {
        List<Object> params = new ArrayList<>();
        String sql = " select ";
        sql += "  refAccountLabel.id as \"id\",refAccountLabel.account_id as \"accountId\","
        + "refAccountLabel.label_id as \"labelId\", "
        + "account.account_name as \"accountName\", "
        + "label.name as \"labelName\", "
        + "label.code as \"labelCode\", " 
        + "accountUser.name as \"userName\" ";
        sql += " from TB_B_ACCOUNT_LABEL refAccountLabel ";
        sql += " inner join TB_B_ACCOUNT account on refAccountLabel.account_id=account.id ";
        sql += " inner join TB_B_LABEL label on refAccountLabel.label_id=label.id and label.type = 1 ";
        sql += " inner join TB_B_USER accountUser on account.user_id=accountUser.id ";
        sql += " where 1=1 ";
        sql += "  and account.user_id=? ";
        sql += " order by refAccountLabel.ADD_TIME asc ";
        params.add(userId);

        return this.getListBySql(Map.class, sql, params.toArray());
    }

	// Paged variant that adds organization and identity-type columns. Those two tables are
	// left-joined, so an account with neither still appears, with nulls in those fields. Rows come
	// newest link first, and getScrollSqlData cuts the page from pageIndex and pageSize.
	@Override
	public PageModel<Map> getAccountLabelPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();

		String sql = " select ";
		sql += "  refAccountLabel.id as \"id\",refAccountLabel.account_id as \"accountId\","
		        + "refAccountLabel.label_id as \"labelId\", "
                + "account.account_name as \"accountName\", "
                + "label.name as \"labelName\", "
                + "label.code as \"labelCode\", " 
                + "accountUser.name as \"userName\", "
                + "account.organization_id as \"organizationId\","
                + "accountOrganization.code as \"organizationCode\", "
                + "accountOrganization.name as \"organizationName\", "
                + "account.identity_type_id as \"identityTypeId\","
                + "accountIdentity.code as \"identityTypeCode\", "
                + "accountIdentity.name as \"identityTypeName\", "
                + "account.birthday as \"birthday\", " 
                + "account.state as \"state\",account.account_expiry_date as \"accountExpiryDate\", "
		        + "account.is_data_center as \"isDataCenter\" ";
        sql += " from TB_B_ACCOUNT_LABEL refAccountLabel ";
		sql += " inner join TB_B_ACCOUNT account on refAccountLabel.account_id=account.id ";
        sql += " inner join TB_B_LABEL label on refAccountLabel.label_id=label.id and label.type = 1 ";
		sql += " inner join TB_B_USER accountUser on account.user_id=accountUser.id ";
		sql += " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";		
		sql += " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";
        sql += " left join TB_B_DICTIONARY userGender on accountUser.gender_id=userGender.id ";		
		sql += " where 1=1 ";
		sql = this.getParams(sql, params, querys);

		// The ORDER BY is appended only after getParams, because every filter must land in the
		// WHERE clause ahead of it.
		sql += " order by refAccountLabel.ADD_TIME desc ";
		return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}

	// Unpaged list with the same columns as the page query, converted for display. state maps
	// NORMAL, FREEZE and WRITTENOFF to Chinese labels and any other value to an empty string. The
	// expiry date is formatted as YYYY-MM-DD. is_data_center equal to 1 becomes '同步', and any
	// other value, null included, becomes '自定义'.
	@Override
	public List<Map> getAccountLabelInfoList(Map<String, Object> querys) {
		List<Object> params = new ArrayList<>();
		String sql = " select ";
		sql += "  refAccountLabel.id as \"id\",refAccountLabel.account_id as \"accountId\","
		        + "refAccountLabel.label_id as \"labelId\", "
                + "account.account_name as \"accountName\", "
                + "label.name as \"labelName\", "
                + "label.code as \"labelCode\", " 
                + "accountUser.name as \"userName\", "
                + "account.organization_id as \"organizationId\","
                + "accountOrganization.code as \"organizationCode\", "
                + "accountOrganization.name as \"organizationName\", "
                + "account.identity_type_id as \"identityTypeId\","
                + "accountIdentity.code as \"identityTypeCode\", "
                + "accountIdentity.name as \"identityTypeName\", "
                + "account.birthday as \"birthday\", " 
                + " ( CASE account.state"
                + " WHEN   'NORMAL' THEN '正常'"
                + "                     WHEN 'FREEZE' THEN '冻结'"
                + "                      WHEN 'WRITTENOFF' THEN '注销'"
                + "  ELSE  ''"
                + "  END ) as \"state\", to_char(account.account_expiry_date, 'YYYY-MM-DD') as \"accountExpiryDate\", "        
                + " (CASE WHEN account.is_data_center = 1 THEN '同步'"
                + "  ELSE  '自定义'"
                + "  END ) as \"isDataCenter\" ";
        sql += " from TB_B_ACCOUNT_LABEL refAccountLabel ";
		sql += " inner join TB_B_ACCOUNT account on refAccountLabel.account_id=account.id ";
        sql += " inner join TB_B_LABEL label on refAccountLabel.label_id=label.id and label.type = 1 ";
		sql += " inner join TB_B_USER accountUser on account.user_id=accountUser.id ";	
		sql += " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";		
		sql += " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";
		// These are the same joins as the page query except the gender dictionary, so the
		// identityTypeIds and organizationIds filters in getParams still find their aliases.
		sql += " where 1=1 ";		
	                
		sql = this.getParams(sql, params, querys);

		sql += " ORDER BY refAccountLabel.ADD_TIME desc ";
		return this.getListBySql(Map.class, sql, params.toArray());
	}

    // Counts linked accounts per type-1 label for the given ids. Because of the inner joins, a
    // label with no links yields no row rather than a zero count. labelIds must be non-null. An
    // empty list leaves only "(1 = 0 )", so nothing matches and the result is empty.
    @Override
    public List<Map> statLabelAccountCount(List<String> labelIds) {
        List<Object> params = new ArrayList<>();
        String sql = " select ";
        sql += "  label.id as \"labelId\", count(*) as \"accountCount\" ";
        sql += " from TB_B_LABEL label ";
        sql += " inner join TB_B_ACCOUNT_LABEL refAccountLabel on label.id=refAccountLabel.label_id ";
        sql += " inner join TB_B_ACCOUNT account on account.id=refAccountLabel.account_id  ";
        sql += " where 1=1 and label.type = 1 ";

        // The always-false seed lets each id chunk be added with "or", and it keeps the group
        // syntactically valid when there are no chunks.
        sql += " and (1 = 0 ";
        int listSize = labelIds.size();
        int toIndex = 1000;
        // Ids go in chunks of at most 1000, each as one list parameter for a single placeholder.
        // For 2500 ids: i=0 takes 0..1000, i=1000 takes 1000..2000, and at i=2000, since 3000 >
        // 2500, toIndex becomes 500 and the last chunk is 2000..2500, giving three "or" clauses.
        for (int i = 0; i < labelIds.size(); i += 1000) {
            if (i + 1000 > listSize) {
                toIndex = listSize - i;
            }
            List<String> splitList = labelIds.subList(i, i + toIndex);
            sql += " or label.id in (?) ";
            params.add(splitList);
        }
        sql += ")  ";

        sql += " GROUP BY label.id ";

        return this.getListBySql(Map.class, sql, params.toArray());
    }

    // Lists type-1 labels with their account counts, one row per label. The left joins keep labels
    // with no links, and count(account.ID) skips the null account column, so such a label shows 0.
    // The optional name key adds a contains match on the label name.
    @Override
    public PageModel<Map> getAccountCountLabelPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<>();

        String sql = "select ";
        sql += " label.id as \"labelId\",label.name as \"labelName\",label.description as \"description\",label.sort as \"sort\", "
        + "label.code as \"labelCode\", " 
        + " count(account.ID) as \"accountNum\" ";
        sql += " from TB_B_LABEL label ";
        sql += " left join TB_B_ACCOUNT_LABEL refAccountLabel on label.id=refAccountLabel.label_id ";
        sql += " left join TB_B_ACCOUNT account on account.id=refAccountLabel.account_id  ";
        sql += " where 1=1 and label.type = 1 ";
        if(querys != null){
            String name = ObjectUtils.toString(querys.get("name"));
            if (org.apache.commons.lang3.StringUtils.isNotBlank(name)) {
                name = "%"+name+"%";
                sql += " and label.name like ? " ;
                params.add(name.trim());
            }          
        }
        
        sql += " GROUP BY label.id, label.name, label.description, label.sort ";
        
        // 分页
        int count = this.getSqlCount(sql, params.toArray());
        String sortFieldStr = ObjectUtils.toString(querys.get("sortFieldStr"));
        // A non-blank sortFieldStr is turned into the ORDER BY text by sortSql. Otherwise labels
        // come in descending sort value.
        if (StringUtils.isNotBlank(sortFieldStr)) {
            sql += " order by " + this.sortSql(sortFieldStr);
        } else {
            sql += " order by label.sort desc ";
        }
        List<Map> list = this.getScrollSqlDataList(Map.class, sql, pageIndex, pageSize, params.toArray());
        // The page model combines the separately counted total with the rows fetched for the
        // requested page.
        PageModel pageModel = new PageModel(count, list, pageIndex, pageSize);

        return pageModel;

    }

    // Appends the optional filters from querys and returns the extended SQL, which callers must
    // reassign because the string is rebuilt, not changed in place. A null map adds nothing. A
    // missing or blank value becomes an empty string through ObjectUtils.toString and is skipped,
    // and each filter that is applied is joined with "and". It refers to the aliases
    // refAccountLabel, account, accountUser and label, and for the last two filters to
    // accountIdentity and accountOrganization, so a caller's SQL must join those.
    private String getParams(String sql, List<Object> params, Map<String, Object> querys) {
        if (querys != null) {
            {
                String ids = ObjectUtils.toString(querys.get("ids"));
                if (org.apache.commons.lang3.StringUtils.isNotBlank(ids)) {
                    // The comma-separated ids become a fixed-size list; split drops trailing empty
                    // pieces, so "a,b," yields two ids.
                    List<String> idList = Arrays.asList(ids.split(","));
                    // This uses the same false-seeded OR group and 1000-id chunking as
                    // statLabelAccountCount, applied to link ids.
                    sql += " and (1 = 0 ";
                    int listSize = idList.size();
                    int toIndex = 1000;
                    for (int i = 0; i < idList.size(); i += 1000) {
                        if (i + 1000 > listSize) {
                            toIndex = listSize - i;
                        }
                        List<String> splitList = idList.subList(i, i + toIndex);
                        sql += " or refAccountLabel.id in (?) ";
                        params.add(splitList);
                    }
                    sql += ")  ";
                }
            }
            {
                // The label and account ids are trimmed and matched exactly against the link
                // columns.
                String labelId = ObjectUtils.toString(querys.get("labelId"));
                if (org.apache.commons.lang3.StringUtils.isNotBlank(labelId)) {
                    sql += " and refAccountLabel.label_id =? ";
                    params.add(labelId.trim());
                }
            }
            {
                String accountId = ObjectUtils.toString(querys.get("accountId"));
                if (org.apache.commons.lang3.StringUtils.isNotBlank(accountId)) {
                    sql += " and refAccountLabel.account_id =? ";
                    params.add(accountId.trim());
                }
            }
            {
                // One contains pattern is bound twice, once for each placeholder, so a row matches
                // if either the account name or the user's name contains the keyword.
                String keyword = ObjectUtils.toString(querys.get("keyword"));
                if (org.apache.commons.lang3.StringUtils.isNotBlank(keyword)) {
                    keyword = "%"+keyword+"%";
                    sql += " and ( account.ACCOUNT_NAME like ? OR accountUser.name like ? )" ;
					params.add(keyword.trim());
					params.add(keyword.trim());
                }
            }
            {
                String labelName = ObjectUtils.toString(querys.get("labelName"));
                if (org.apache.commons.lang3.StringUtils.isNotBlank(labelName)) {
                    labelName = "%"+labelName+"%";
                    sql += " and label.name like ? " ;
                    params.add(labelName.trim());
                }
            }
            {
                String accountName = ObjectUtils.toString(querys.get("accountName"));
                if (org.apache.commons.lang3.StringUtils.isNotBlank(accountName)) {
                    accountName = "%"+accountName+"%";
                    sql += " and account.account_name like ? " ;
                    params.add(accountName.trim());
                }
            }
            {
                String userName = ObjectUtils.toString(querys.get("userName"));
                if (org.apache.commons.lang3.StringUtils.isNotBlank(userName)) {
                    userName = "%"+userName+"%";
                    sql += " and accountUser.name like ? " ;
                    params.add(userName.trim());
                }
            }
            {
                // Identity type ids are chunked the same way and need the accountIdentity join. In
                // queries that lack it, this filter would reference an unknown alias.
                String identityTypeIds = ObjectUtils.toString(querys.get("identityTypeIds"));
                if (org.apache.commons.lang3.StringUtils.isNotBlank(identityTypeIds)) {
                    List<String> identityTypeIdList = Arrays.asList(identityTypeIds.split(","));
					sql += " and (1 = 0 ";
					int listSize = identityTypeIdList.size();
					int toIndex = 1000;
					for (int i = 0; i < identityTypeIdList.size(); i += 1000) {
						if (i + 1000 > listSize) {
							toIndex = listSize - i;
						}
						List<String> splitList = identityTypeIdList.subList(i, i + toIndex);
						sql += " or accountIdentity.id in (?) ";
						params.add(splitList);
					}
					sql += ")  ";
				}
            }
            {
                // Organization ids follow the same chunked pattern against the left-joined
                // accountOrganization alias.
                String organizationIds = ObjectUtils.toString(querys.get("organizationIds"));
                if (org.apache.commons.lang3.StringUtils.isNotBlank(organizationIds)) {
                    List<String> organizationIdList = Arrays.asList(organizationIds.split(","));
					sql += " and (1 = 0 ";
					int listSize = organizationIdList.size();
					int toIndex = 1000;
					for (int i = 0; i < organizationIdList.size(); i += 1000) {
						if (i + 1000 > listSize) {
							toIndex = listSize - i;
						}
						List<String> splitList = organizationIdList.subList(i, i + toIndex);
						sql += " or accountOrganization.id in (?) ";
						params.add(splitList);
					}
					sql += ")  ";
				}
            }

        }
        return sql;
    }
    
	// This overload maps every column of the account's link rows onto AccountLabel, with no
	// label-type filter. A blank id raises GoaValidateException before any SQL is built.
	@Override
	public List<AccountLabel> getAccountLabelList(String accountId) {
		if (org.apache.commons.lang3.StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("账户ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		String sql = " select ";
		sql += " refAccountLabel.* ";
		sql += " from TB_B_ACCOUNT_LABEL refAccountLabel ";
		sql += " where 1=1 ";
		sql += " and refAccountLabel.account_id=? ";
		params.add(accountId.trim());
		return this.getListBySql(AccountLabel.class, sql, params.toArray());
	}

	// Returns all link rows for one label, whatever the label type. A blank id raises
	// GoaValidateException, and the id is trimmed before binding.
	@Override
	public List<AccountLabel> getAccountLabelListLabelId(String labelId) {
		if (org.apache.commons.lang3.StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		String sql = " select ";
		sql += " refAccountLabel.* ";
		sql += " from TB_B_ACCOUNT_LABEL refAccountLabel ";
		sql += " where 1=1 ";
		sql += " and refAccountLabel.label_id=? ";
		params.add(labelId.trim());
		return this.getListBySql(AccountLabel.class, sql, params.toArray());
	}

	// Looks up the single link for an account and label pair. Both ids are required and trimmed.
	// The bind order must follow the placeholder order, account first and then label.
	@Override
	public AccountLabel getAccountLabel(String accountId, String labelId) {
		if (org.apache.commons.lang3.StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("账户ID不能为空");
		}
		if (org.apache.commons.lang3.StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		String sql = "select refAccountLabel.*"
				+ "  from TB_B_ACCOUNT_LABEL refAccountLabel " + "  where 1=1 " + "   and refAccountLabel.account_id=? "
				+ "   and refAccountLabel.label_id=? ";
		params.add(accountId.trim());
		params.add(labelId.trim());

		return this.getSqlEntity(AccountLabel.class, sql, params.toArray());
	}

    // The derived table pre-joins each account to its organization under the plain aliases
    // organizationName and organizationId, so the outer select reads them as account columns. The
    // left join keeps accounts that have no organization.
    @Override
	public List<Map> getAccountLabelListByLabelId(String labelId) {
		if (org.apache.commons.lang3.StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		String sql = "select label.id as \"labelId\",label.name as \"labelName\",label.description as \"description\",label.sort as \"sort\", "
                    + "label.code as \"labelCode\", "
					+ " account.id as \"accountId\",account.ACCOUNT_NAME as \"accountName\", "
					+ " account.organizationId as \"organizationId\",account.organizationName as \"organizationName\", "
					+ " accountUser.id as \"userId\",accountUser.name as \"userName\" " + " from TB_B_ACCOUNT_LABEL refAccountLabel "
					+ " inner join TB_B_LABEL label on label.id=refAccountLabel.label_id and label.type = 1 "
					+ " inner join ( " + "   select "
					+ "     a.ID,a.ACCOUNT_NAME,a.USER_ID,"
					+ "     accountOrganization.name as organizationName,"
					+ "     accountOrganization.id as organizationId from TB_B_ACCOUNT a"
					+ "     left join TB_B_ORGANIZATION  accountOrganization on a.organization_id=accountOrganization.id " + " ) "
					+ " account  on account.id=refAccountLabel.account_id "
					+ " inner join TB_B_USER accountUser on account.user_id = accountUser.id " + " where 1=1 "
					+ " and label.id=? ";
		params.add(labelId.trim());

		return this.getListBySql(Map.class, sql, params.toArray());
	}

	// A blank user id raises GoaValidateException. No label table is joined here, so links to
	// labels of every type are returned.
	@Override
	public List<AccountLabel> getAccountLabelListByUserId(String userId) {
		if (org.apache.commons.lang3.StringUtils.isBlank(userId)) {
			throw new GoaValidateException("用户ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		// This selects link columns for the user's accounts and maps them onto AccountLabel. An
		// account with several labels appears once per label.
		String sql = " select ";
		sql += " refAccountLabel.* ";
		sql += " from TB_B_ACCOUNT account ";
		sql += " inner join TB_B_ACCOUNT_LABEL refAccountLabel on account.id=refAccountLabel.account_id ";

		sql += " where 1=1 ";
		sql += " and account.user_id=? ";
		params.add(userId.trim());
		// Rows follow the account's creation time, oldest first.
		sql += " order by account.ADD_TIME asc ";

		return this.getListBySql(AccountLabel.class, sql, params.toArray());
	}
    
    // Builds one map holding the Label entity found by key and that label's account list from
    // getAccountLabelListByLabelId. Callers must read the list under the key "lableAccounts"
    // exactly as written.
    @Override
    public Map<String, Object>getLabelInfo(String labelId) {
    	if (org.apache.commons.lang3.StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}
    	Map<String, Object>map=new HashMap<>();
    	map.put("labelInfo", this.findByKey(Label.class, labelId));
    	map.put("lableAccounts", this.getAccountLabelListByLabelId(labelId));
		return map;
	}

    // Same display-formatted columns as getAccountLabelInfoList, but paged through
    // getScrollSqlData and ordered newest link first.
    @Override
    public PageModel<Map> exportAccountLabelPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
        List<Object> params = new ArrayList<>();

        String sql = " select ";
        sql += " refAccountLabel.id as \"id\","
                + "refAccountLabel.account_id as \"accountId\","
                + "refAccountLabel.label_id as \"labelId\", "
                + "account.account_name as \"accountName\", "
                + "label.name as \"labelName\", "
                + "label.code as \"labelCode\", "
                + " accountUser.name as \"userName\", "
                + "account.organization_id as \"organizationId\","
                + "accountOrganization.code as \"organizationCode\", "
                + "accountOrganization.name as \"organizationName\", "
                + "account.identity_type_id as \"identityTypeId\","
                + "accountIdentity.code as \"identityTypeCode\", "
                + "accountIdentity.name as \"identityTypeName\", "
                + "account.birthday as \"birthday\", "
                + "(CASE account.state"
                + " WHEN 'NORMAL' THEN '正常' "
                + "    WHEN 'FREEZE' THEN '冻结' "
                + "     WHEN 'WRITTENOFF' THEN '注销' "
                + " ELSE  '' "
                + " END ) as \"state\", "
                + "to_char(account.account_expiry_date, 'YYYY-MM-DD') as \"accountExpiryDate\", "
                + "(CASE WHEN account.is_data_center = 1 THEN '同步' "
                + " ELSE  '自定义' "
                + " END ) as \"isDataCenter\" ";
        sql += " from TB_B_ACCOUNT_LABEL refAccountLabel ";
        sql += " inner join TB_B_ACCOUNT account on refAccountLabel.account_id=account.id ";
        sql += " inner join TB_B_LABEL label on refAccountLabel.label_id=label.id and label.type = 1 ";
        sql += " inner join TB_B_USER accountUser on account.user_id=accountUser.id ";
        sql += " left join TB_B_ORGANIZATION accountOrganization on account.organization_id=accountOrganization.id ";
        sql += " left join TB_B_IDENTITY_TYPE accountIdentity on account.identity_type_id=accountIdentity.id ";
        sql += " where 1=1 ";
        sql = this.getParams(sql, params, querys);

        sql += " ORDER BY refAccountLabel.ADD_TIME desc ";
        return this.getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
    }

    // Creates and persists a new link for the given account and label, stamped with the current
    // username, the current time and a not-deleted flag. No duplicate check is made here.
    @Override
    @Transactional
    public void createAccountLabel(Account account, Label label) {
        AccountLabel accountLabel = new AccountLabel();
        accountLabel.setAccount(account);
        accountLabel.setLabel(label);

        accountLabel.setAddAccount(CurrentUserUtil.currentUsername());
        accountLabel.setAddTime(new Date());
        accountLabel.setDeleted(false);
        // The id is assigned from generateId before persist, so the entity is written with that
        // key.
        accountLabel.setId(this.generateId());
        this.getEntityManager().persist(accountLabel);
    }

    // Removes the link only when it is non-null and has a non-blank id; otherwise it does nothing.
    @Override
    @Transactional
    public void delete(AccountLabel accountLabel) {
        if (accountLabel != null && org.apache.commons.lang3.StringUtils.isNotBlank(accountLabel.getId())) {
            this.getEntityManager().remove(accountLabel);
        }
    }

    // Deletes each id with its own deleteByKey call and logs it. All calls share one transaction,
    // so an exception thrown partway rolls back the earlier deletes. A null or empty array raises
    // GoaValidateException.
    @Override
    @Transactional
    public void deleteByKeys(String[] ids) {
		if (ids == null || ids.length <= 0) {
			throw new GoaValidateException("ID数组不能为空");
		}
		for(String id : ids) {
			this.deleteByKey(AccountLabel.class, new String[]{id});
		    LogUtils.infoTag(LogUtils.UPDATE, "删除账户标签关系  ID为："+id);
		}		
	}

	// Removes every link to the label in one SQL statement, bypassing the entity manager. The id
	// is bound untrimmed.
	@Override
    @Transactional
	public void deleteByLabelId(String labelId) {
		if (org.apache.commons.lang3.StringUtils.isBlank(labelId)) {
			throw new GoaValidateException("标签ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		String sql = "delete from TB_B_ACCOUNT_LABEL where label_id =?";
		params.add(labelId);
		this.excuteSql(sql, params.toArray());
	}
	
	// Removes every link of the account in one statement. It uses the same blank check and
	// untrimmed binding as the label-based delete.
	@Override
    @Transactional
	public void deleteByAccountId(String accountId) {
		if (org.apache.commons.lang3.StringUtils.isBlank(accountId)) {
			throw new GoaValidateException("账号ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		String sql = "delete from TB_B_ACCOUNT_LABEL where ACCOUNT_ID =?";
		params.add(accountId);
		this.excuteSql(sql, params.toArray());
	}
	
	// Sets FLAG on the links matched by whichever filters are non-blank, all combined with "and".
	// For example, category "c1" with account "a1" binds [flag, "c1", "a1"] to the flag, category
	// and account placeholders. With all three blank, every row in the table is updated.
	@Override
    @Transactional
	public void updateFlag(String labelCategoryId, String labelId, String accountId,String flag) {
		List<Object> params = new ArrayList<>();
		String sql = "update TB_B_ACCOUNT_LABEL set FLAG = ? where 1 = 1";
		params.add(flag);
		
		if (StringUtils.isNotBlank(labelCategoryId)) {
			sql += " and LABEL_ID in (SELECT ID FROM TB_B_LABEL WHERE LABEL_CATEGORY_ID = ?)";
			params.add(labelCategoryId);
		}
		if (StringUtils.isNotBlank(labelId)) {
			sql += " and LABEL_ID = ?";
			params.add(labelId);
		}
		if (StringUtils.isNotBlank(accountId)) {
			sql += " and ACCOUNT_ID = ?";
			params.add(accountId);
		}
		this.excuteSql(sql, params.toArray());
	}

	// Returns links flagged 'D' whose label belongs to the category. There is no blank check, and
	// a null id compared with = in SQL matches no rows.
	@Override
	public List<AccountLabel> getFlagDelList(String labelCategoryId) {
		List<Object> params = new ArrayList<>();
		params.add(labelCategoryId);
		String sql = "select * from TB_B_ACCOUNT_LABEL WHERE FLAG = 'D' AND LABEL_ID in (SELECT ID FROM TB_B_LABEL WHERE LABEL_CATEGORY_ID = ?)";
		return this.getListBySql(AccountLabel.class, sql, params.toArray());
	}

	// Deletes the links in the category whose FLAG equals the given value. It reads the same FLAG
	// column that updateFlag sets and getFlagDelList reads. A blank category id raises
	// GoaValidateException.
	@Override
    @Transactional
	public void deleteByLabelCategoryIdFlag(String labelCategoryId, String flag) {
		if (org.apache.commons.lang3.StringUtils.isBlank(labelCategoryId)) {
			throw new GoaValidateException("标签分组ID不能为空");
		}
		List<Object> params = new ArrayList<>();
		String sql = " DELETE FROM TB_B_ACCOUNT_LABEL WHERE LABEL_ID in (SELECT ID FROM TB_B_LABEL WHERE LABEL_CATEGORY_ID = ?) AND FLAG = ?";
		params.add(labelCategoryId);
		params.add(flag);
		this.excuteSql(sql, params.toArray());
	}
	
}
