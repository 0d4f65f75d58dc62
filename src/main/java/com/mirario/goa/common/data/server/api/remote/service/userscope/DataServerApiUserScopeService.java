package com.mirario.goa.common.data.server.api.remote.service.userscope;

import com.alibaba.fastjson.JSONObject;

import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Reads the accounts of a user scope from the data server API whose URL the scope stores.
 */
@Service
public class DataServerApiUserScopeService {

	private static final Logger log = LoggerFactory.getLogger(DataServerApiUserScopeService.class);

	/**
	 * Built with new, so it uses default settings rather than any RestTemplate bean of the
	 * application.
	 */
	private final RestTemplate restTemplate = new RestTemplate();

	/**
	 * GETs the data API URL with the query map as request parameters (arrays and collections as
	 * repeated parameters) and returns the JSON answer as a map.
	 */
	public Map<String, Object> getAccounts(String dataApiUrl, Map<String, Object> querys) {
		// Throws IllegalArgumentException unless the URL starts with http or https.
		UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(dataApiUrl);
		if (querys != null) {
			for (Map.Entry<String, Object> entry : querys.entrySet()) {
				Object value = entry.getValue();
				if (value instanceof Object[]) {
					builder.queryParam(entry.getKey(), (Object[]) value);
				} else if (value instanceof Collection) {
					builder.queryParam(entry.getKey(), ((Collection<?>) value).toArray());
				} else if (value != null) {
					builder.queryParam(entry.getKey(), value);
				}
			}
		}
		// Encoded once here and passed as a URI, so RestTemplate does not encode it again; a space
		// becomes %20.
		String url = builder.build().encode().toUriString();
		log.debug("DataServerApiUserScopeService.getAccounts {}", url);
		String body = restTemplate.getForObject(java.net.URI.create(url), String.class);
		// An empty body gives null. A JSON array answer cannot be returned as a map and throws.
		return JSONObject.parseObject(body);
	}
}
