package com.mirario.goa.system.repo;

import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.repository.ISimpleBaseRepository;

import java.util.Map;

/**
 * Operation log entries (TB_B_SYS_LOG). Map rows carry id, accountName, level, content, remark,
 * machineType, os, browser, ip and operateTime, newest first.
 */
public interface SysLogRepository extends ISimpleBaseRepository {

	/**
	 * Filters: accountName, level, machineType, os, browser, ip (exact), startTime/endTime
	 * (yyyy-MM-dd, inclusive days), contentKeyword (like on content), keyword (like on every text
	 * column).
	 */
	PageModel<Map> getSysLogPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize);
}
