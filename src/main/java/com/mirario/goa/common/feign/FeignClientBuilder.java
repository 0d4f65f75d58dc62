/*
 * Builder's setters write straight into one FeignClientBuilder instance, which build returns.
 * apacheHttpClient reads those fields on each call and, when enabled, builds a fresh SSLContext
 * through load and toChars. Any setup failure is wrapped in IllegalStateException, so a bad path
 * or password shows up when the client is created rather than at the first request.
 */
package com.mirario.goa.common.feign;

import feign.Client;
import feign.httpclient.ApacheHttpClient;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.impl.client.HttpClients;
import org.springframework.util.ResourceUtils;

/**
 * Builds the HTTP client of a Feign client. With client auth enabled, the connection presents the
 * key store's certificate and trusts the trust store's; store paths may be file paths, URLs or
 * "classpath:" locations. Disabled, the JVM's default TLS settings apply.
 */
public class FeignClientBuilder {

	/**
	 * Defaults to false, so a builder that never calls enabled(true) yields the plain client and
	 * ignores every store setting.
	 */
	private boolean enabled;
	private String keyPassword;
	private String keyStore;
	private String keyStorePassword;
	private String trustStore;
	private String trustStorePassword;

	public static Builder builder() {
		return new Builder();
	}

	public Client apacheHttpClient() {
		if (!enabled) {
			return new ApacheHttpClient();
		}
		return new ApacheHttpClient(HttpClients.custom().setSSLContext(sslContext()).build());
	}

	private SSLContext sslContext() {
		try {
			KeyManagerFactory keyManagerFactory = null;
			if (StringUtils.isNotBlank(keyStore)) {
				// The key entries are unlocked with keyPassword when it is non-empty and with the
				// store password otherwise, e.g. keyPassword null and keyStorePassword "s" give
				// "s".
				char[] password = StringUtils.isNotEmpty(keyPassword) ? keyPassword.toCharArray() : toChars(keyStorePassword);
				keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				// The store itself is always opened with keyStorePassword; only recovering the
				// keys can use keyPassword.
				keyManagerFactory.init(load(keyStore, keyStorePassword), password);
			}
			TrustManagerFactory trustManagerFactory = null;
			if (StringUtils.isNotBlank(trustStore)) {
				trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				trustManagerFactory.init(load(trustStore, trustStorePassword));
			}
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// A null array lets the security provider pick its default managers for that role.
			sslContext.init(keyManagerFactory == null ? null : keyManagerFactory.getKeyManagers(),
					trustManagerFactory == null ? null : trustManagerFactory.getTrustManagers(), null);
			return sslContext;
		} catch (Exception e) {
			// Checked and runtime failures alike are rethrown unchecked, with the cause kept.
			throw new IllegalStateException("feign client ssl setup failed: " + e.getMessage(), e);
		}
	}

	private static KeyStore load(String location, String password) throws Exception {
		KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
		// try-with-resources closes the stream even when loading fails.
		try (InputStream in = ResourceUtils.getURL(location).openStream()) {
			store.load(in, toChars(password));
		}
		return store;
	}

	private static char[] toChars(String password) {
		// A null password is passed as an empty array instead of failing.
		return password == null ? new char[0] : password.toCharArray();
	}

	public static class Builder {

		/**
		 * Created once per Builder, and build returns this same object, so setters called after
		 * build still change it.
		 */
		private final FeignClientBuilder target = new FeignClientBuilder();

		public Builder enabled(boolean enabled) {
			target.enabled = enabled;
			return this;
		}

		public Builder keyPassword(String keyPassword) {
			target.keyPassword = keyPassword;
			return this;
		}

		public Builder keyStore(String keyStore) {
			target.keyStore = keyStore;
			return this;
		}

		public Builder keyStorePassword(String keyStorePassword) {
			target.keyStorePassword = keyStorePassword;
			return this;
		}

		public Builder trustStore(String trustStore) {
			target.trustStore = trustStore;
			return this;
		}

		public Builder trustStorePassword(String trustStorePassword) {
			target.trustStorePassword = trustStorePassword;
			return this;
		}

		public FeignClientBuilder build() {
			return target;
		}
	}
}
