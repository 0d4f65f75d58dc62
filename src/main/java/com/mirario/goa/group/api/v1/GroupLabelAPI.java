/*
 * Exposes REST endpoints under /api/v1/base/group_label for the links between user groups and
 * labels. The page list, single get and both deletes go straight to GroupLabelRepository. Create
 * and both update endpoints build or pass a GroupLabelModel to GroupLabelService. Each handler
 * checks its input first and throws GoaValidateException on a blank id or an empty array before
 * any storage call. Writes answer with a SuccessResponseModel that carries a message key rather
 * than the changed data.
 */
package com.mirario.goa.group.api.v1;

import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.common.utils.LogUtils;
import com.mirario.goa.group.domain.GroupLabel;
import com.mirario.goa.group.dto.GroupLabelModel;
import com.mirario.goa.group.repo.GroupLabelRepository;
import com.mirario.goa.group.service.GroupLabelService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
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

/**
 * 用户组标签管理
 */
@RestController
@RequestMapping(path="/api/v1/base/group_label")
@Api(value = "用户组标签关系的操作接口", tags = {"用户组标签关系的操作接口"})
public class GroupLabelAPI{

    // Used for paged queries, lookup by key and deletes.
    @Autowired
    private GroupLabelRepository groupLabelRepository;
    
    // Handles create and batch update; the single-label update endpoint also goes through its
    // updateBatch.
    @Autowired
    private GroupLabelService groupLabelService;

