package com.mirario.goa.system.service;

import com.mirario.goa.common.event.ImportLogCreatedEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.UUIDUtils;
import com.mirario.goa.system.domain.ImportLog;
import com.mirario.goa.system.repo.ImportLogRepository;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Import records: imports() stores the uploaded file under tmp.dir,
 * stores the record (status "0" created) and announces it with ImportLogCreatedEvent, whose
 * params are the file path ("extra,path" when the import names a target such as a group). The
 * listener of the import type reports progress (status "1", with the error file once a row has
 * failed) and completion ("2" done, "3" failed).
 */
@Service
public class ImportLogService {

	/**
	 * Status values stored on the record. They have the same codes as the export statuses.
	 */
	public static final String STATUS_CREATED = "0";
	public static final String STATUS_PROCESSING = "1";
	public static final String STATUS_SUCCESS = "2";
	public static final String STATUS_FAILURE = "3";

	@Autowired
	private ImportLogRepository importLogRepository;

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	@Value("${tmp.dir:/tmp}")
	private String tmpDir;

	public Page<ImportLog> selectPageList(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean,
			Map<String, String> orderBy) {
		return importLogRepository.selectPageList(loadAll, pageIndex, pageSize, mapBean, orderBy);
	}

	public ImportLog selectById(String id) {
		return importLogRepository.selectById(id);
	}

	public ImportLog imports(String importType, String importName, MultipartFile file) {
		return imports(importType, importName, null, file);
	}

	/**
	 * extra (for example the group, post or label category the rows go to) is put in front of the
	 * file path, comma separated; null leaves the path alone.
	 */
	public ImportLog imports(String importType, String importName, String extra, MultipartFile file) {
		// An empty upload is rejected before anything is written to disk.
		if (file == null || file.isEmpty()) {
			throw new GoaValidateException("import.excel.is.empty");
		}
		String path = storeUpload(file);
		ImportLog importLog = new ImportLog();
		importLog.setImportType(importType);
		importLog.setImportName(importName);
		// For example, extra "g1" and path "/tmp/u/a.xls" give "g1,/tmp/u/a.xls". The event gets
		// this same combined string.
		importLog.setImportParams(extra == null ? path : extra + "," + path);
		importLog.setImportStatus(STATUS_CREATED);
		importLog.setProgress(0);
		ImportLog ret = importLogRepository.insert(importLog);
		applicationEventPublisher.publishEvent(new ImportLogCreatedEvent(ret.getId(), importType, importName, ret.getImportParams()));
		return ret;
	}

	private String storeUpload(MultipartFile file) {
		// Only the last name segment of the client file name is kept. A blank name becomes
		// "import.xls".
		String name = StringUtils.defaultIfBlank(new File(StringUtils.defaultString(file.getOriginalFilename())).getName(), "import.xls");
		// Every upload gets its own UUID directory under tmpDir, so uploads with the same file
		// name do not overwrite each other.
		Path target = Paths.get(tmpDir, UUIDUtils.create(), name).toAbsolutePath();
		try {
			Files.createDirectories(target.getParent());
			file.transferTo(target.toFile());
		} catch (IOException e) {
			// An IO failure surfaces as GoaValidateException, and no record is created.
			throw new GoaValidateException("导入文件保存失败:" + e.getMessage());
		}
		return target.toString();
	}

	/**
	 * Progress of an import. Null counts leave the stored ones as they are; an empty result file
	 * means no row has failed yet.
	 */
	public void process(String importId, String importStatus, Integer progress, Integer totalCount,
			Integer currentCount, Integer failureCount, String resultFile) {
		ImportLog importLog = importLogRepository.selectById(importId);
		if (importLog == null) {
			return;
		}
		if (importStatus != null) {
			importLog.setImportStatus(importStatus);
		}
		if (progress != null) {
			importLog.setProgress(progress);
		}
		if (totalCount != null) {
			importLog.setTotalCount(totalCount);
		}
		if (currentCount != null) {
			importLog.setCurrentCount(currentCount);
		}
		if (failureCount != null) {
			importLog.setFailureCount(failureCount);
		}
		// A blank result file never overwrites one already stored.
		if (StringUtils.isNotBlank(resultFile)) {
			importLog.setResultFile(resultFile);
		}
		importLogRepository.update(importLog);
	}

	/**
	 * Final status; the error file came with the progress.
	 */
	public void complete(String importId, String importStatus) {
		ImportLog importLog = importLogRepository.selectById(importId);
		if (importLog == null) {
			return;
		}
		importLog.setImportStatus(importStatus);
		// Only success forces progress to 100. A failure keeps the last reported progress.
		if (STATUS_SUCCESS.equals(importStatus)) {
			importLog.setProgress(100);
		}
		importLogRepository.update(importLog);
	}
}
