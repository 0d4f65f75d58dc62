/*
 * Builds group detail views for groups of type "1" and type "2", filling in each one's account
 * count and the ids and names of its managing organizations, and pages rows into an ExportExcel.
 * getDetail looks up one group and enriches it through relate, which queries by a single groupId.
 * getPosts fetches a page of details and passes it to getDetails, which splits them by type and
 * enriches each half in batch through normalRelate or postRelate. The two export methods fetch one
 * page, hand its rows to the sheet, and call themselves with the next page index until no page is
 * left.
 */
package com.mirario.goa.post.application.service;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.common.utils.excel.ExportExcel;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.dto.GroupAccountModel;
import com.mirario.goa.group.dto.GroupDetail;
import com.mirario.goa.group.dto.GroupOrganizationAccountModel;
import com.mirario.goa.group.repo.GroupApplicationRepository;
import com.mirario.goa.group.service.GroupService;
import com.mirario.goa.post.repo.GroupOrganizationAccountRepository;
import com.mirario.goa.post.service.GroupOrganizationAccountService;
import com.mirario.goa.post.service.GroupOrganizationRuleService;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * 岗位管理 Service
 */
@Service
public class PostService{
	@Autowired
	private GroupService groupService;
	@Autowired
	private GroupOrganizationAccountService groupOrganizationAccountService;
	@Autowired
	private GroupOrganizationRuleService groupOrganizationRuleService;
	@Autowired
	private AccountGroupService accountGroupService;
	@Autowired
	private GroupApplicationRepository groupApplicationRepository;
	@Autowired
	private GroupOrganizationAccountRepository groupOrganizationAccountRepository;

	/**
	 * Rows fetched per recursive export call, 1000 when the property is unset; with that size a
	 * total of 2500 rows takes three calls, for page indices 0, 1 and 2.
	 */
	@Value("${post.group-organization-account.export.excel.pageSize:1000}")
	private int groupOrganizationAccountExcelPageSize;
	@Value("${post.account-group.export.excel.pageSize:1000}")
	private int accountGroupExcelPageSize;

	/**
	 * A null or empty id and an id with no group both end in a RuntimeException carrying the shown
	 * key string. Otherwise the group is copied into a detail, which relate then enriches in
	 * place.
	 */
	public GroupDetail getDetail(String id) {
		if (id == null || id.length() == 0) {
			throw new RuntimeException("exception.get.id.must.not.empty");
		}

		Group group = groupService.selectById(id);
		if (group == null) {
			throw new RuntimeException("exception.get.domain.not.exist");
		}
		GroupDetail detail = GroupDetail.buildDetail(group);
		relate(detail);
		return detail;
	}

	/**
	 * Details whose type is neither "1" nor "2" are dropped. The result holds the type "1" details
	 * first and the type "2" ones after, so input order is not kept across types. A null or empty
	 * input yields an empty list, because both helpers still run on empty lists.
	 */
	public List<GroupDetail> getDetails(List<GroupDetail> details) {
		List<GroupDetail> normalDetails = Lists.newArrayList();
		List<GroupDetail> postDetails = Lists.newArrayList();

		if(details != null && !details.isEmpty()){
			details.stream().forEach(detail -> {
				if("1".equals(detail.getType())){
					normalDetails.add(detail);
				}else if("2".equals(detail.getType())){
					postDetails.add(detail);
				}
			});
		}
		// normalRelate returns the same mutable list it was given, which is why addAll can append
		// the type "2" details to it.
		details = normalRelate(normalDetails);
		details.addAll(postRelate(postDetails));

		return details;
	}

	/**
	 * With no page or no items from the repository, an empty page is built from the caller's index
	 * and size with a total of zero. Otherwise the repository's own index, size and total are
	 * used.
	 */
	public Page<GroupDetail> getPosts(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean, Map<String, String> orderBy) {
		PageModel<GroupDetail> page = groupApplicationRepository.getGroupApplicationPage(mapBean, loadAll, pageIndex, pageSize);

		List<GroupDetail> list = Lists.newArrayList();
		if(page != null && page.getItems() != null){
			list = getDetails(page.getItems());
			return new PageImpl<GroupDetail>(list, PageRequest.of(page.getPageIndex(), page.getPageSize()), page.getTotalCount());
		}else{
			return new PageImpl<GroupDetail>(list, PageRequest.of(pageIndex, pageSize), 0);
		}
	}

	/**
	 * Returns a stateful filter that passes only the first element for each key, since putIfAbsent
	 * yields null only the first time a key is seen. Each call makes a fresh map, so one predicate
	 * serves one stream; for keys "a", "b", "a" the first two pass. The concurrent map rejects a
	 * null key with an exception.
	 */
	public static<T> Predicate<T> distinctByKey(Function<T,String> keyExtractor){
		Map<String, Boolean> result = Maps.newConcurrentMap();
		return t -> result.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
	}

