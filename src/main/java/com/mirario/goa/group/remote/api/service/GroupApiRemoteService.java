package com.mirario.goa.group.remote.api.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.utils.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Reads the members of a group whose account source is a data API. The group's apiUrl is put
 * after group.api.server.url (empty by default, so a full apiUrl is used as it is); the page is
 * asked for with the query parameters pageIndex and pageSize, and the answer is a page
 * {totalCount, pageIndex, pageSize, items}. A failed call throws, so the sync that asked rolls
 * back instead of taking an empty answer for an empty group.
 */
@Service
public class GroupApiRemoteService {

	private static final Logger log = LoggerFactory.getLogger(GroupApiRemoteService.class);

	/**
	 * Empty by default, so apiUrl must then be a full URL. The initializer covers instances built
	 * without Spring.
	 */
	@Value("${group.api.server.url:}")
	private String groupApiServerUrl = "";

	/**
	 * One page of the account names of an ordinary group.
	 */
	public PageModel<String> getApiPageModel(String apiUrl, int pageIndex, int pageSize) {
		JSONObject page = getPage(apiUrl, pageIndex, pageSize);
		JSONArray items = page.getJSONArray("items");
		List<String> accountNames = new ArrayList<String>();
		// A page without items gives an empty list but keeps totalCount.
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				accountNames.add(items.getString(i));
			}
		}
		// getIntValue gives 0 when totalCount is missing.
		return new PageModel<String>(page.getIntValue("totalCount"), accountNames, pageIndex, pageSize);
	}

	/**
	 * One page of the members of a post, each {accountName, organizationCode}.
	 */
	public PageModel<Map<String, String>> getPostApiPageModel(String apiUrl, int pageIndex, int pageSize) {
		JSONObject page = getPage(apiUrl, pageIndex, pageSize);
		JSONArray items = page.getJSONArray("items");
		List<Map<String, String>> members = new ArrayList<Map<String, String>>();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				// Each item must be a JSON object. A missing key puts null into the member map.
				JSONObject item = items.getJSONObject(i);
				Map<String, String> member = new HashMap<String, String>();
				member.put("accountName", item.getString("accountName"));
				member.put("organizationCode", item.getString("organizationCode"));
				members.add(member);
			}
		}
		return new PageModel<Map<String, String>>(page.getIntValue("totalCount"), members, pageIndex, pageSize);
	}

	private JSONObject getPage(String apiUrl, int pageIndex, int pageSize) {
		// A null base is treated as empty, which stops the literal "null" being prefixed. No slash
		// is inserted between base and apiUrl.
		String url = (groupApiServerUrl == null ? "" : groupApiServerUrl) + apiUrl;
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("pageIndex", pageIndex);
		parameters.put("pageSize", pageSize);
		Map<String, Object> headers = new HashMap<String, Object>();
		headers.put("Accept", "application/json");
		try {
			HttpResponse httpResponse = HttpUtil.execute(url, "GET", null, null, parameters, headers, null);
			// The body is read before the status check so that failing answers are logged too.
			String response = HttpUtil.parseHttpResponse(httpResponse);
			log.debug(response);
			int status = httpResponse.getStatusLine().getStatusCode();
			// Any status outside 200 to 299 throws, so the sync fails rather than clearing
			// members.
			if (status < 200 || status >= 300) {
				throw new GoaBaseException("用户组数据API " + url + " 返回 " + status);
			}
			JSONObject page = JSONObject.parseObject(response);
			// An empty body parses to null; it is treated as a failure, not as an empty page.
			if (page == null) {
				throw new GoaBaseException("用户组数据API " + url + " 无返回数据");
			}
			return page;
		} catch (IOException e) {
			throw new GoaBaseException("用户组数据API " + url + " 调用失败", e);
		}
	}
}
