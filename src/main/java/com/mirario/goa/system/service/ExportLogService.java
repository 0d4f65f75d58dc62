package com.mirario.goa.system.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.event.ExportLogCreatedEvent;
import com.mirario.goa.system.domain.ExportLog;
import com.mirario.goa.system.repo.ExportLogRepository;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * Export records: export() stores the record (status "0" created) and announces it with
 * ExportLogCreatedEvent; the listener that supports the export type reports progress (status "1")
 * and completion ("2" success, "3" failure, with the result file).
 */
@Service
public class ExportLogService {

	/**
	 * Status values stored on the record. A listener passes them back through process and
	 * complete.
	 */
	public static final String STATUS_CREATED = "0";
	public static final String STATUS_PROCESSING = "1";
	public static final String STATUS_SUCCESS = "2";
	public static final String STATUS_FAILURE = "3";

	@Autowired
	private ExportLogRepository exportLogRepository;

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	public Page<ExportLog> selectPageList(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean,
			Map<String, String> orderBy) {
		return exportLogRepository.selectPageList(loadAll, pageIndex, pageSize, mapBean, orderBy);
	}

	public ExportLog selectById(String id) {
		return exportLogRepository.selectById(id);
	}

	/**
	 * The record is committed before the event goes out, so the listener always finds it.
	 */
	public ExportLog export(String exportType, String exportName, Map<String, Object> exportParams) {
		// Null parameters become an empty map, so the stored JSON is "{}" and the event never
		// carries null.
		Map<String, Object> params = exportParams != null ? exportParams : new HashMap<>();
		ExportLog exportLog = new ExportLog();
		exportLog.setExportType(exportType);
		exportLog.setExportName(exportName);
		exportLog.setExportParams(JSONObject.toJSONString(params));
		exportLog.setExportStatus(STATUS_CREATED);
		exportLog.setProgress(0);
		// The event uses the id the insert returned, so listeners report against this record.
		ExportLog ret = exportLogRepository.insert(exportLog);
		applicationEventPublisher.publishEvent(new ExportLogCreatedEvent(ret.getId(), exportType, exportName, params));
		return ret;
	}

	/**
	 * Progress of an export; an id with no export record (an import reusing the event) is
	 * ignored. Null counts leave the stored ones as they are.
	 */
	public void process(String exportId, String exportStatus, Integer progress, Integer totalCount,
			Integer currentCount, Integer failureCount) {
		// An unknown id is ignored without error.
		ExportLog exportLog = exportLogRepository.selectById(exportId);
		if (exportLog == null) {
			return;
		}
		// Each null argument leaves its stored field unchanged, so a listener can send only what
		// changed.
		if (exportStatus != null) {
			exportLog.setExportStatus(exportStatus);
		}
		if (progress != null) {
			exportLog.setProgress(progress);
		}
		if (totalCount != null) {
			exportLog.setTotalCount(totalCount);
		}
		if (currentCount != null) {
			exportLog.setCurrentCount(currentCount);
		}
		if (failureCount != null) {
			exportLog.setFailureCount(failureCount);
		}
		exportLogRepository.update(exportLog);
	}

	/**
	 * Final status and result file; a successful export ends at progress 100.
	 */
	public void complete(String exportId, String exportStatus, String resultFile) {
		ExportLog exportLog = exportLogRepository.selectById(exportId);
		if (exportLog == null) {
			return;
		}
		exportLog.setExportStatus(exportStatus);
		// Progress is forced to 100 only on success. A failure keeps the last reported progress.
		if (STATUS_SUCCESS.equals(exportStatus)) {
			exportLog.setProgress(100);
		}
		// Unlike process, complete always sets the result file, and null clears it.
		exportLog.setResultFile(resultFile);
		exportLogRepository.update(exportLog);
	}
}
