/*
 * Exposes two GET endpoints that pass a string through SafetyDataCodecUtil's encode or decode and
 * return the result wrapped in DefaultResultResponseData. Both are gated by the same
 * testApiEnabled property as the password encoder endpoints and return a null result when it is
 * off. Input is URL-decoded and then trimmed before the codec sees it.
 */
package com.mirario.goa.user.api.v1.test;

import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.common.vo.response.data.impl.DefaultResultResponseData;
import com.mirario.goa.user.codec.safetydata.SafetyDataCodecUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/v1/test/safetyDataCodec")
public class SafetyDataCodecTestAPI {

	@Value("${institute.test.api.enabled:false}")
	private boolean testApiEnabled;

	@GetMapping(path="/encode", produces = { MediaType.APPLICATION_JSON_VALUE })
	public DefaultApiResponse<DefaultResultResponseData> encode(
		@RequestParam(name = "rawString") String rawString
	) {
		if (!testApiEnabled) {
			return DefaultApiResponse.build(DefaultResultResponseData.build(null));
		}

		try {
			rawString = URLDecoder.decode(rawString, "UTF-8");
			// Trimming runs after decoding, so a '%20' or '+' at either end first becomes a space
			// and is then removed.
			rawString = rawString.trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String encodeData = SafetyDataCodecUtil.instance().encode(rawString, null);
		return DefaultApiResponse.build(DefaultResultResponseData.build(encodeData));
	}

	@GetMapping(path="/decode", produces = { MediaType.APPLICATION_JSON_VALUE })
	public DefaultApiResponse<DefaultResultResponseData> decode(
		@RequestParam(name = "encString") String encString
	) {
		if (!testApiEnabled) {
			return DefaultApiResponse.build(DefaultResultResponseData.build(null));
		}

		try {
			encString = URLDecoder.decode(encString, "UTF-8");
			// The order matches encode: decoding comes first, so whitespace produced by decoding
			// is trimmed as well.
			encString = encString.trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Whatever the codec returns is wrapped unchanged; a null result gives the same shape as
		// the disabled case.
		String decodeData = SafetyDataCodecUtil.instance().decode(encString);
		return DefaultApiResponse.build(DefaultResultResponseData.build(decodeData));
	}

}
