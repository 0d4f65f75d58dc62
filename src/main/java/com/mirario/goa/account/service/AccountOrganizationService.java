/*
 * Keeps the links between accounts and organizations, where each link holds an account, a root
 * organization, the linked organization and an integer mainOrg. Direct calls create, re-point or
 * delete links. exportExcelByPage pages linked users into an ExportExcel. The import paths read
 * OrganizationAccountImport rows from an uploaded sheet, check them against the account and
 * organization repositories, and send accepted rows through functionBatchRelate, which checks ids
 * and calls relateOrganizationAccounts. Rejected rows collect messages, and createErrorExcel
 * writes them to an error workbook and returns success and error counts with the collected
 * RelateDetail.
 */
package com.mirario.goa.account.service;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountOrganization;
import com.mirario.goa.account.dto.AccountOrganizationXls;
import com.mirario.goa.account.dto.OrganizationAccountImport;
import com.mirario.goa.account.dto.RelateDetail;
import com.mirario.goa.account.dto.UserAndAccountModel;
import com.mirario.goa.account.repo.AccountOrganizationRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.vo.request.OrganizationAccountsPostRequest;
import com.mirario.goa.account.vo.response.OrganizationAccountsPostResponseData;
import com.mirario.goa.common.domain.FileErrorExport;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.FileUtils;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.utils.excel.ExportExcel;
import com.mirario.goa.common.utils.excel.ImportExcel;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.repo.OrganizationRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * 账户，组织机构管理Service.
 */

@Service
public class AccountOrganizationService {
	@Autowired
	private AccountOrganizationRepository accountOrganizationRepository;
	@Autowired
	private OrganizationRepository organizationRepository;
	@Autowired
	private AccountRepository accountRepository;
	@Autowired
	private FileErrorExport fileErrorExport;
	
	/**
	 * Rows requested per page by exportExcelByPage; 1000 when the property is not set.
	 */
	@Value("${account-organization.export.excel.pageSize:1000}")
	private int excelPageSize;

	/**
	 * 关联账户和组织结构 如果传递且存在账户，直接修改账户主键关联的记录，如果不存在创建，
	 */
	@Transactional
	public RelateDetail relateOrganizationAccounts(String organizationId, String[] addAccountIds, String[] delAccountIds) {
		// Only the add and update lists of this detail are filled, by addAccountOrganization on
		// the add path; the delete path keeps its results in the local list below.
		RelateDetail relateDetail = new RelateDetail();
		List<AccountOrganization> delAccountOrganizations = Lists.newArrayList();
		
		// Checked before anything else, so a blank id is rejected even when both arrays are empty.
		if (StringUtils.isBlank(organizationId)) {
			throw new GoaValidateException("组织结构Id不能为空");
		}
		
		// 添加组织下的关联插入一条记录，更新账户和组织的关联关系
		if (addAccountIds != null && addAccountIds.length != 0) {
			// The organization is resolved only when there is something to add; a missing
			// organization rejects the whole call before any account is looked up.
			Organization organization = organizationRepository.findByKey(Organization.class, organizationId);

			if (organization == null) {
				throw new GoaValidateException("组织结构不存在");
			}

			// Links are searched by root organization and account, so adding an account that
			// already has a link under the same root moves that link to this organization instead
			// of creating another.
			String rootOrganizationId = organization.getRootOrganizationId();

			Organization rootOrganization = organizationRepository.findByKey(Organization.class, rootOrganizationId);

			// Accounts are handled in array order and the first unknown id throws, so ids after it
			// are not processed in this call.
			for (String accountId : addAccountIds) {
				Account account = accountRepository.findByKey(Account.class, accountId);
				if (account == null) {
					throw new GoaValidateException("账户Id(" + accountId + ")不存在");
				}

				// Both the add and delete paths of this method use mainOrg 2.
				addAccountOrganization(relateDetail, rootOrganization, account, organization, Integer.valueOf(2));
			}
		}
		
		// 删除组织下的关联关系，数据库中物理删除关联关系
		// 删除组织下的关联也要删除所有部门下的关联关系
		// 先从数据库获取所有部门下的id，然后移除关联关系
		if (delAccountIds != null && delAccountIds.length != 0) {
			List<String> orgIdList = new ArrayList<String>();
			// The returned list replaces the empty one passed in, and every organization id in it
			// has the listed accounts unlinked.
			orgIdList = organizationRepository.getAllSubIdListByParentId(orgIdList, organizationId);
			//假如有Id，则删除当前账号与部门之间的主组织
			for(String orgId : orgIdList) {
				// Each organization resolves its own root, because the delete lookup needs the
				// root id as part of the link key.
				Organization org_ = organizationRepository.findByKey(Organization.class, orgId);
				if (org_ == null) {
					throw new GoaValidateException("组织结构不存在");
				}
				String rootOrgId = org_.getRootOrganizationId();
				Organization rootOrg = organizationRepository.findByKey(Organization.class, rootOrgId);
				for (String accountId : delAccountIds) {
					// The account is built from the bare id and not loaded, since
					// delAccountOrganization only reads its id; an unknown id simply matches no
					// link.
					Account account = new Account(accountId);
					// delAccountOrganization returns null when no link matched, so this list can
					// hold nulls.
					delAccountOrganizations.add(delAccountOrganization(rootOrg, account, org_, Integer.valueOf(2)));
				}
			}
		}

		return relateDetail;
	}

