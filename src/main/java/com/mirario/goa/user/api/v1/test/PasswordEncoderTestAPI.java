/*
 * Runs the injected PasswordEncoder over query parameters through two GET endpoints: /encode
 * hashes a raw password and /matches checks a raw password against an encoded one. Each first
 * checks testApiEnabled and, when it is off, returns a response whose result is null without
 * calling the encoder. Otherwise it URL-decodes its inputs, calls the encoder and wraps the
 * outcome as a string in DefaultResultResponseData.
 */
package com.mirario.goa.user.api.v1.test;

import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.common.vo.response.data.impl.DefaultResultResponseData;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/v1/test/passwordEncoder")
public class PasswordEncoderTestAPI {

	/**
	 * Defaults to false when the property is missing, which keeps both endpoints inert until it is
	 * set to true.
	 */
	@Value("${institute.test.api.enabled:false}")
	private boolean testApiEnabled;

	@Autowired
	private PasswordEncoder passwordEncoder;

	@GetMapping(path={"/encode"}, produces = { MediaType.APPLICATION_JSON_VALUE })
	public DefaultApiResponse<DefaultResultResponseData> encode(
		@RequestParam(name = "rawPassword") String rawPassword
	) {
		if (!testApiEnabled) {
			return DefaultApiResponse.build(DefaultResultResponseData.build(null));
		}

		try {
			// This decodes a second time on top of Spring's own parameter decoding, so a '+' turns
			// into a space. A malformed '%' sequence throws IllegalArgumentException, which this
			// catch does not handle.
			rawPassword = URLDecoder.decode(rawPassword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String encodePassword = passwordEncoder.encode(rawPassword);
		return DefaultApiResponse.build(DefaultResultResponseData.build(encodePassword));
	}

	@GetMapping(path={"/matches"}, produces = { MediaType.APPLICATION_JSON_VALUE })
	public DefaultApiResponse<DefaultResultResponseData> matches(
		@RequestParam(name = "rawPassword") String rawPassword,
		@RequestParam(name = "encodedPassword") String encodedPassword
	) {
		if (!testApiEnabled) {
			return DefaultApiResponse.build(DefaultResultResponseData.build(null));
		}

		try {
			rawPassword = URLDecoder.decode(rawPassword, "UTF-8");
			encodedPassword = URLDecoder.decode(encodedPassword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The boolean goes back as the text "true" or "false".
		boolean matched = passwordEncoder.matches(rawPassword, encodedPassword);
		return DefaultApiResponse.build(DefaultResultResponseData.build(String.valueOf(matched)));
	}

}
