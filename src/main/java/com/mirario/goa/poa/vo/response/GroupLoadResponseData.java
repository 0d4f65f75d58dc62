/*
 * Response payload that is itself a GroupModel. Its of factory makes a new instance and fills it
 * from the given model.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.GroupModel;

import org.springframework.beans.BeanUtils;

public class GroupLoadResponseData extends GroupModel implements IApiResponseData {
	private static final long serialVersionUID = 5981023682606045161L;

	public static GroupLoadResponseData of(GroupModel groupModel) {
		GroupLoadResponseData data = new GroupLoadResponseData();
		
		// Copies each readable source property onto the same-named writable property of this
		// subclass, and a null source makes Spring's copy throw.
		BeanUtils.copyProperties(groupModel, data);
		
		return data;
	}
	
}