	@Transactional
	public void addAccountOrganization(RelateDetail detail, Organization rootOrganization, Account account,
			Organization organization, Integer mainOrg) {
		// Looks up links by root, account and mainOrg. With none found, it creates one and records
		// a separately built AccountOrganization in the detail's add list. Otherwise it takes the
		// first match and re-points it only when the organization differs. Example: account A
		// linked under root R to X, called with Y, is updated to Y and listed as an update; called
		// again with Y, it changes and records nothing.
		List<AccountOrganization> accountOrganizations = accountOrganizationRepository
				.getAccountOrganizationList(rootOrganization.getId(), account.getId(), mainOrg);

		if (accountOrganizations == null || accountOrganizations.size() == 0) {
			accountOrganizationRepository.createAccountOrganization(rootOrganization, account, organization, mainOrg);
			detail.getAddAccountOrganization().add(AccountOrganization.of(account, rootOrganization, organization, mainOrg));
		} else {
			AccountOrganization accountOrganization = accountOrganizations.get(0);
			// An empty organization id, or the same organization, leaves the existing link as it
			// is.
			if (StringUtils.isNotEmpty(organization.getId()) && !organization.getId().equals(accountOrganization.getOrganization().getId())) {
				accountOrganization.setOrganization(organization);
				accountOrganization.setMainOrg(mainOrg);
				accountOrganizationRepository.update(accountOrganization);
				detail.getUpdAccountOrganization().add(accountOrganization);
			}
		}

	}

	@Transactional
	public AccountOrganization addAccountOrganization(Organization rootOrganization, Account account,
			Organization organization, Integer mainOrg) {
		// Saves without looking for an existing link, so callers must make sure no link with the
		// same key parts already exists.
		AccountOrganization accountOrganization = AccountOrganization.of(account, rootOrganization, organization, mainOrg);
		accountOrganizationRepository.save(accountOrganization);
		return accountOrganization;

	}

	@Transactional
	public AccountOrganization delAccountOrganization(Organization rootOrganization, Account account,
			Organization organization, Integer mainOrg) {
		// Matches on all four key parts; when nothing matches, nothing is deleted and null is
		// returned.
		AccountOrganization accountOrganization = accountOrganizationRepository.findByCompositeKeys(rootOrganization.getId(),
				account.getId(), organization.getId(), mainOrg);
		if(accountOrganization != null) {
			accountOrganizationRepository.deletePhysics(accountOrganization);
		}
		return accountOrganization;

	}
	
	@Transactional
	public void delAccountOrganizationByAccountAndMainOrg(String accountId, Integer mainOrg) {
		
		// Removes the account's links that carry the given mainOrg, whichever organizations they
		// point to.
		accountOrganizationRepository.delByAccountId(accountId, mainOrg);
		
	}

