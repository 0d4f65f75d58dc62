/*
 * Builds an SQL fragment that narrows account queries by expiry date, adding one bound value to
 * paramsCollector for each placeholder, in the order the placeholders appear. Both filters can
 * apply in the same call. Each clause starts with and, so the caller must place the fragment after
 * an existing condition.
 */
package com.mirario.goa.account.repo.cond;

import com.mirario.goa.common.utils.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Expiry filters measured against the start of today. isAccountExpiry: "0" not expired (no date or
 * a date from today on), "1" expired. accountExpiryState: "-1" long-term (no date), "0" not
 * expired, "1" expired.
 */
public class AccountExpiry implements SqlCondition {

	@Override
	public String buildCondition(Map<String, Object> querys, List<Object> paramsCollector) {

		String whereClause = "";
		// A missing key gives blank text, which adds no clause.
		String isAccountExpiry = ObjectUtils.toString(querys.get("isAccountExpiry"));
		if (StringUtils.isNotBlank(isAccountExpiry)) {
			// The day starts at midnight, so an account expiring today still counts as not expired
			// for the rest of today.
			Date today = DateUtils.getMinTime(DateUtils.getCurTimestamp());
			// Values are trimmed before comparison, so " 1 " selects expired accounts; any other
			// value adds nothing.
			if ("0".equals(isAccountExpiry.trim())) {
				whereClause += " and ( account.ACCOUNT_EXPIRY_DATE is null or account.ACCOUNT_EXPIRY_DATE >= ? ) ";
				paramsCollector.add(today);
			} else if ("1".equals(isAccountExpiry.trim())) {
				whereClause += " and ( account.ACCOUNT_EXPIRY_DATE is not null and account.ACCOUNT_EXPIRY_DATE < ? ) ";
				paramsCollector.add(today);
			}
		}
		String accountExpiryState = ObjectUtils.toString(querys.get("accountExpiryState"));
		if (StringUtils.isNotBlank(accountExpiryState)) {
			Date today = DateUtils.getMinTime(DateUtils.getCurTimestamp());
			if ("-1".equals(accountExpiryState.trim())) {
				whereClause += " and ( account.ACCOUNT_EXPIRY_DATE is null ) ";
			} else if ("0".equals(accountExpiryState.trim())) {
				// State 0 leaves out accounts with no date, unlike isAccountExpiry 0, which
				// includes them.
				whereClause += " and ( account.ACCOUNT_EXPIRY_DATE >= ? ) ";
				paramsCollector.add(today);
			} else if ("1".equals(accountExpiryState.trim())) {
				whereClause += " and ( account.ACCOUNT_EXPIRY_DATE is not null and account.ACCOUNT_EXPIRY_DATE < ? ) ";
				paramsCollector.add(today);
			}
		}
		// Empty when neither filter applies, so the caller's query is unchanged.
		return whereClause;
	}
}
