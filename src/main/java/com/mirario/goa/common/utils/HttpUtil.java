package com.mirario.goa.common.utils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * HTTP client helper over Apache HttpClient.
 */
public class HttpUtil {

	/**
	 * Shared by every call without credentials and never closed. createSystem takes proxy and TLS
	 * settings from system properties.
	 */
	private static final CloseableHttpClient PLAIN_CLIENT = HttpClients.createSystem();

	/**
	 * Sends one request. parameters go into the query string, headers are set as given, and a
	 * non-null entity is sent as the UTF-8 body. When username is given the request carries
	 * basic authentication. The response body is buffered, so the connection is free once this
	 * returns.
	 */
	public static HttpResponse execute(String url, String method, String username, String password,
			Map<String, Object> parameters, Map<String, Object> headers, String entity) throws IOException {
		URIBuilder uriBuilder;
		try {
			// A malformed url is reported as IOException, so callers handle a single exception
			// type.
			uriBuilder = new URIBuilder(url);
		} catch (URISyntaxException e) {
			throw new IOException("url格式错误: " + url, e);
		}
		if (parameters != null) {
			for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
				// Parameters and headers with null values are left out, not sent as "null".
				if (parameter.getValue() != null) {
					uriBuilder.addParameter(parameter.getKey(), String.valueOf(parameter.getValue()));
				}
			}
		}
		RequestBuilder requestBuilder;
		try {
			// Upper-cased, so "get" works. A null method throws NullPointerException.
			requestBuilder = RequestBuilder.create(method.toUpperCase()).setUri(uriBuilder.build());
		} catch (URISyntaxException e) {
			throw new IOException("url格式错误: " + url, e);
		}
		if (headers != null) {
			for (Map.Entry<String, Object> header : headers.entrySet()) {
				if (header.getValue() != null) {
					requestBuilder.addHeader(header.getKey(), String.valueOf(header.getValue()));
				}
			}
		}
		if (entity != null) {
			requestBuilder.setEntity(new StringEntity(entity, StandardCharsets.UTF_8));
		}
		HttpUriRequest request = requestBuilder.build();

		if (username == null) {
			return send(PLAIN_CLIENT, request);
		}
		CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
		credentialsProvider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(username, password));
		// A client is built per call because the credentials belong to it. It is closed on return,
		// which is why send buffers the body first.
		try (CloseableHttpClient client = HttpClientBuilder.create().useSystemProperties()
				.setDefaultCredentialsProvider(credentialsProvider).build()) {
			return send(client, request);
		}
	}

	/**
	 * The response body as text, in the charset the response names (UTF-8 when none); null when
	 * there is no body.
	 */
	public static String parseHttpResponse(HttpResponse httpResponse) throws IOException {
		HttpEntity entity = httpResponse.getEntity();
		if (entity == null) {
			return null;
		}
		return EntityUtils.toString(entity, StandardCharsets.UTF_8);
	}

	private static HttpResponse send(CloseableHttpClient client, HttpUriRequest request) throws IOException {
		// The response is closed when this returns. Swapping in a buffered copy of the entity
		// first keeps the body readable afterwards.
		try (CloseableHttpResponse response = client.execute(request)) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				response.setEntity(new BufferedHttpEntity(entity));
			}
			return response;
		}
	}
}
