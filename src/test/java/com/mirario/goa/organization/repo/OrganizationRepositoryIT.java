/*
 * Integration tests for creating, updating, sorting, counting, deleting and querying organizations
 * against a Spring Boot context. dependsOnMethods chains the tests into a fixed order. Each test
 * that takes an organization gets two new, unsaved random organizations from the data provider and
 * first persists them through OrganizationService. Nothing is cleaned up between tests, so later
 * assertions such as the row count depend on how many organizations earlier tests created. The
 * group runs after DictionaryGroup, and the factory saves a dictionary entry as each
 * organization's type.
 */
package com.mirario.goa.organization.repo;

import com.mirario.goa.IntegrationTestBase;
import com.mirario.goa.IntegrationTestConfiguration;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.service.OrganizationService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@SpringBootTest(classes = {IntegrationTestConfiguration.class})
@Test(groups = { "OrganizationGroup" }, dependsOnGroups = { "DictionaryGroup" })
public class OrganizationRepositoryIT extends IntegrationTestBase {
	
	@Autowired
	private OrganizationService organizationService;
	
	@Autowired
	private OrganizationRepository organizationRepository;
	
	@Autowired
	private OrganizationTestFactory organizationTestFactory;
	
	// TestNG calls this provider separately for each test method that names it, so every such test
	// receives two fresh organizations with random code and name, never the ones earlier tests
	// saved.
	@DataProvider
	public Object[][] testOrganizationData(){
		return new Object[][] { 
				{organizationTestFactory.newRandom()}, 
				{organizationTestFactory.newRandom()}
		};
	}
	/**
	 * 创建单位-测试
	 * @param organization
	 * @throws Exception
	 */
	@Test(dataProvider = "testOrganizationData")
	public void testCreateOrganization(Organization organization) throws Exception{
		organizationService.createOrganization(organization, null);
	}
	/**
	 * 修改单位-测试
	 * @param organization
	 * @throws Exception
	 */
	@Test(dataProvider = "testOrganizationData",dependsOnMethods={"testCreateOrganization"})
	public void testUpdateOrganization(Organization organization) throws Exception{
		// The provider's organization is unsaved at this point, so it is created first; the same
		// object then has "111" appended to its name and is passed to updateOrganization.
		organizationService.createOrganization(organization, null);
		organization.setName(organization.getName()+"111");
		organizationService.updateOrganization(organization, null);
	}
	/**
	 * 置顶单位-测试
	 * @param organization
	 * @throws Exception
	 */
	@Test(dataProvider = "testOrganizationData",dependsOnMethods={"testUpdateOrganization"})
	public void testSortTopOrganization(Organization organization) throws Exception{
		organizationService.createOrganization(organization, null);
		// After topping, the reloaded row is expected to hold sort 4; getSort() is turned into a
		// string by concatenating it with an empty string so it can be compared with "4".
		organizationService.sortTopping(organization.getId());
		Organization organizationFind = organizationRepository.findByKey(Organization.class, organization.getId());
		Assert.assertEquals(organizationFind.getSort()+"", "4");
	}
	/**
	 * 排序单位-测试
	 * @param organization
	 * @throws Exception
	 */
	@Test(dataProvider = "testOrganizationData",dependsOnMethods={"testSortTopOrganization"})
	public void testSortOrganization(Organization organization) throws Exception{
		organizationService.createOrganization(organization, null);
		// sort is called with the string "4" and the organization's id, and the reloaded row is
		// then expected to hold sort 5.
		organizationService.sort("4", organization.getId());
		Organization organizationFind = organizationRepository.findByKey(Organization.class, organization.getId());
		Assert.assertEquals(organizationFind.getSort()+"", "5");
	}
	/**
	 * 单位-列表统计
	 * @throws Exception
	 */
	@Test(dependsOnMethods={"testSortOrganization"})
	public void testListOrganization() throws Exception{
		// The expected 11 is the three fixed organizations the factory seeds on first use plus two
		// per provider call in each of the four earlier tests (3 + 4 × 2 = 11), all still with
		// deleted = 0. Adding or removing a create in any test above changes this total.
		Assert.assertEquals(organizationRepository.getSqlCount("from TB_B_ORGANIZATION where deleted =0 ", null), 11);
	}
	/**
	 * 删除单位-测试
	 * @param organization
	 * @throws Exception
	 */
	@Test(dataProvider = "testOrganizationData",dependsOnMethods={"testListOrganization"})
	public void testDeletedOrganization(Organization organization) throws Exception{
		organizationService.createOrganization(organization, null);
		// Deletion goes straight through the repository with a one-element id array, bypassing the
		// service.
		organizationRepository.deleteByKey(Organization.class, new String[]{organization.getId()});
	}
	/**
	 * 分页查询单位-测试
	 * @param organization
	 * @throws Exception
	 */
	@Test(dataProvider = "testOrganizationData",dependsOnMethods={"testDeletedOrganization"})
	public void testOrganizationQueryPage(Organization organization) throws Exception{
		// Both query tests depend only on the delete test, so TestNG does not fix their order
		// relative to each other.
		organizationService.createOrganization(organization, null);
		Map<String, Object> querys = new HashMap<String, Object>();
		querys.put("code", organization.getCode());
		querys.put("name", organization.getName());
		querys.put("state", organization.getState());
		// The boolean flags are sent as "1"/"0" strings, and codeAndName reuses the code, so every
		// filter matches the row just created; the assertion only needs at least one hit.
		querys.put("enable", organization.getEnable()?"1":"0");
		querys.put("isDataCenter", organization.getIsDataCenter()?"1":"0");
		querys.put("codeAndName", organization.getCode());
		PageModel<Map> page = organizationRepository.getOrganizationPage(querys, 0, 19);
		Assert.assertEquals(page.getItems().size()>0, true);
	}
	/**
	 * 列表查询单位-测试
	 * @param organization
	 * @throws Exception
	 */
	@Test(dataProvider = "testOrganizationData",dependsOnMethods={"testDeletedOrganization"})
	public void testOrganizationQueryList(Organization organization) throws Exception{
		organizationService.createOrganization(organization, null);
		Map<String, Object> querys = new HashMap<String, Object>();
		querys.put("code", organization.getCode());
		querys.put("name", organization.getName());
		querys.put("state", organization.getState());
		querys.put("enable", organization.getEnable()?"1":"0");
		querys.put("isDataCenter", organization.getIsDataCenter()?"1":"0");
		querys.put("codeAndName", organization.getCode());
		// Uses the same filters as the page test but checks the unpaged list.
		List<Map> list = organizationRepository.getOrganizationList(querys);
		Assert.assertEquals(list.size()>0, true);
	}

	
}