	/**
	 * 关联账户和组织结构 如果已存在关联记录，组织不同时更新组织机构；如果不存在则创建
	 */
	@Transactional
	public void relateAccountOrganization(String rootOrganizationId, String accountId, String organizationId, Integer mainOrg) {
		// The search here uses only root and account, not mainOrg, so an existing link of any
		// mainOrg is re-pointed. mainOrg is applied only when a new link is created, and an update
		// keeps the record's own value.
		List<AccountOrganization> accountOrganizations = accountOrganizationRepository
				.getAccountOrganizationList(rootOrganizationId, accountId);

		if (accountOrganizations == null || accountOrganizations.size() == 0) {

			// All three entities are loaded by key only when a link must be created.
			Organization rootOrganization = organizationRepository.findByKey(Organization.class, rootOrganizationId);
			Account account = accountRepository.findByKey(Account.class, accountId);
			Organization organization = organizationRepository.findByKey(Organization.class, organizationId);

			accountOrganizationRepository.createAccountOrganization(rootOrganization, account, organization, mainOrg);
		} else {
			AccountOrganization accountOrganization = accountOrganizations.get(0);
			// organizationId must not be null on this path, since equals is called on it.
			if (!organizationId.equals(accountOrganization.getOrganization().getId())) {
				Organization organization = organizationRepository.findByKey(Organization.class, organizationId);
				accountOrganization.setOrganization(organization);
				accountOrganizationRepository.update(accountOrganization);
			}
		}
	}

	public void exportExcelByPage(ExportExcel excel, String rootOrganizationId, String refOrganizationId, boolean loadAll, Integer pageIndex, Map<String, Object> querys,
			boolean subAll) {
		// Loads one zero-based page of linked users, hands it to the excel, then calls itself for
		// the next page. Example: 2500 rows at size 1000 run pages 0, 1 and 2, and page 2 has 500
		// rows and no next page. The recursion depth equals the page count.
		int pageSize = excelPageSize;
		List<UserAndAccountModel> models = Lists.newArrayList();
		PageRequest pageRequest = PageRequest.of(pageIndex, pageSize);

		List<String> organizationIds = Lists.newArrayList();
		// With subAll, the id list passed in is filled by getAllSubIdListByParentId and used
		// afterwards; the return value is ignored. Otherwise only refOrganizationId is queried.
		if (subAll) {
			organizationRepository.getAllSubIdListByParentId(organizationIds, refOrganizationId);
		} else {
			organizationIds = Lists.newArrayList(refOrganizationId);
		}

		// The repository receives the raw index and size. pageRequest serves only to build the
		// PageImpl, whose hasNext is derived from the total count.
		PageModel<Map> mapPage = accountOrganizationRepository.getAccountOrganizationPage(rootOrganizationId,
				organizationIds, loadAll, pageIndex, pageSize, querys);

		mapPage.getItems().stream().forEach(map -> {
			models.add(UserAndAccountModel.convertFromMap(map));
		});

		Page<UserAndAccountModel> page = new PageImpl(models, pageRequest, mapPage.getTotalCount());
		// 批量获取数据完成抓取
		if (page.hasContent()) {
			// An empty page hands nothing to the excel.
			excel.setDataList(models);
		}
		// 递归用于分页获取数据
		if (page.hasNext()) {
			Pageable pageable = page.nextPageable();
			this.exportExcelByPage(excel, rootOrganizationId, refOrganizationId, loadAll, pageable.getPageNumber(), querys, subAll);
		}
	}

