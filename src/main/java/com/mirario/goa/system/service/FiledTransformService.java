package com.mirario.goa.system.service;

import org.springframework.stereotype.Service;

/**
 * Normalises a field value before it is stored, by transform type.
 * "certificateNumberTransform": full-width characters become half-width, blanks are removed and
 * letters upper-cased, so "１１０１０５ x" becomes "110105X". Other types return the value as
 * given.
 */
@Service
public class FiledTransformService {

	public static final String CERTIFICATE_NUMBER_TRANSFORM = "certificateNumberTransform";

	public String transform(String transformType, String value) {
		if (value == null) {
			return null;
		}
		// An already encrypted value, "{...}", is kept as it is.
		if (CERTIFICATE_NUMBER_TRANSFORM.equals(transformType) && !(value.indexOf("{") == 0 && value.indexOf("}") > 0)) {
			StringBuilder result = new StringBuilder(value.length());
			for (char c : value.toCharArray()) {
				// The full-width space U+3000 lies outside the range below, so it is dropped
				// separately.
				if (c == '\u3000') {
					continue;
				}
				if (c >= '\uFF01' && c <= '\uFF5E') {
					// U+FF01 to U+FF5E map to U+0021 to U+007E by subtracting 0xFEE0. For example,
					// '１' U+FF11 becomes '1' U+0031.
					c = (char) (c - 0xFEE0);
				}
				if (!Character.isWhitespace(c)) {
					result.append(c);
				}
			}
			return result.toString().toUpperCase();
		}
		return value;
	}
}
