/*
 * Returns one page of identity types by handing the caller's query map, page index and page size
 * to the identity type repository, reordered to its query-first signature.
 */
package com.mirario.goa.thirdparty.poa.transout.application.service;

import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.common.model.PageModel;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransOutIdentityTypeService {

    @Autowired
    private IdentityTypeRepository identityTypeRepository;


    /**
     * @param pageIndex 当前页号
     * @param pageSize  页面展示数
     * @param querys    查询条件
     */
    public PageModel<Map> pageIdentityType(Integer pageIndex, Integer pageSize, Map<String, Object> querys) {
        return identityTypeRepository.getIdentityTypePage(querys, pageIndex, pageSize);
    }
}
