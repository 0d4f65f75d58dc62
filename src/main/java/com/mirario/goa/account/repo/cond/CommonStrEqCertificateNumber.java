/*
 * Adds an exact certificate-number filter when the value under paramName is non-blank. It picks
 * the plain column or the hash column from SafetyDataCodecUtil's hash setting, and binds either
 * the normalized number or its hash. Either way, exactly one clause and one parameter are added.
 */
package com.mirario.goa.account.repo.cond;

import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Exact match on the certificate number. The number is upper-cased and trimmed; with hashing
 * enabled its hash is compared with the hash column instead.
 */
public class CommonStrEqCertificateNumber implements SqlCondition {

	private final String paramName;
	private final String columnName;
	private final String hashColumnName;

	public CommonStrEqCertificateNumber(String paramName, String columnName, String hashColumnName) {
		this.paramName = paramName;
		this.columnName = columnName;
		this.hashColumnName = hashColumnName;
	}

	@Override
	public String buildCondition(Map<String, Object> querys, List<Object> paramsCollector) {

		String whereClause = "";
		String certificateNumber = ObjectUtils.toString(querys.get(paramName));
		if (StringUtils.isNotBlank(certificateNumber)) {
			// Upper-casing comes before hashing, so "ab12" and "AB12" bind the same value or the
			// same hash.
			certificateNumber = certificateNumber.toUpperCase().trim();
			// The setting is read on every call rather than at construction, so each query built
			// follows the setting at that moment.
			if (SafetyDataCodecUtil.instance().isSafetyDataCodecHashEnabled()) {
				whereClause += " and account." + hashColumnName + " = ? ";
				paramsCollector.add(SafetyDataCodecUtil.instance().hash(certificateNumber));
			} else {
				whereClause += " and account." + columnName + " = ? ";
				paramsCollector.add(certificateNumber);
			}
		}
		return whereClause;
	}
}
