package com.mirario.goa.account.repo.cond;

import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Contains match on the certificate number. A hash cannot be matched in part, so with hashing
 * enabled the whole number is hashed and compared with the hash column.
 */
public class CommonStrLikeCertificateNumber implements SqlCondition {

	private final String paramName;
	private final String columnName;
	private final String hashColumnName;

	public CommonStrLikeCertificateNumber(String paramName, String columnName, String hashColumnName) {
		this.paramName = paramName;
		this.columnName = columnName;
		this.hashColumnName = hashColumnName;
	}

	@Override
	public String buildCondition(Map<String, Object> querys, List<Object> paramsCollector) {

		String whereClause = "";
		String keyword = ObjectUtils.toString(querys.get(paramName));
		if (StringUtils.isNotBlank(keyword)) {
			// With hashing on, a fragment matches nothing, because only the hash of the whole
			// number can equal a stored hash. The like search becomes an exact match.
			if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
				whereClause += " and account." + hashColumnName + " = ? ";
				// The keyword is upper-cased and trimmed the same way as in
				// CommonStrEqCertificateNumber, so both beans produce the same hash for the same
				// number.
				paramsCollector.add(SafetyDataCodecUtil.instance().hash(keyword.toUpperCase().trim()));
			} else {
				whereClause += " and account." + columnName + " like ? ";
				// The plain branch does not upper-case the keyword, so its letters are compared as
				// typed.
				paramsCollector.add("%" + keyword.trim() + "%");
			}
		}
		return whereClause;
	}
}
