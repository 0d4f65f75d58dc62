/*
 * Gives static-style access to tag-based encoding and to MD5 hashing through a singleton
 * registered in afterPropertiesSet. Encoding stays off until a background thread, polling the
 * config every five minutes, reads the hash-enabled setting as true. Polling then stops, so a
 * later change back to false is not picked up. Once encoding is on, encode passes only the listed
 * field names to SafetyDataCodecImpl, while decode always delegates, so values written earlier can
 * still be read.
 */
package com.mirario.goa.user.codec.safetydata;

import com.mirario.goa.system.domain.Config;
import com.mirario.goa.system.repo.ConfigRepository;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class SafetyDataCodecUtil implements InitializingBean {
	private static final Logger log = LoggerFactory.getLogger(SafetyDataCodecUtil.class);

	private static SafetyDataCodecUtil instance;

	/**
	 * Returns null until this bean has been initialised.
	 */
	public static SafetyDataCodecUtil instance() {
		return SafetyDataCodecUtil.instance;
	}

	/**
	 * Comma-separated names of fields to encode; blank means every field.
	 */
	@Value("${codec.safety.data.codec.field.names:}")
	private String fieldNames;

	@Autowired
	private ConfigRepository configRepository;

	@Autowired
	private SafetyDataCodecImpl safetyDataCodecImpl;

	@Override
	public void afterPropertiesSet() throws Exception {
		SafetyDataCodecUtil.instance = this;

		loadConfig();
	}

	private void loadConfig() {
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		// Poll the config until hashing gets enabled
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				while (true) {
					log.info("SafetyDataCodecUtil.loadConfig(), codec.safety.data.hash.enabled");

					// A missing row leaves the flag unchanged and polling continues.
					Config config = configRepository.selectByCategoryKey("codec-safety-data-setting",
							"codec.safety.data.hash.enabled");
					if (config != null) {
						Boolean b = Boolean.valueOf(config.getConfigValue());
						if (b != null) {
							instance.setSafetyDataCodecHashEnabled(b);
						}
					}

					// Checked on the shared instance, which afterPropertiesSet sets to this bean
					// before loadConfig starts the thread.
					if (instance.isSafetyDataCodecHashEnabled()) {
						log.warn("SafetyDataCodecUtil.loadConfig(), codec.safety.data.hash.enabled is true. break");
						break;
					}

					try {
						// Five minutes between polls.
						Thread.sleep(5 * 60 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private boolean safetyDataCodecHashEnabled = false;

	public boolean isSafetyDataCodecHashEnabled() {
		return this.safetyDataCodecHashEnabled;
	}

	public void setSafetyDataCodecHashEnabled(boolean safetyDataCodecHashEnabled) {
		this.safetyDataCodecHashEnabled = safetyDataCodecHashEnabled;
	}

	public String encode(String rawString, String fieldName) {
		if (!isSafetyDataCodecHashEnabled()) {
			return rawString;
		}

		// The filter applies only when both a list and a field name are given; otherwise every
		// value is encoded.
		if (StringUtils.isNotBlank(fieldNames) && fieldName != null) {
			// Padding with commas matches whole names: with "phone,email", the name "email" finds
			// ",email," and is encoded, but "mail" is not found.
			if (("," + fieldNames + ",").indexOf("," + fieldName + ",") < 0) {
				return rawString;
			}
		}

		return safetyDataCodecImpl.encode(rawString);
	}

	public String decode(String encString) {
		return safetyDataCodecImpl.decode(encString);
	}

	public String hash(String rawData) {
		if (StringUtils.isBlank(rawData)) {
			return rawData;
		}

		MessageDigest md5;

		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Returns null if the platform has no MD5 provider.
			return null;
		}
		char[] charArray = rawData.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte) charArray[i];
		byte[] byteMD5 = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int j = 0; j < byteMD5.length; j++) {
			int val = (byteMD5[j]) & 0xff;
			// Pad to two hex digits so the result is always 32 lowercase characters; e.g. byte 10
			// gives "0a".
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
}
