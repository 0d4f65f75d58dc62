package com.mirario.goa.account.repo.cond;

import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.List;
import java.util.Map;

/**
 * Lock flag filter. "0" and "false" select unlocked accounts, any other set value locked ones; the
 * flag is bound as a Boolean so it matches the boolean column on every database.
 */
public class AccountLocked implements SqlCondition {

	@Override
	public String buildCondition(Map<String, Object> querys, List<Object> paramsCollector) {

		String whereClause = "";
		// Without a value for accountLocked, neither the clause nor a parameter is added.
		if (MapBeanUtils.containsValue(querys, "accountLocked")) {
			whereClause += " and account.ACCOUNT_LOCKED = ? ";
			// This single Boolean matches the single placeholder appended just above.
			paramsCollector.add(MapBeanUtils.getBoolean(querys, "accountLocked"));
		}
		return whereClause;
	}
}