	public OrganizationAccountsPostResponseData importExcel(OrganizationAccountsPostRequest organizationAccountsPostRequest,
			MultipartFile multipartFile) throws Exception {
		int all = 0;

		List<AccountOrganization> addAccountOrganizations = Lists.newArrayList();
		List<AccountOrganization> delAccountOrganizations = Lists.newArrayList();
		List<AccountOrganization> updAccountOrganizations = Lists.newArrayList();
	
		
		// Duplicate organization ids collapse into one entry, so each organization is linked once
		// per account.
		Set<String> organizationIds = Sets.newHashSet(organizationAccountsPostRequest.getOrganizationIds());

		if (organizationIds == null || organizationIds.isEmpty()) {
			throw new RuntimeException("exception.OrganizationAccountsPostRequest.organizationIds.must.not.empty");
		}

		ImportExcel ei = new ImportExcel(multipartFile, 1, 0);

		List<OrganizationAccountImport> organizationAccounts = null;
		try {
			organizationAccounts = ei.getDataList(OrganizationAccountImport.class);
		} catch (Exception e) {
			throw new RuntimeException("import.excel.format.is.not.right ");
		}

		Map<String, OrganizationAccountImport> map = Maps.newHashMap(); 
		Set<String> accountIds = Sets.newHashSet();

		// The filter has side effects. Rows with no account name are dropped, and an account name
		// not found in the database aborts the whole import. Several rows for one account all
		// pass, but only the first is kept in map and used later.
		organizationAccounts = organizationAccounts.stream().filter(organizationAccount -> {
			// 过滤账号为空的数据
			if (organizationAccount == null || StringUtils.isEmpty(organizationAccount.getAccountName())) {
				return false;
			} else {
				Account account = accountRepository.findByAccountName(organizationAccount.getAccountName());
				if (account == null) {
					// Excel 数据不合法 抛出异常
					throw new RuntimeException("exception.account.name(" + organizationAccount.getAccountName() + ").must.in.db");
				}
				// 每个账户只保留第一条Excel记录
				map.putIfAbsent(account.getId(), organizationAccount);
				accountIds.add(account.getId());
				return true;
			}
		}).collect(Collectors.toList());


		// Also reached when every row lacked an account name.
		if (organizationAccounts == null || organizationAccounts.isEmpty()) {
			throw new RuntimeException("import.excel.is.empty");
		}

		List<OrganizationAccountImport> errorList = Lists.newArrayList();

		// Counts account and organization pairs. Example: 3 accounts and 2 organizations give 6.
		// Each failing account adds one row to errorList, so one failure reports 5 successes.
		all = accountIds.size() * organizationIds.size();

		// For each account, every requested organization is linked in turn. The first exception
		// stops the remaining organizations for that account, and its row is listed once as an
		// error.
		accountIds.stream().forEach(id -> {
			// 取出该账户对应的Excel行
			OrganizationAccountImport organizationAccount = map.get(id);
			List<String> errors = organizationAccount.getErrors();
			Account account = accountRepository.findByKey(Account.class, id);
			if (account == null) {
				//Excel 数据不合法
				errors.add("account.exception.id(" + organizationAccount.getId() + ").must.in.db");
			}
			
			try {
				organizationIds.stream().flatMap(orgId -> {
					// 按组织机构代码获取组织机构
					Organization organization = organizationRepository.findByCode(organizationAccount.getOrganizationCode());
					if(organization == null) {
						errors.add("exception.organizationCode(" + organizationAccount.getOrganizationCode() + ").must.in.db");
						throw new RuntimeException("exception.happen");
					}
					
					// Links the single account to orgId; delAccountIds is an empty list.
					RelateDetail relateDetail_ = (RelateDetail) this.functionBatchRelate(errors).apply(ImmutableMap.of("orgId", orgId, "addAccountIds", new String[] { id }, "delAccountIds", Lists.newArrayList()));

					organizationAccount.setErrors(errors);

					// The stream is lazy, so details from organizations handled before a failure
					// are already in the three lists when this throws.
					if (!(errors == null || errors.isEmpty())) {
						// Excel 数据不合法 抛出异常
						throw new RuntimeException("exception.happen");
					}
					
					return Stream.of(relateDetail_);
				}
				).forEach(relateDetail_ -> {
					addAccountOrganizations.addAll(relateDetail_.getAddAccountOrganization());
					delAccountOrganizations.addAll(relateDetail_.getDelAccountOrganization());
					updAccountOrganizations.addAll(relateDetail_.getUpdAccountOrganization());
					} 
				);  
			} catch(Exception e) {
				// Errors already collected are kept; only when there are none does the exception
				// message become the row's error.
				if(errors == null || errors.isEmpty()) {
					organizationAccount.setErrors(Lists.newArrayList(e.getMessage()));
				}
				errorList.add(organizationAccount);
			}
		});
			
		RelateDetail relateDetail = RelateDetail.of(addAccountOrganizations, delAccountOrganizations, updAccountOrganizations);
		return createErrorExcel(errorList, relateDetail, all);
	}

