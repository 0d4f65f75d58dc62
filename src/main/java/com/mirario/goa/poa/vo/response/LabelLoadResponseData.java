/*
 * Response payload that is itself a LabelModel. Its of factory makes a new instance and fills it
 * from the given model.
 */
package com.mirario.goa.poa.vo.response;

import com.mirario.goa.common.vo.response.data.IApiResponseData;
import com.mirario.goa.poa.model.LabelModel;

import org.springframework.beans.BeanUtils;

public class LabelLoadResponseData extends LabelModel implements IApiResponseData {
	private static final long serialVersionUID = 2245995796719283016L;
	
	public static LabelLoadResponseData of(LabelModel labelModel) {
		LabelLoadResponseData data = new LabelLoadResponseData();
		
		// Copies each readable source property onto the same-named writable property here, and a
		// null source makes Spring's copy throw.
		BeanUtils.copyProperties(labelModel, data);
		
		return data;
	}

}