	/**
	 * Batch enrichment for type "1" details: one count query and one rule query cover every id,
	 * each sent as a groupIds array, rather than one query per detail.
	 */
	private List<GroupDetail> normalRelate(List<GroupDetail> details){
		List<String> normalGroupIds = Lists.newArrayList();

		if(details != null && !details.isEmpty()){
			details.stream().forEach(detail -> {
				normalGroupIds.add(detail.getId());
			});
		}

		//普通人数
		PageModel<Map> normalAccountPage = null;
		if(!normalGroupIds.isEmpty()){
			normalAccountPage = accountGroupService.getGroupAccountCountPage(ImmutableMap.of("groupIds",normalGroupIds.toArray(new String[normalGroupIds.size()])), true, 0, 10);
		}
		if(normalAccountPage != null && normalAccountPage.getItems() != null){
			Map<String, Integer> mapAccountCount = Maps.newHashMap();
			normalAccountPage.getItems().stream().forEach(map -> {
				String groupId = MapBeanUtils.getString(map,"groupId");
				Integer count = MapBeanUtils.getInteger(map,"count");
				// If two count rows share a groupId, the later row's count wins.
				mapAccountCount.put(groupId,count);
			});

			for(GroupDetail detail : details){
				// Details with no count row keep the accountCount they already had.
				if(mapAccountCount.containsKey(detail.getId())){
					detail.setAccountCount(mapAccountCount.get(detail.getId()));
				}
			}
		}

		//管理机构
		PageModel<Map> normalRulePage = null;
		if(!normalGroupIds.isEmpty()){
			normalRulePage = groupOrganizationRuleService.getGroupOrganizationRulePage(ImmutableMap.of("groupIds", normalGroupIds.toArray(new String[normalGroupIds.size()])), true, 0, 10);
		}
		// When no rule rows come back, the organization fields are not touched at all.
		if(normalRulePage != null && normalRulePage.getItems() != null && !normalRulePage.getItems().isEmpty()){
			for(GroupDetail detail : details){
				Set<String> ids = Sets.newHashSet();
				Set<String> names = Sets.newHashSet();

				// Only the rule rows whose groupId matches the detail's own id are kept, so each
				// detail gets its own organizations.
				List<Map> distinctElements = normalRulePage.getItems().stream().
						filter(map -> StringUtils.equals(detail.getId(), MapBeanUtils.getString(map,"groupId"))).collect(Collectors.toList());
				distinctElements.stream().forEach(map -> {
					ids.add(MapBeanUtils.getString(map,"organizationId"));
					names.add(MapBeanUtils.getString(map,"organizationName"));
				});
				// The values are joined from hash sets, so duplicates collapse and their order is
				// not fixed. A detail with no matching rule rows gets empty strings.
				detail.setOrganizationId(StringUtils.join(ids, ","));
				detail.setOrganizationName(StringUtils.join(names, ","));
			}
		}
		return details;
	}

	/**
	 * Same steps as normalRelate for type "2" details, except that the counts come from the
	 * group-organization-account service instead of the account-group service.
	 */
	private List<GroupDetail> postRelate(List<GroupDetail> details){
		List<String> postGroupIds = Lists.newArrayList();

		if(details != null && !details.isEmpty()){
			details.stream().forEach(detail -> {
				postGroupIds.add(detail.getId());
			});
		}

		//岗位人数
		PageModel<Map> postAccountPage = null;
		if(!postGroupIds.isEmpty()){
			postAccountPage = groupOrganizationAccountService.getGroupOrganizationAccountCountPage(ImmutableMap.of("groupIds",postGroupIds.toArray(new String[postGroupIds.size()])), true, 0, 10);
		}
		if(postAccountPage != null && postAccountPage.getItems() != null){
			Map<String, Integer> mapAccountCount = Maps.newHashMap();
			postAccountPage.getItems().stream().forEach(map -> {
				String groupId = MapBeanUtils.getString(map,"groupId");
				Integer count = MapBeanUtils.getInteger(map,"count");
				mapAccountCount.put(groupId,count);
			});

			for(GroupDetail detail : details){
				if(mapAccountCount.containsKey(detail.getId())){
					detail.setAccountCount(mapAccountCount.get(detail.getId()));
				}
			}
		}

		//管理机构
		PageModel<Map> postRulePage = null;
		if(!postGroupIds.isEmpty()){
			postRulePage = groupOrganizationRuleService.getGroupOrganizationRulePage(ImmutableMap.of("groupIds",postGroupIds.toArray(new String[postGroupIds.size()])), true, 0, 10);
		}
		if(postRulePage != null && postRulePage.getItems() != null && !postRulePage.getItems().isEmpty()){
			for(GroupDetail detail : details){
				Set<String> ids = Sets.newHashSet();
				Set<String> names = Sets.newHashSet();
				// As in normalRelate, only the rule rows whose groupId matches the detail's id
				// reach the sets.
				List<Map> distinctElements = postRulePage.getItems().stream().
						filter(map -> StringUtils.equals(detail.getId(), MapBeanUtils.getString(map,"groupId"))).collect(Collectors.toList());
				distinctElements.stream().forEach(map -> {
					ids.add(MapBeanUtils.getString(map,"organizationId"));
					names.add(MapBeanUtils.getString(map,"organizationName"));
				});
				detail.setOrganizationId(StringUtils.join(ids,","));
				detail.setOrganizationName(StringUtils.join(names,","));
			}
		}
		return details;
	}

