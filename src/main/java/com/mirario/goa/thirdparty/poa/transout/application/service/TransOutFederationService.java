/*
 * Pages federation records with their WeChat openids. It turns an optional millisecond timestamp
 * and a federated type from the query map into repository filters.
 */
package com.mirario.goa.thirdparty.poa.transout.application.service;

import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.user.dto.FederationWXOpenidResult;
import com.mirario.goa.user.repo.FederationRepository;

import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class TransOutFederationService {

    @Autowired
    private FederationRepository federationRepository;

    /**
     * @param pageIndex 当前页号
     * @param pageSize 页面展示数
     * @param querys 查询条件(如: timestamp, federatedType)
     */
    public Page<FederationWXOpenidResult> pageFederation(Integer pageIndex, Integer pageSize, Map<String, Object> querys) {

        // PageRequest.of expects a zero-based page index and a size of at least one and throws
        // IllegalArgumentException otherwise; a null pageIndex or pageSize fails on unboxing
        // first.
        PageRequest pageRequest = PageRequest.of(pageIndex, pageSize);

        Date timestampDate = null;
        Long timestamp = MapBeanUtils.getLong(querys, "timestamp");
        // Only positive values become a filter date: 0 or -5 give null, while 1500 gives a Date
        // 1.5 seconds after the epoch.
        if (timestamp != null && timestamp > 0) {
            timestampDate = new Date(timestamp);
        }
        String federatedType = MapBeanUtils.getString(querys, "federatedType");
        Page<FederationWXOpenidResult> page = federationRepository.selectPageListWXOpenid(pageRequest, timestampDate, federatedType);

        return page;
    }

}