	public OrganizationAccountsPostResponseData importExcel(MultipartFile multipartFile) throws Exception {
		List<AccountOrganization> addAccountOrganizations = Lists.newArrayList();
		List<AccountOrganization> delAccountOrganizations = Lists.newArrayList();
		List<AccountOrganization> updAccountOrganizations = Lists.newArrayList();

		List<OrganizationAccountImport> organizationAccounts = null;
		int all = 0;

		ImportExcel ei = new ImportExcel(multipartFile, 0, 0);

		try {
			organizationAccounts = ei.getDataList(OrganizationAccountImport.class);
		} catch (Exception e) {
			throw new RuntimeException("import.excel.format.is.not.right ");
		}
		// 过滤掉空行
		organizationAccounts = organizationAccounts.stream().filter(organizationAccount -> {
			if (organizationAccount == null || (StringUtils.isEmpty(organizationAccount.getAccountName()) && StringUtils.isEmpty(organizationAccount.getUserName()) 
					&&  StringUtils.isEmpty(organizationAccount.getOrganizationName())&& StringUtils.isEmpty(organizationAccount.getOrganizationCode()))) {
				return false;
			} 
			return true;	
		}).collect(Collectors.toList());

		if (organizationAccounts == null || organizationAccounts.isEmpty()) {
			throw new RuntimeException("import.excel.is.empty");
		}
		// Counts every kept row, including those that fail later, so successes are all minus the
		// number of error rows.
		all = organizationAccounts.size();

		List<OrganizationAccountImport> errorList = Lists.newArrayList();

		organizationAccounts.stream().forEach(organizationAccount -> {
			// Messages already attached to the row are kept, and such a row fails even if it
			// validates.
			List<String> errors = organizationAccount.getErrors() == null? Lists.newArrayList(): organizationAccount.getErrors();
			try {
				//1、完善Excel实现检查
				String errorCur = "";		
				Account account = null;
				Organization organization = null;
				if (StringUtils.isBlank(errorCur) && StringUtils.isEmpty(organizationAccount.getAccountName())) {
					errorCur = "账号为空";
				}	
				if (StringUtils.isBlank(errorCur)) {
					account =  accountRepository.findByAccountName(organizationAccount.getAccountName());
					if (StringUtils.isBlank(errorCur) && account == null) {
						errorCur = "账号不存在";
					}
					if (StringUtils.isBlank(errorCur)&&StringUtils.isEmpty(organizationAccount.getUserName())) {
						errorCur = "姓名为空";
					}
					// account is non-null here, because a missing account has already set
					// errorCur.
					if (StringUtils.isBlank(errorCur) && !organizationAccount.getUserName().equals(account.getUser().getName())) {
						errorCur = "账号和姓名不匹配";
					}
				}
				if (StringUtils.isBlank(errorCur)&& StringUtils.isEmpty(organizationAccount.getOrganizationCode())) {
					errorCur = "组织机构代码为空";
				}	
				if (StringUtils.isBlank(errorCur)) {
					organization =  organizationRepository.findByCode(organizationAccount.getOrganizationCode());
					if (StringUtils.isBlank(errorCur)  && organization == null) {
						errorCur = "组织机构代码不存在";
					}
					if (StringUtils.isBlank(errorCur)&&StringUtils.isEmpty(organizationAccount.getOrganizationName())) {
						errorCur = "组织机构名称为空";
					}
					// organization is non-null here for the same reason.
					if (StringUtils.isBlank(errorCur) && !organizationAccount.getOrganizationName().equals(organization.getName())) {
						errorCur = "组织机构代码和名称不匹配";
					}
				}								
				//2、然后更新数据库
				if (StringUtils.isBlank(errorCur)) {
					String organizationId = organization.getId();
					String accountId = account.getId();
					
					// Links the account through functionBatchRelate and adds its details to the
					// three lists.
					Stream.of(functionBatchRelate(errors).apply(ImmutableMap.of("orgId", organizationId, "addAccountIds", new String[] { accountId }, "delAccountIds", Lists.newArrayList())))
							.forEach(relateDetail_ -> {
								addAccountOrganizations.addAll(relateDetail_.getAddAccountOrganization());
								delAccountOrganizations.addAll(relateDetail_.getDelAccountOrganization());
								updAccountOrganizations.addAll(relateDetail_.getUpdAccountOrganization());
							});
				}
				
				//3、添加错误信息
				if(StringUtils.isNotBlank(errorCur)) {
					errors.add(errorCur);
				}				
				organizationAccount.setErrors(errors);
				// The exception only routes the row to the catch block, which adds it to
				// errorList.
				if (!errors.isEmpty()) {
					// Excel 数据不合法 抛出异常
					throw new RuntimeException("exception.happen");
				}
			} catch (Exception e) {
				// A row that already has messages keeps them instead of the exception text.
				if (errors == null || errors.isEmpty()) {
					organizationAccount.setErrors(Lists.newArrayList(e.getMessage()));
				}
				errorList.add(organizationAccount);
			}
		});

		RelateDetail relateDetail = RelateDetail.of(addAccountOrganizations, delAccountOrganizations, updAccountOrganizations);
		return createErrorExcel(errorList, relateDetail, all);
	}

