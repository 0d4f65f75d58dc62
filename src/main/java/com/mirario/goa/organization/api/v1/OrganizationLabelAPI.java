/*
 * Exposes REST endpoints under /api/v1/base/organization_label for the links between organizations
 * and labels. Reads and deletes go straight to OrganizationLabelRepository, while create and both
 * updates pass an OrganizationLabelModel to OrganizationLabelService. Most handlers reject blank
 * or empty input with GoaValidateException before touching either bean. Write handlers return a
 * SuccessResponseModel holding a message key rather than data. The controller keeps no state of
 * its own beyond the two injected beans.
 */
package com.mirario.goa.organization.api.v1;

import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.utils.LogUtils;
import com.mirario.goa.organization.domain.OrganizationLabel;
import com.mirario.goa.organization.dto.OrganizationLabelModel;
import com.mirario.goa.organization.repo.OrganizationLabelRepository;
import com.mirario.goa.organization.service.OrganizationLabelService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/base/organization_label")
@Api(value = "组织机构标签关系的操作接口", tags = { "组织机构标签关系的操作接口" })
public class OrganizationLabelAPI {

	@Autowired
	private OrganizationLabelRepository organizationLabelRepository;

	@Autowired
	private OrganizationLabelService organizationLabelService;

	// Spring binds every query parameter into querys, so the map holds pageIndex and pageSize as
	// strings next to filters such as organizationId, labelName or keyword. The repository
	// receives the map unchanged along with the two typed numbers, which default to page 0 and 20
	// rows.
	@GetMapping(path = "/pageList", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取组织机构标签关系分页列表", notes = "根据查询条件获取组织机构标签关系分页列表")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType = "query", defaultValue = "0"),
		@ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType = "query", defaultValue = "20"),
		@ApiImplicitParam(name = "organizationId", value = "组织机构ID", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "organizationIds", value = "组织机构IDs", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "labelId", value = "标签ID", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "labelName", value = "标签名称", dataType = "String", paramType = "query", defaultValue = ""),
		@ApiImplicitParam(name = "keyword", value = "关键字(组织机构名称、组织机构code)", dataType = "String", paramType = "query", defaultValue = "")
	})
	public PageModel<Map> pageList(
			@ApiParam(hidden = true) @RequestParam Map<String, Object> querys,
			@RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
			@RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize) {
		PageModel<Map> pageModel = this.organizationLabelRepository.getOrganizationLabelPage(querys, pageIndex, pageSize);
		return pageModel;
	}

	@GetMapping(path = "/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID获取组织机构标签关系", notes = "根据ID获取组织机构标签关系")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path") 
	})
	public OrganizationLabel get(@PathVariable("id") String id) {
		// isBlank also catches ids made only of whitespace, so a path segment of spaces fails here
		// instead of reaching the lookup.
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		// The entity is found by class and key and returned exactly as find gives it, with no
		// further check.
		OrganizationLabel organizationLabel = this.organizationLabelRepository.find(OrganizationLabel.class, id);
		return organizationLabel;
	}

	@PutMapping(path = "/{id}", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "更新组织机构标签关联信息", notes = "更新组织机构标签关联信息")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "id", value = "标签ID", dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "organizationIds", value = "组织机构id数组", dataType = "String[]", paramType = "body")
	})
	public SuccessResponseModel update(@PathVariable("id") String id ,@RequestBody String[] organizationIds) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("标签Id不能为空");
		}
		// An empty body array is rejected the same way as a missing one, so this endpoint always
		// sends at least one organization id to the service.
		if (organizationIds == null || organizationIds.length <= 0) {
			throw new GoaValidateException("组织机构Id不能为空");
		}
		// The single label id is wrapped in a one-element array so the same batch model and
		// service method can be reused. For example, PUT /L1 with body ["O1","O2"] builds the
		// model from ["O1","O2"] and ["L1"], with organization ids as the first constructor
		// argument.
		String[] ids = new String[] { id };
		OrganizationLabelModel organizationLabelModel = new OrganizationLabelModel(organizationIds, ids);
		this.organizationLabelService.updateBatch(organizationLabelModel);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.OrganizationLabel.update.success");
		return res;
	}

	@PutMapping(path = "updateBatch", consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "批量更新组织机构标签关联信息", notes = "批量更新组织机构标签关联信息")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "organizationLabelModel", value = "标签Model", dataType = "OrganizationLabelModel", paramType = "body") 
	})
	public SuccessResponseModel updateBatch(@RequestBody OrganizationLabelModel organizationLabelModel) {
		// Only a null body is rejected; the model's fields are not checked here and go to the
		// service as sent.
		if (organizationLabelModel == null) {
			throw new GoaValidateException("参数不能为空");
		}

		this.organizationLabelService.updateBatch(organizationLabelModel);
		SuccessResponseModel res = new SuccessResponseModel();
		// The message key uses the plural OrganizationLabels, unlike the single update above, so
		// the two update paths can be told apart by their success key.
		res.setSuccess("info.OrganizationLabels.update.success");
		return res;
	}

	@PostMapping(consumes = "application/json", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "新增组织机构标签关系", notes = "新增组织机构标签关系")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "organizationLabelModel", value = "组织机构标签关系", dataType = "OrganizationLabelModel", paramType = "body") 
	})
	public SuccessResponseModel create(@RequestBody OrganizationLabelModel organizationLabelModel) {
		// As with updateBatch, only a missing body is caught here, and any further checks on the
		// model's contents are left to createBatchOrganizationLabel.
		if (organizationLabelModel == null) {
			throw new GoaValidateException("参数属性不能为空");
		}
		this.organizationLabelService.createBatchOrganizationLabel(organizationLabelModel);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.OrganizationLabels.create.success");
		return res;
	}

	@DeleteMapping(path = "/{id}", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID逻辑删除组织机构标签关系", notes = "根据ID逻辑删除组织机构标签关系")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path") 
	})
	public SuccessResponseModel delete(@PathVariable("id")  String id) {
		if (StringUtils.isBlank(id)) {
			throw new GoaValidateException("id不能为空");
		}
		// The one id is wrapped in an array because deleteByKey takes the entity class plus an
		// array of keys.
		this.organizationLabelRepository.deleteByKey(OrganizationLabel.class, new String[] {id});
		// Only this single-id delete writes a log entry; the batch delete below does not.
		LogUtils.infoTag(LogUtils.UPDATE,"删除组织机构标签关系  ID为："+id);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.OrganizationLabel.delete.success");
		return res;
	}

	@DeleteMapping(path = "/deleteByKeys", produces = "application/json")
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID数组逻辑删除组织机构标签关系", notes = "根据ID数组逻辑删除组织机构标签关系")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name = "ids", value = "主键数组", dataType = "String[]", paramType = "body") 
	})
	public SuccessResponseModel deleteByKeys(@RequestBody String[] ids) {
		// A null or zero-length array is refused before any repository call.
		if (ids == null || ids.length <= 0) {
			throw new GoaValidateException("id不能为空");
		}
		// Unlike the single delete, this call passes only the ids, with no entity class.
		this.organizationLabelRepository.deleteByKeys(ids);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.OrganizationLabels.delete.success");
		return res;
	}


}