	/**
	 * Enriches one detail. Account rows are fetched by groupId from the service matching the type,
	 * and the count is the number of distinct accountIds rather than a stored count; rows with
	 * accountIds a, b, a give 2. Any other type leaves accountCount alone but still loads
	 * organizations.
	 */
	private GroupDetail relate(GroupDetail detail) {
		String id = detail.getId();
		PageModel<Map> accountPage=null;
		if("1".equals(detail.getType())){
			accountPage = accountGroupService
					.getAccountGroupPage(ImmutableMap.of("groupId", id), true, 0, 10);
		}else if("2".equals(detail.getType())){
			accountPage = groupOrganizationAccountService
					.getGroupOrganizationAccountPage(ImmutableMap.of("groupId", id), true, 0, 10);
		}

		if(accountPage != null && accountPage.getItems() != null){
			List<Map> distinctElements = accountPage.getItems().stream().
					filter(distinctByKey(map -> String.format("%s", MapBeanUtils.getString(map,"accountId")))).collect(Collectors.toList());
			detail.setAccountCount(distinctElements.size());
		}

		PageModel<Map> rulePage = groupOrganizationRuleService
				.getGroupOrganizationRulePage(ImmutableMap.of("groupId", id), true, 0, 10);

		// As in the batch helpers, ids and names are joined from sets. With no rules the
		// organization fields keep their earlier values.
		if(rulePage != null && rulePage.getItems() != null && !rulePage.getItems().isEmpty()){
			Set<String> ids = Sets.newHashSet();
			Set<String> names = Sets.newHashSet();
			rulePage.getItems().stream().forEach(map -> {
				ids.add(MapBeanUtils.getString(map,"organizationId"));
				names.add(MapBeanUtils.getString(map,"organizationName"));
			});

			detail.setOrganizationId(StringUtils.join(ids,","));
			detail.setOrganizationName(StringUtils.join(names,","));
		}
		return detail;
	}

	/**
	 * Pages recursively: the PageImpl built from the repository total decides hasNext, so 2500
	 * rows at size 1000 give calls for pages 0, 1 and 2, and the last one stops. Each non-empty
	 * page goes to excel.setDataList in turn, with one stack frame per page. pageIndex is unboxed
	 * for PageRequest.of, so a null index throws.
	 */
	public void exportGroupOrganizationAccountExcelByPage(ExportExcel excel, String postId, Map<String, Object> querys, boolean loadAll, Integer pageIndex){
		PageRequest pageRequest = PageRequest.of(pageIndex,groupOrganizationAccountExcelPageSize);
		PageModel<GroupOrganizationAccountModel> pageModel = groupOrganizationAccountRepository.getGroupOrganizationAccountGroupByGroupIdPage(postId,querys,loadAll,pageIndex,groupOrganizationAccountExcelPageSize);
		Page<GroupOrganizationAccountModel> page = new PageImpl<>(pageModel.getItems(),pageRequest,pageModel.getTotalCount());
		if (page.hasContent()){
			excel.setDataList(page.getContent());
		}
		if (page.hasNext()) {
			Pageable pageable = page.nextPageable();
			exportGroupOrganizationAccountExcelByPage(excel,postId,querys,loadAll,pageable.getPageNumber());
		}
	}

	/**
	 * Same recursive paging as the export above, but each raw map row is first converted to a
	 * GroupAccountModel so the sheet receives typed rows.
	 */
	public void exportAccountGroupExcelByPage(ExportExcel excel, boolean loadAll, Map<String, Object> querys, Integer pageIndex){
		PageRequest pageRequest = PageRequest.of(pageIndex,accountGroupExcelPageSize);
		PageModel<Map> pageModel = accountGroupService.getAccountGroupPage(querys,loadAll,pageIndex,accountGroupExcelPageSize);
		List<GroupAccountModel> models = pageModel.getItems().stream().map(
				map -> GroupAccountModel.convertFromMap(map)).collect(Collectors.toList());
		Page<GroupAccountModel> page = new PageImpl<>(models,pageRequest,pageModel.getTotalCount());

		if (page.hasContent()){
			excel.setDataList(page.getContent());
		}
		if (page.hasNext()) {
			Pageable pageable = page.nextPageable();
			exportAccountGroupExcelByPage(excel,loadAll,querys,pageable.getPageNumber());
		}
	}
}