	public List<OrganizationAccountImport> importExcels(MultipartFile multipartFile) throws Exception {
		List<OrganizationAccountImport> organizationAccounts = null;

		// Only reads and filters the sheet; no validation or database change happens here.
		ImportExcel ei = new ImportExcel(multipartFile, 0, 0);
		try {
			organizationAccounts = ei.getDataList(OrganizationAccountImport.class);
		} catch (Exception e) {
			throw new RuntimeException("import.excel.format.is.not.right ");
		}

		// 过滤掉空行
		organizationAccounts = organizationAccounts.stream().filter(organizationAccount -> {
					// Same blank-row rule as importExcel: a row is dropped only if all four fields
					// are empty.
					if (organizationAccount == null
							|| (StringUtils.isEmpty(organizationAccount.getAccountName())
									&& StringUtils.isEmpty(organizationAccount.getUserName())
									&& StringUtils.isEmpty(organizationAccount.getOrganizationName())
									&& StringUtils.isEmpty(organizationAccount.getOrganizationCode()))) {
						return false;
					}
					return true;
				})
				.collect(Collectors.toList());

		if (organizationAccounts == null || organizationAccounts.isEmpty()) {
			throw new RuntimeException("import.excel.is.empty");
		}
		return organizationAccounts;
	}

	/**
	 * excel 的数据写入数据库，并返回带有错误信息的数据
	 *
	 * @param organizationAccounts
	 * 待导入的excel数据
	 * @return 返回带有错误信息的数据（导入之后的）
	 */
	public List<OrganizationAccountImport> importExcelAccountOrganization(List<OrganizationAccountImport> organizationAccounts) {

		// Applies the same checks and linking as importExcel to an already read list, but discards
		// the RelateDetail and returns only the failing rows.
		List<OrganizationAccountImport> errorList = Lists.newArrayList();
		organizationAccounts.stream().forEach(organizationAccount -> {
					List<String> errors = organizationAccount.getErrors() == null ? Lists.newArrayList()
							: organizationAccount.getErrors();
					try {
						// 1、完善Excel实现检查
						String errorCur = "";
						Account account = null;
						Organization organization = null;
						// The first failed check wins, in the same order as importExcel.
						if (StringUtils.isBlank(errorCur) && StringUtils.isEmpty(organizationAccount.getAccountName())) {
							errorCur = "账号为空";
						}
						if (StringUtils.isBlank(errorCur)) {
							account = accountRepository.findByAccountName(organizationAccount.getAccountName());
							if (StringUtils.isBlank(errorCur) && account == null) {
								errorCur = "账号不存在";
							}
							if (StringUtils.isBlank(errorCur) && StringUtils.isEmpty(organizationAccount.getUserName())) {
								errorCur = "姓名为空";
							}
							if (StringUtils.isBlank(errorCur) && !organizationAccount.getUserName().equals(account.getUser().getName())) {
								errorCur = "账号和姓名不匹配";
							}
						}
						if (StringUtils.isBlank(errorCur) && StringUtils.isEmpty(organizationAccount.getOrganizationCode())) {
							errorCur = "组织机构代码为空";
						}
						if (StringUtils.isBlank(errorCur)) {
							organization = organizationRepository.findByCode(organizationAccount.getOrganizationCode());
							if (StringUtils.isBlank(errorCur) && organization == null) {
								errorCur = "组织机构代码不存在";
							}
							if (StringUtils.isBlank(errorCur) && StringUtils.isEmpty(organizationAccount.getOrganizationName())) {
								errorCur = "组织机构名称为空";
							}
							if (StringUtils.isBlank(errorCur) && !organizationAccount.getOrganizationName()
									.equals(organization.getName())) {
								errorCur = "组织机构代码和名称不匹配";
							}
						}
						// 2、然后更新数据库
						if (StringUtils.isBlank(errorCur)) {
							String organizationId = organization.getId();
							String accountId = account.getId();

							// The relate result is not kept; only failures matter to this method.
							this.functionBatchRelate(errors).apply(ImmutableMap.of("orgId", organizationId, "addAccountIds",
									new String[] { accountId }, "delAccountIds", Lists.newArrayList()));
						}

						// 3、添加错误信息
						if (StringUtils.isNotBlank(errorCur)) {
							errors.add(errorCur);
						}
						organizationAccount.setErrors(errors);
						// Messages the row already had also make it fail here.
						if (!errors.isEmpty()) {
							// Excel 数据不合法 抛出异常
							throw new RuntimeException("exception.happen");
						}
					} catch (Exception e) {
						if (errors == null || errors.isEmpty()) {
							organizationAccount.setErrors(Lists.newArrayList(e.getMessage()));
						}
						errorList.add(organizationAccount);
					}
				});
		return errorList;
	}