    @GetMapping(path = "/pageList", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据查询条件获取用户组标签关系分页列表", notes = "根据查询条件获取用户组标签关系分页列表")
	@ApiImplicitParams({@ApiImplicitParam(name = "pageIndex", value = "当前第页数，默认0，为第一页", dataType = "integer", paramType = "query",defaultValue="0"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数，默认20", dataType = "integer", paramType = "query",defaultValue="20"),
            @ApiImplicitParam(name = "groupId", value = "用户组ID", dataType = "String", paramType = "query",defaultValue=""),
            @ApiImplicitParam(name = "labelId", value = "标签ID", dataType = "String", paramType = "query",defaultValue=""),
			@ApiImplicitParam(name = "labelName", value = "标签名称", dataType = "String", paramType = "query",defaultValue=""),
			@ApiImplicitParam(name = "keyword", value = "关键字(用户组名称、用户组code)", dataType = "String", paramType = "query",defaultValue="")
	})
	public PageModel<Map> pageList(@ApiParam(hidden=true) @RequestParam Map<String, Object> querys,
			@RequestParam(name = "pageIndex", defaultValue = "0", required = true) Integer pageIndex,
			@RequestParam(name = "pageSize", defaultValue = "20", required = true) Integer pageSize) {
		
		// An unnamed @RequestParam Map collects every query parameter, so pageIndex and pageSize
		// arrive both in querys and as separate arguments. The defaults 0 and 20 apply only to the
		// separate arguments: with no parameters given, they ask for the first page of twenty rows
		// while the map holds no paging keys.
		PageModel<Map> pageModel = groupLabelRepository.getGroupLabelPage(querys, pageIndex, pageSize);
		
		return pageModel;
	}
    
	@GetMapping(path="/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID获取用户组标签关系", notes = "根据ID获取用户组标签关系")
	@ApiImplicitParams({@ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
	})
    public GroupLabel get(@PathVariable(value = "id") String id) {
        // isBlank treats null, empty and whitespace-only ids alike, so an id of only spaces is
        // rejected before the lookup.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        // Looks up the record by primary key through the generic find, naming the entity class,
        // and returns the result unchanged to be serialized as JSON.
        GroupLabel groupLabel = groupLabelRepository.find(GroupLabel.class, id);
        return groupLabel;
    }
	
	@PutMapping(path="/{id}",consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "更新用户组标签关联信息", notes = "更新用户组标签关联信息")
	@ApiImplicitParams({@ApiImplicitParam(name = "id", value = "标签ID", dataType = "string", paramType = "path"),
		@ApiImplicitParam(name = "groupIds", value = "用户组id数组", dataType = "String[]", paramType = "body")
	})
	public SuccessResponseModel update(@PathVariable(value = "id") String id, @RequestBody String[] groupIds){
		 // Here the path id is documented as a label ID, not the relation primary key that get and
		 // delete take.
		 if (StringUtils.isBlank(id)) {
	            throw new GoaValidateException("标签Id不能为空");
	     }
		 // An empty array is rejected as well as null, so this endpoint cannot send zero groups
		 // for a label.
		 if (groupIds == null || groupIds.length == 0) {
	         throw new GoaValidateException("用户组Id不能为空");
	     }
		// Wraps the single label id in a one-element array so the batch path can be reused. For
		// example, PUT /L1 with ["G1","G2"] becomes a model of groups [G1,G2] and labels [L1].
		String[] ids = new String[1];
		ids[0] = id;
		GroupLabelModel groupLabelModel = new GroupLabelModel(groupIds,ids);
		groupLabelService.updateBatch(groupLabelModel);
		SuccessResponseModel res = new SuccessResponseModel();
		// The value is a message key, not display text; the batch variant below uses the plural
		// key GroupLabels.
		res.setSuccess("info.GroupLabel.update.success");
		return res; 
	}
	
	// Spring joins this path to the class mapping. A literal segment wins over the /{id} pattern
	// of the PUT above, so "updateBatch" is never taken as an id.
	@PutMapping(path="updateBatch",consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "批量更新用户组标签关联信息", notes = "批量更新用户组标签关联信息")
	@ApiImplicitParams({@ApiImplicitParam(name = "groupLabelModel", value = "标签Model", dataType = "GroupLabelModel", paramType = "body")
	})
	public SuccessResponseModel updateBatch(@RequestBody GroupLabelModel groupLabelModel){
		 // Only a missing body is checked here; the contents of the model are left to the service.
		 if (groupLabelModel == null) {
	            throw new GoaValidateException("参数不能为空");
	     }
		 groupLabelService.updateBatch(groupLabelModel);
		 SuccessResponseModel res = new SuccessResponseModel();
		 res.setSuccess("info.GroupLabels.update.success");
		 return res; 
	}
    
    
	@PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "新增用户组标签关系", notes = "新增用户组标签关系")
	@ApiImplicitParams({@ApiImplicitParam(name = "groupLabelModel", value = "用户组标签关系", dataType = "GroupLabelModel", paramType = "body")
	})
	public SuccessResponseModel create(@RequestBody GroupLabelModel groupLabelModel) {
		// As with updateBatch, only a null body is rejected; the model's arrays are not inspected
		// here.
		if (groupLabelModel == null) {
            throw new GoaValidateException("参数属性不能为空");
        }
		// Hands the whole model, which may carry several groups and labels, to the service in one
		// call.
		groupLabelService.createBatchGroupLabel(groupLabelModel);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.GroupLabel.create.success");
		return res;
	}
	
	@DeleteMapping(path="/{id}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据ID逻辑删除用户组标签关系", notes = "根据ID逻辑删除用户组标签关系")
	@ApiImplicitParams({@ApiImplicitParam(name = "id", value = "主键", dataType = "String", paramType = "path")
	})
    public SuccessResponseModel delete(@PathVariable(value = "id") String id) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        // Reuses the multi-key delete with a one-element array. Unlike deleteByKeys below, it
        // names the entity class and writes an info log entry with the id.
        groupLabelRepository.deleteByKey(GroupLabel.class, new String[]{id});
        LogUtils.infoTag(LogUtils.UPDATE, "删除用户组标签关系  ID为：" + id);
        SuccessResponseModel res = new SuccessResponseModel();
        res.setSuccess("info.GroupLabel.delete.success");
        return res;
    }
	
	@DeleteMapping(path="/deleteByKeys", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "根据ID数组逻辑删除用户组标签关系", notes = "根据ID数组逻辑删除用户组标签关系")
	@ApiImplicitParams({@ApiImplicitParam(name = "ids", value = "主键数组", dataType = "String[]", paramType = "body")
	})
	public SuccessResponseModel deleteByKeys(@RequestBody String[] ids) {
		// Null or empty arrays are rejected before the repository call, so a body of [] gets a
		// validation error rather than doing nothing.
		if (ids == null || ids.length == 0) {
			throw new GoaValidateException("id不能为空");
		}
		// No log entry is written here, unlike the single delete above.
		groupLabelRepository.deleteByKeys(ids);
		SuccessResponseModel res = new SuccessResponseModel();
		res.setSuccess("info.GroupLabels.delete.success");
		return res;
	}
	
}
