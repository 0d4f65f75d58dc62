/*
 * Chooses among the ISafetyDataCodec beans by their prefix tag and marks each encoded value with
 * that tag, as "{tag}payload". afterPropertiesSet fills the tag map from the injected list, so it
 * must run before encode or decode; with duplicate tags the later bean in the list wins. encode
 * always uses the configured default tag, while decode reads the tag from the value itself and
 * falls back to the "default" codec for untagged text.
 */
package com.mirario.goa.user.codec.safetydata;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class SafetyDataCodecImpl implements InitializingBean {
	private static final Logger log = LoggerFactory.getLogger(SafetyDataCodecImpl.class);

	private static final String PREFIX = "{";
	private static final String SUFFIX = "}";

	/**
	 * Tag of the codec that encode uses; if no bean has this tag, encode returns its input
	 * unchanged.
	 */
	@Value("${codec.safety.data.codec.default.impl:default}")
	private String defaultImpl;
	
	@Autowired
	private List<ISafetyDataCodec> safetyDataCodecList;
	
	private Map<String, ISafetyDataCodec> safetyDataCodecMap = new LinkedHashMap<>();

	@Override
	public void afterPropertiesSet() throws Exception {
		if (safetyDataCodecList != null) {
			for (ISafetyDataCodec safetyDataCodec : safetyDataCodecList) {
				safetyDataCodecMap.put(safetyDataCodec.prefix(), safetyDataCodec);
			}
		}
	}

	public String encode(String rawString) {
		if (StringUtils.isBlank(rawString)) {
			return rawString;
		}
		// Text that already starts with a non-blank "{tag}" is returned as is, so it is never
		// wrapped twice; raw text that happens to start that way is also left alone.
		if (StringUtils.isNotBlank(extractId(rawString))) {
			return rawString;
		}
		String prefix = defaultImpl;

		ISafetyDataCodec safetyDataCodec = safetyDataCodecMap.get(prefix);

		if (safetyDataCodec == null) {
			return rawString;
		}

		String encString = safetyDataCodec.encode(rawString);

		log.debug("encode, prefix is {}, rawString is {}, encString is {}", prefix, rawString, encString);

		// E.g. the tag "AES" gives "{AES}" followed by the codec's output.
		return PREFIX + safetyDataCodec.prefix() + SUFFIX + encString;
	}

	public String decode(String encString) {
		if (StringUtils.isBlank(encString)) {
			return encString;
		}
		String prefix = extractId(encString);
		log.debug("decode, prefix is {}, encString is {}", prefix, encString);
		if (StringUtils.isBlank(prefix)) {
			prefix = SafetyDataCodecDefault.PREFIX_DEFAULT;
		} else if (safetyDataCodecMap.containsKey(prefix)) {
			encString = encString.substring(prefix.length() + PREFIX.length() + SUFFIX.length());
		}

		ISafetyDataCodec safetyDataCodec = safetyDataCodecMap.get(prefix);

		if (safetyDataCodec == null) {
			return encString;
		}

		String rawString = safetyDataCodec.decode(encString);

		log.debug("decode, prefix is {}, encString is {}, rawString is {}", prefix, encString, rawString);

		// A null result from the codec falls back to the stripped input.
		if (rawString == null) {
			return encString;
		}

		return rawString;
	}

	private String extractId(String prefixEncString) {
		if (prefixEncString == null) {
			return null;
		}

		// Only a "{" at index 0 counts; "{AES}x" yields "AES", while "{}x" yields an empty tag,
		// which both callers treat as none.
		int start = prefixEncString.indexOf(PREFIX);
		if (start != 0) {
			return null;
		}

		int end = prefixEncString.indexOf(SUFFIX, start);
		if (end < 0) {
			return null;
		}
		return prefixEncString.substring(start + 1, end);
	}
}