	public AccountOrganizationXls importExcelAccountOrganization(AccountOrganizationXls xls) {

					// Checks a single row. It returns the row with errorMsg set when it fails, and
					// null when the account was linked.
					List<String> errors = new ArrayList<>();
					try {
						// 1、完善Excel实现检查
						String errorCur = "";
						Account account = null;
						Organization organization = null;
						// The same check order as the list imports, stopping at the first failure.
						if (StringUtils.isBlank(errorCur) && StringUtils.isEmpty(xls.getAccountName())) {
							errorCur = "账号为空";
						}
						if (StringUtils.isBlank(errorCur)) {
							account = accountRepository.findByAccountName(xls.getAccountName());
							if (StringUtils.isBlank(errorCur) && account == null) {
								errorCur = "账号不存在";
							}
							if (StringUtils.isBlank(errorCur) && StringUtils.isEmpty(xls.getUserName())) {
								errorCur = "姓名为空";
							}
							if (StringUtils.isBlank(errorCur) && !xls.getUserName().equals(account.getUser().getName())) {
								errorCur = "账号和姓名不匹配";
							}
						}
						if (StringUtils.isBlank(errorCur) && StringUtils.isEmpty(xls.getOrganizationCode())) {
							errorCur = "组织机构代码为空";
						}
						if (StringUtils.isBlank(errorCur)) {
							organization = organizationRepository.findByCode(xls.getOrganizationCode());
							if (StringUtils.isBlank(errorCur) && organization == null) {
								errorCur = "组织机构代码不存在";
							}
							if (StringUtils.isBlank(errorCur) && StringUtils.isEmpty(xls.getOrganizationName())) {
								errorCur = "组织机构名称为空";
							}
							if (StringUtils.isBlank(errorCur) && !xls.getOrganizationName().equals(organization.getName())) {
								errorCur = "组织机构代码和名称不匹配";
							}
						}

						// 3、添加错误信息
						if (!StringUtils.isBlank(errorCur)) {
							errors.add(errorCur);
							xls.setErrorMsg(StringUtils.join(errors.toArray(), ","));
							throw new RuntimeException("exception.happen");
						}
						// 2、然后更新数据库
						String rootOrganizationId = organization.getRootOrganizationId();
						Organization rootOrganization = organizationRepository.findByKey(Organization.class, rootOrganizationId);
						this.addAccountOrganization(new RelateDetail(), rootOrganization, account, organization, Integer.valueOf(2));

					} catch (Exception e) {
						// When validation failed, errorMsg is already set and kept. Any other
						// exception, such as one raised while linking, puts its message in.
						if (errors == null || errors.isEmpty()) {
							xls.setErrorMsg(StringUtils.join(Lists.newArrayList(e.getMessage()), ","));
						}
						return xls;
					}
					return null;
	}
	@Transactional
	public Function<Map,RelateDetail> functionBatchRelate(List<String> errors){
		// Returns a raw Function over a map with keys orgId, addAccountIds and delAccountIds.
		// Failures surface as GoaValidateException rather than entries in errors.
		return 	new Function() {
			
			@Override
			public Object apply(Object argument) {
				Map map = (Map) argument;
				String orgId = MapBeanUtils.getString(map, "orgId");
				String[] addAccountIds = MapBeanUtils.getStringValues(map, "addAccountIds");
				String[] delAccountIds = MapBeanUtils.getStringValues(map, "delAccountIds");
				
				// An unknown orgId fails before any account is checked.
				Organization organization = organizationRepository.findByKey(Organization.class, orgId);
				if(organization == null) {
					throw new GoaValidateException("组织结构不存在");
				}
				String rootOrganizationId = organization.getRootOrganizationId();
				if (addAccountIds != null && addAccountIds.length > 0 ) {
					// 校验待添加的账户是否存在
					Arrays.stream(addAccountIds).forEach(accountId -> {Account account = accountRepository.findByKey(Account.class, accountId);
						if(account == null)
							throw new GoaValidateException("账户不存在");
						});
				}
				// relateOrganizationAccounts looks up the organization and accounts again and does
				// the actual linking.
				RelateDetail relateDetail = relateOrganizationAccounts(
						orgId, 
						addAccountIds, 
						delAccountIds);
				return relateDetail;
			}
		};
	}
	
