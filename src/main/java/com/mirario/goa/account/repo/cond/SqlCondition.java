/*
 * Each filter returns an SQL fragment and appends its bound values to paramsCollector in
 * placeholder order.
 */
package com.mirario.goa.account.repo.cond;

import java.util.List;
import java.util.Map;

public interface SqlCondition {
	public String buildCondition(Map<String,Object> querys, List<Object> paramsCollector);
}
