package com.mirario.goa.system.repo;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.system.domain.DictionaryType;

import java.util.List;
import java.util.Map;

/**
 * Dictionary types (TB_B_DICTIONARY_TYPE). Map rows carry id, code, name, enable, multiLevel and
 * sort.
 */
public interface DictionaryTypeRepository extends ISimpleBaseRepository {

	/**
	 * Every type not deleted, in sort order.
	 */
	List<Map> getList();

	/**
	 * The dictionary import reads getList rows through their code and id keys to map type codes to
	 * ids, so renaming those keys breaks its type lookup.
	 */
	PageModel<Map> getDictionaryTypePage(Map<String, Object> querys, Integer pageIndex, Integer pageSize);

	void createDictionaryType(DictionaryType dictionaryType);

	/**
	 * Writes name, code, enable and multiLevel onto the stored type.
	 */
	void updateDictionaryType(DictionaryType dictionaryType);

	boolean editEnable(String id, Boolean enable);

	void sort(String prevSort, String id);

	void sortTopping(String id);

	/**
	 * Physical delete, refused while dictionary items still use the type.
	 */
	void deleteDictionaryType(String id);
}