	public static <T> Predicate<T> distinctByKey(Function<T, String> keyExtractor) {
		// Each returned predicate has its own map. It passes only the first element seen for each
		// key, and putIfAbsent on a concurrent map keeps that check atomic across threads.
		Map<String, Boolean> result = Maps.newConcurrentMap();
	    return t -> result.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
	}

	private OrganizationAccountsPostResponseData createErrorExcel(List<OrganizationAccountImport> errorList, RelateDetail relateDetail,
			int all) {
		String returnFileName = "";
		int errorNum = 0;
		// No file is written when there are no errors; the name stays empty and errorNum stays 0.
		if (errorList != null && !errorList.isEmpty()) {
			errorNum = errorList.size();
			try {
				String path = fileErrorExport.getErrorExcelPath();
				FileUtils.createDirectory(path);
				// A millisecond timestamp in the name keeps each error file apart from earlier
				// ones.
				String fileName = "人员分配导入错误信息" + System.currentTimeMillis() + ".xls";
				String filePath = path + File.separator + fileName;
				// The name is set before the file is written, so a failure below still returns it.
				returnFileName = fileName;
				FileUtils.createFile(filePath);

				ExportExcel excel = new ExportExcel("人员分配导入错误信息", OrganizationAccountImport.class);
				excel.setDataList(errorList);
				excel.writeFile(filePath).dispose();
			} catch (Exception e) {
				// Write failures are printed and not thrown, so the import result is still
				// returned.
				e.printStackTrace();
			}
		}

		// Successes are all minus errors. Example: 6 pairs with 1 failing account give 5 and 1.
		return OrganizationAccountsPostResponseData.of(relateDetail, returnFileName, all - errorNum, errorNum);
	}

}
