package com.mirario.goa.system.repo;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.system.domain.Dictionary;

import java.util.List;
import java.util.Map;

/**
 * Dictionary items (TB_B_DICTIONARY), grouped by dictionary type and optionally nested under a
 * parent item. Map rows carry id, code, name, enable, sort, isDataCenter, parentDictionaryId,
 * parentDictionaryName, dictionaryTypeId, dictionaryTypeCode and dictionaryTypeName.
 */
public interface DictionaryRepository extends ISimpleBaseRepository {

	PageModel<Map> getDictionaryPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize);

	List<Map> getDictionaryList(Map<String, Object> querys);

	/**
	 * The dictionary import calls this once per valid row, after setting code, name, type and the
	 * parent if there is one.
	 */
	void createDictionary(Dictionary dictionary);

	void updateDictionary(Dictionary dictionary);

	boolean editEnable(String id, Boolean enable);

	/**
	 * Sets enable on the item and on every item below it.
	 */
	boolean editSubsEnable(String id, Boolean enable);

	void sort(String prevSort, String id);

	void sortTopping(String id);

	void deleteByKey(String id);

	void deleteByKeys(String[] ids);

	/**
	 * Deletes every item below the given one; the item itself stays.
	 */
	void deleteSubs(String id);

	List<Map> findDicnarysByTypeId(String dictionaryTypeId);

	Dictionary findDictionaryByCode(String code);

	/**
	 * The dictionary import looks up parents with this and treats null as no such parent.
	 */
	Dictionary findDictionaryByTypeCode(String dictionaryTypeCode, String code);

	/**
	 * Looks the item up by its id within the dictionary type of the given code.
	 */
	Dictionary findDictionaryByTypeID(String dictionaryTypeCode, String id);

	/**
	 * A null parentId matches top-level items only.
	 */
	Dictionary findByNameAndTypeCodeAndParentId(String name, String dictionaryTypeCode, String parentId);

	/**
	 * Code to item, over every item not deleted.
	 */
	Map<String, Dictionary> getCodeDictionaryMap();

	/**
	 * Code to item, over the items of one dictionary type.
	 */
	Map<String, Dictionary> getCodeDictionaryMap(String dictionaryTypeCode);

	/**
	 * The item and its ancestors, top level first, each as id, code and name.
	 */
	List<Map> ShowAllInfoById(String id);
}
