/*
 * Returns one page of organizations as maps by passing the query map, page index and page size to
 * the organization repository, which takes the query map first.
 */
package com.mirario.goa.thirdparty.poa.transout.application.service;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.organization.repo.OrganizationRepository;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransOutOrganizationService {

    @Autowired
    private OrganizationRepository organizationRepository;

    /**
     * @param pageIndex 当前页号
     * @param pageSize 页面展示数
     * @param querys 查询条件
     */
    public PageModel<Map> pageOrganization(Integer pageIndex, Integer pageSize, Map<String, Object> querys) {

        PageModel<Map> pageModel = organizationRepository.getOrganizationPage(querys, pageIndex, pageSize);

        return pageModel;
    }
}
