package com.mirario.goa.user.repo;

import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.user.domain.ActivationMode;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

@Deprecated
public interface ActivationModeRepository extends ISimpleBaseRepository {
	public List<Map> getActivationModeList(Map<String, Object> mapBean);

	@Transactional
    public void createActivationMode(ActivationMode activationMode);

	@Transactional
    public void updateActivationMode(ActivationMode activationMode);

	@Transactional
	public boolean editEnable(String id, Boolean enable);

	@Transactional
	public void sortTopping(String id);

	/**
	 * Places the record with id just after the record whose sort value is prevSort; a blank
	 * prevSort moves it to the front, as sortTopping does.
	 */
	@Transactional
	public void sort(String prevSort, String id);
}
