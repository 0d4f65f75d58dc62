package com.mirario.goa.poa.vo.request;

import com.mirario.goa.common.vo.request.IApiRequest;

import java.util.Map;

/**
 * Request body carrying only the query conditions, as mapBean of a PageApiRequest does for GET.
 */
public class MapBeanRequest implements IApiRequest {

	private static final long serialVersionUID = 3170285610746253416L;

	/**
	 * This is null when the body has no mapBean key. Nothing here replaces it with an empty map.
	 */
	private Map<String, Object> mapBean;

	public Map<String, Object> getMapBean() {
		return mapBean;
	}

	public void setMapBean(Map<String, Object> mapBean) {
		this.mapBean = mapBean;
	}
}
