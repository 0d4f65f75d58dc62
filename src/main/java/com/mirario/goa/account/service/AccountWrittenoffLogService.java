/*
 * Lists written-off account log records as pages of plain maps, filtered by keyword, time range,
 * identity types, organizations, written-off type and account state. Single-value filters reach
 * the repository as null when empty, and each multi-value filter is passed twice, once as its
 * element count and once as a list, so the query receives both the size and the values.
 */
package com.mirario.goa.account.service;

import com.google.common.collect.Lists;
import com.mirario.goa.account.domain.AccountWrittenoffLog;
import com.mirario.goa.account.repo.AccountWrittenoffLogRepository;
import com.mirario.goa.common.service.ABaseService;
import com.mirario.goa.common.utils.MapBeanUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class AccountWrittenoffLogService extends ABaseService<AccountWrittenoffLog, AccountWrittenoffLogRepository> {
    private static final Logger log = LoggerFactory.getLogger(AccountWrittenoffLogService.class);
    @Autowired
    private AccountWrittenoffLogRepository accountWrittenoffLogRepository;

    @Override
    public AccountWrittenoffLogRepository getRepo() {
        return accountWrittenoffLogRepository;
    }

    /**
     * Rows come back as raw Map objects rather than entities, so field names depend on the
     * repository query.
     */
    public Page<Map> selectPageList(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean) {
        // loadAll overrides the paging, as page 0 with a size of Integer.MAX_VALUE, so one page
        // returns all matches.
        if (loadAll) {
            pageIndex = 0;
            pageSize = Integer.MAX_VALUE;
        }
        if (mapBean == null) {
            mapBean = new HashMap<>();
        }

        // PageRequest.of rejects a negative index or a size below 1 with IllegalArgumentException.
        PageRequest pageRequest = PageRequest.of(pageIndex, pageSize);
        String keyword = MapBeanUtils.getString(mapBean, "keyword");
        String startTime = MapBeanUtils.getString(mapBean, "startTime");
        String endTime = MapBeanUtils.getString(mapBean, "endTime");
        // These two filters are multi-valued and are read as string arrays, which may be null when
        // the key is missing.
        String[] identityTypeCode = MapBeanUtils.getStringValues(mapBean, "identityTypeCode");
        String[] organizationCode = MapBeanUtils.getStringValues(mapBean, "organizationCode");
        String writtenoffType = MapBeanUtils.getString(mapBean, "writtenoffType");
        String accountState = MapBeanUtils.getString(mapBean, "accountState");
        // Each array is sent as a count plus a list; for example identityTypeCode {"A","B"}
        // arrives as 2 and [A, B], while a null array sends null for both arguments.
        Page<Map>  page = accountWrittenoffLogRepository.selectPageList(
                StringUtils.isNotEmpty(keyword) ? keyword : null, StringUtils.isNotEmpty(startTime) ? startTime : null,
                StringUtils.isNotEmpty(endTime) ? endTime : null,identityTypeCode==null?null:identityTypeCode.length,
                identityTypeCode==null?null:Lists.newArrayList(identityTypeCode),
                organizationCode==null?null:organizationCode.length,
                        organizationCode==null?null:Lists.newArrayList(organizationCode),
                StringUtils.isNotEmpty(writtenoffType) ? writtenoffType : null,
                StringUtils.isNotEmpty(accountState) ? accountState : null,
                pageRequest);
        return page;
    }
}
