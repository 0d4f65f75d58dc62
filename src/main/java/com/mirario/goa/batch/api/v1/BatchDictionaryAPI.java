/*
 * Provides dictionary import. A POST endpoint passes an uploaded file to ImportLogService and
 * returns its ImportLog. A GET endpoint builds an import template whose headers are fixed and
 * whose option list is read from DictionaryTypeRepository on each request.
 */
package com.mirario.goa.batch.api.v1;

import com.mirario.goa.common.utils.ExcelModel;
import com.mirario.goa.system.domain.ImportLog;
import com.mirario.goa.system.repo.DictionaryTypeRepository;
import com.mirario.goa.system.service.ImportLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description 字典导入
 */
@RestController
@RequestMapping("/api/v1/base/batchDictionary")
@Api(value = "批量操作 - 字典", tags = {"批量操作 - 字典"})
public class BatchDictionaryAPI {

	// Used by the import endpoint only.
	@Autowired
	private ImportLogService importLogService;

	// Used by the template endpoint to list dictionary types.
	@Autowired
	private DictionaryTypeRepository dictionaryTypeRepository;

    /*****************
     * 导入
     ****************/

	/**
	 * 字典导入
	 * @param file
	 * @return importLog
	 */
	@PostMapping(value = "/asyncImport", consumes = "multipart/form-data", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "字典导入（异步导入）", notes = "字典导入（异步导入）")
	@ApiParam(value = "要上传的文件", name = "file", required = true)
	public ImportLog asyncImport(@RequestParam(value = "file") MultipartFile file) {
		// As with the organization import, only the type, name and file go to the service.
		String importType = "dictionary";
		String importName = "字典导入";
		ImportLog importLog = importLogService.imports(importType, importName, file);
		return importLog;
	}

	/**
	 * 字典导入模板
	 * @param response
	 * @param request
	 */
	@GetMapping(path = "/templateImport", produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ApiOperation(value = "获取字典导入模板", notes = "获取字典导入模板")
	public void templateImport(HttpServletResponse response, HttpServletRequest request) {
		String fileName = "字典导入模板";
		String[] title = new String[]{"字典代码", "字典名称", "字典类型", "父级字典代码", "父级字典名称"};
		// Fetched on every template request, so the option list follows the current rows in the
		// repository.
		List<Map> dictionaryTypeList = dictionaryTypeRepository.getList();
		// One slot per type row. With zero rows the array is empty, and the template still
		// receives a list holding that one empty array.
		String[] dictionaryType = new String[dictionaryTypeList.size()];
		for (int i = 0; i < dictionaryTypeList.size(); i++) {
			// Each entry reads as code, slash, name, so code A with name Alpha gives A/Alpha. A
			// missing key is concatenated as the text null.
			dictionaryType[i] = dictionaryTypeList.get(i).get("code") + "/" + dictionaryTypeList.get(i).get("name");
		}
		List<String[]> list = new ArrayList<>();
		// The list holds exactly one array, matching the single index in cols.
		list.add(dictionaryType);
		// Counted from zero, title[2] is 字典类型, the column that the code/name entries describe.
		Integer[] cols = new Integer[]{2};
		ExcelModel.getExcelModel(response, request, fileName, title, list, cols);
	}
}
