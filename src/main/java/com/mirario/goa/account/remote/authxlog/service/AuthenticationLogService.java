/*
 * Queries the authx-log server for authentication log records through the Feign client and reduces
 * the reply to a list of distinct account names. toParams flattens a PageApiRequest into bracketed
 * query keys, and getList sends them. getList then walks the reply's data items, returning an
 * empty list early whenever the reply, its data object or its items are absent.
 */
package com.mirario.goa.account.remote.authxlog.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.remote.authxlog.feign.AuthenticationLogRemoteFeignClient;
import com.mirario.goa.account.remote.authxlog.vo.response.data.AuthenticationLogQueryResponseData;
import com.mirario.goa.common.utils.DateUtils;
import com.mirario.goa.common.vo.request.PageApiRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthenticationLogService {

    private static final Logger log = LoggerFactory.getLogger(AuthenticationLogService.class);

    @Autowired
    private AuthenticationLogRemoteFeignClient authenticationLogRemoteFeignClient;

    /**
     * Queries the authentication log with the request's filters (accountName, entryPoint,
     * startTime, endTime ...) and returns the account names of the matching records, each name
     * once, in the order the server listed them. An empty reply gives an empty list.
     */
    public List<String> getList(PageApiRequest request) {
        JSONObject response = authenticationLogRemoteFeignClient.selectPageList(toParams(request));
        List<String> accountNames = new ArrayList<>();
        if (response == null) {
            return accountNames;
        }
        log.debug(response.toJSONString());
        // A reply without a data key, such as the empty JSONObject the fallback returns on
        // failure, exits here with an empty list.
        JSONObject dataJson = response.getJSONObject("data");
        if (dataJson == null) {
            return accountNames;
        }
        // fastjson maps the data object onto the page bean; only its items are used afterwards,
        // and the paging counts are ignored.
        AuthenticationLogQueryResponseData data = dataJson.toJavaObject(AuthenticationLogQueryResponseData.class);
        if (data.getItems() == null) {
            return accountNames;
        }
        // A LinkedHashSet drops repeated names while keeping first-seen order; items for a, b, a
        // give [a, b].
        Set<String> names = new LinkedHashSet<>();
        for (Map<String, Object> item : data.getItems()) {
            Object accountName = item.get("accountName");
            // Items without an accountName key, or with a null value, are skipped rather than
            // adding the text null.
            if (accountName != null) {
                names.add(accountName.toString());
            }
        }
        accountNames.addAll(names);
        return accountNames;
    }

    /**
     * Flattens the request into query parameters; a Date filter value is sent as
     * "yyyy-MM-dd HH:mm:ss".
     */
    private Map<String, Object> toParams(PageApiRequest request) {
        Map<String, Object> params = new HashMap<>();
        // Paging fields are always sent, even when mapBean and orderBy are null.
        params.put("loadAll", request.isLoadAll());
        params.put("pageIndex", request.getPageIndex());
        params.put("pageSize", request.getPageSize());
        if (request.getMapBean() != null) {
            for (Map.Entry<String, Object> entry : request.getMapBean().entrySet()) {
                Object value = entry.getValue();
                // Date values are formatted because the query string carries text; values of any
                // other type are passed through unchanged.
                if (value instanceof Date) {
                    value = DateUtils.formatDate((Date) value, "yyyy-MM-dd HH:mm:ss");
                }
                // Null filter values are dropped: entryPoint=null sends nothing, while
                // accountName=bob becomes mapBean[accountName]=bob.
                if (value != null) {
                    params.put("mapBean[" + entry.getKey() + "]", value);
                }
            }
        }
        if (request.getOrderBy() != null) {
            for (Map.Entry<String, String> entry : request.getOrderBy().entrySet()) {
                // Order directions are copied as given, with no check against ASC or DESC.
                params.put("orderBy[" + entry.getKey() + "]", entry.getValue());
            }
        }
        return params;
    }
}
