/*
 * Response for loading one group. of fills a fresh instance through DomainUtils.copy and returns
 * copy's result. The private constructor makes of the only way to create one from outside, and id
 * is kept in this class's own field.
 */
package com.mirario.goa.group.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "GroupLoadResponseData", description = "用户组")
public class GroupLoadResponseData extends Group implements IApiResponseData {

	private static final long serialVersionUID = 8064680472492241116L;

	
	private String id;

	private GroupLoadResponseData() {
    }
	
    public static GroupLoadResponseData of(Group entity) {
        GroupLoadResponseData data = new GroupLoadResponseData();
        return DomainUtils.copy(entity, data);
    }
	
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

}
