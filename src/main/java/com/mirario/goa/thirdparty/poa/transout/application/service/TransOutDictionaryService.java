/*
 * Serves paged lookups of dictionary types and of dictionary entries, each through its own
 * repository with the caller's query map. The two methods share no state and can be called in any
 * order.
 */
package com.mirario.goa.thirdparty.poa.transout.application.service;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.system.repo.DictionaryRepository;
import com.mirario.goa.system.repo.DictionaryTypeRepository;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TransOutDictionaryService {

    @Autowired
    private DictionaryTypeRepository dictionaryTypeRepository;
    @Autowired
    private DictionaryRepository dictionaryRepository;

    /**
     * @param pageIndex 当前页号
     * @param pageSize 页面展示数
     * @param querys 查询条件
     */
    public PageModel<Map> pageDictionaryType(int pageIndex, int pageSize, Map<String, Object> querys) {

        // The repository takes the query map first and then index and size, so the arguments are
        // reordered here. The int parameters mean a null page value cannot reach this point.
        PageModel<Map> pageModel = dictionaryTypeRepository.getDictionaryTypePage(querys, pageIndex, pageSize);

        return pageModel;
    }

    /**
     * @param pageIndex 当前页号
     * @param pageSize 页面展示数
     * @param querys 查询条件
     */
    public PageModel<Map> pageDictionary(int pageIndex, int pageSize, Map<String, Object> querys) {

        PageModel<Map> pageModel = dictionaryRepository.getDictionaryPage(querys, pageIndex, pageSize);

        return pageModel;
    }

}
