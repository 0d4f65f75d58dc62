/*
 * Response for an updated group. build fills a fresh instance through DomainUtils.copy and returns
 * copy's result. The private constructor leaves build as the only outside way to get one, and id
 * is held in this class's own overriding field.
 */
package com.mirario.goa.group.vo.response;

import com.mirario.goa.common.utils.DomainUtils;
import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.group.domain.Group;

import io.swagger.annotations.ApiModel;

@ApiModel(value = "GroupUpdataResponseData", description = "用户组")
public class GroupUpdateResponseData extends Group implements IApiResponseData {

	private static final long serialVersionUID = -1248124641996970651L;
    private String id;

    private GroupUpdateResponseData() {
    }

	public static GroupUpdateResponseData build(Group entity) {
		GroupUpdateResponseData data = new GroupUpdateResponseData();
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
