/*
 * Response for a created group. build fills a fresh instance through DomainUtils.copy and returns
 * whatever copy returns. The private constructor leaves build as the only way to obtain one from
 * outside, and id lives in this class's own field, which getId and setId override.
 */
package com.mirario.goa.group.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "GroupCreateResponseData", description = "用户组")
public class GroupCreateResponseData extends Group implements IApiResponseData {

	private static final long serialVersionUID = 3720317246428656184L;

	private String id;

	private GroupCreateResponseData() {
    }

    public static GroupCreateResponseData build(Group entity) {
    	GroupCreateResponseData data = new GroupCreateResponseData();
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
