/*
 * Builds a native SQL page query over the system log table and skips rows flagged deleted. Each
 * non-blank entry in the query map adds one bound condition: an exact match, an operate-time
 * bound, a content substring, or a keyword searched across eight columns. Parameters are added in
 * the same order as their placeholders. The inherited getScrollSqlData fetches the page, newest
 * first.
 */
package com.mirario.goa.system.repo.mysql;

import com.mirario.goa.common.abstracts.GeneralAbstractRepository;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.system.repo.SysLogRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class SysLogMysqlRepository extends GeneralAbstractRepository implements SysLogRepository {

	/**
	 * Each pair maps a query-map key to the column it must equal; only these fixed column names
	 * are concatenated into the SQL, while the values are bound.
	 */
	private static final String[][] EXACT_FILTERS = {
			{"accountName", "t.ACCOUNT_NAME"}, {"level", "t.LEVEL_"}, {"machineType", "t.MACHINE_TYPE"},
			{"os", "t.OS"}, {"browser", "t.BROWSER"}, {"ip", "t.IP"}};

	@Override
	public PageModel<Map> getSysLogPage(Map<String, Object> querys, Integer pageIndex, Integer pageSize) {
		List<Object> params = new ArrayList<>();
		String sql = " select t.ID as id, t.ACCOUNT_NAME as accountName, t.LEVEL_ as level, t.CONTENT as content,"
				+ " t.REMARK as remark, t.MACHINE_TYPE as machineType, t.OS as os, t.BROWSER as browser, t.IP as ip,"
				+ " date_format(t.OPERATE_TIME, '%Y-%m-%d %H:%i:%S') as operateTime"
				+ " from TB_B_SYS_LOG t where t.DELETED = 0 ";
		if (querys != null) {
			for (String[] filter : EXACT_FILTERS) {
				// A missing key gives null, which becomes an empty string here and so fails the
				// blank check below.
				String value = ObjectUtils.toString(querys.get(filter[0]));
				if (StringUtils.isNotBlank(value)) {
					sql += " and " + filter[1] + " = ? ";
					params.add(value.trim());
				}
			}
			String startTime = ObjectUtils.toString(querys.get("startTime"));
			if (StringUtils.isNotBlank(startTime)) {
				sql += " and t.OPERATE_TIME >= ? ";
				// A value of ten characters or fewer is taken as a bare day and widened to its
				// first second, so rows from that whole day are included.
				params.add(startTime.trim().length() <= 10 ? startTime.trim() + " 00:00:00" : startTime.trim());
			}
			String endTime = ObjectUtils.toString(querys.get("endTime"));
			if (StringUtils.isNotBlank(endTime)) {
				sql += " and t.OPERATE_TIME <= ? ";
				// Likewise a bare end day is widened to its last second, 23:59:59.
				params.add(endTime.trim().length() <= 10 ? endTime.trim() + " 23:59:59" : endTime.trim());
			}
			String contentKeyword = ObjectUtils.toString(querys.get("contentKeyword"));
			if (StringUtils.isNotBlank(contentKeyword)) {
				sql += " and t.CONTENT like ? ";
				params.add("%" + contentKeyword.trim() + "%");
			}
			String keyword = ObjectUtils.toString(querys.get("keyword"));
			if (StringUtils.isNotBlank(keyword)) {
				sql += " and (t.ACCOUNT_NAME like ? or t.LEVEL_ like ? or t.CONTENT like ? or t.REMARK like ?"
						+ " or t.MACHINE_TYPE like ? or t.OS like ? or t.BROWSER like ? or t.IP like ?) ";
				// The condition above holds eight placeholders, so the same pattern is added eight
				// times to keep the parameters aligned.
				for (int i = 0; i < 8; i++) {
					params.add("%" + keyword.trim() + "%");
				}
			}
		}
		sql += " order by t.OPERATE_TIME desc ";
		return getScrollSqlData(Map.class, pageIndex, pageSize, sql, params.toArray());
	}
}
