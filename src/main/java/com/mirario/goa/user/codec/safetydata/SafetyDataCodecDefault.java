/*
 * Identity codec registered under the tag "default": encode and decode return their input
 * unchanged, so values pass through as plain text.
 */
package com.mirario.goa.user.codec.safetydata;

public class SafetyDataCodecDefault implements ISafetyDataCodec {
	public static final String PREFIX_DEFAULT = "default";

	@Override
	public String encode(String rawString) {
		return rawString;
	}

	@Override
	public String decode(String encString) {
		return encString;
	}

    @Override
    public String prefix() {
        return PREFIX_DEFAULT;
    }
}
