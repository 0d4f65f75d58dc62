/*
 * Encrypts and decrypts strings with SM4 under a key injected from Spring configuration, and
 * reports a fixed prefix as its codec identifier.
 */
package com.mirario.goa.user.codec.safetydata;

import com.mirario.goa.user.codec.nwpu.SM4Util;

import org.springframework.beans.factory.annotation.Value;

public class SafetyDataCodecNWPU implements ISafetyDataCodec {
	public static final String PREFIX_NWPU_SM4 = "NWPU_SM4";

	@Value("${codec.safety.data.codec.nwpu.key:}")
	private String key;

	@Override
	public String prefix() {
		return PREFIX_NWPU_SM4;
	}

	@Override
	public String encode(String rawString) {
		// Asks SM4Util for an instance keyed by the configured key on every call, instead of
		// keeping one in a field.
		return SM4Util.instance(key).encode(rawString);
	}

	@Override
	public String decode(String encString) {
		return SM4Util.instance(key).decode(encString);
	}

}
