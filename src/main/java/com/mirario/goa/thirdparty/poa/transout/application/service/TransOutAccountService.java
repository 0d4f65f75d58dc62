/*
 * Exposes account records to the transfer-out side as maps. It either returns one page at a time
 * or all matches as a list, passing the caller's query map to the account repository's transfer
 * query.
 */
package com.mirario.goa.thirdparty.poa.transout.application.service;

import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.model.PageModel;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransOutAccountService {

    @Autowired
    private AccountRepository accountRepository;

    /**
     * @param pageIndex 当前页号
     * @param pageSize 页面展示数
     * @param querys 查询条件
     */
    public PageModel<Map> pageAccount(Integer pageIndex, Integer pageSize, Map<String, Object> querys) {

        PageModel<Map> pageModel = accountRepository.getAccountPage4Trans(querys, pageIndex, pageSize);

        return pageModel;
    }

    public List<Map> listAccount(Map<String, Object> querys) {
		// Asks for page 0 with Integer.MAX_VALUE as the size so one call covers every matching
		// row, then returns only the items and drops any paging totals.
		PageModel<Map> pageModel = accountRepository.getAccountPage4Trans(querys, 0, Integer.MAX_VALUE);
		return pageModel.getItems();
	}

}
