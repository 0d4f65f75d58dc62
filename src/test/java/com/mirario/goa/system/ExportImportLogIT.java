/*
 * Runs one export job and one import job, waits on each record until it ends, then downloads the
 * file the job wrote. The export is started over HTTP and the import through the service bean with
 * an .xls built in a temp file; both records are then polled over HTTP by waitFor, and each file
 * is fetched by download and checked by isXls.
 */
package com.mirario.goa.system;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.goa.GoaServerTestBase;
import com.mirario.goa.system.service.ImportLogService;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import jxl.format.Colour;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockMultipartFile;
import org.testng.annotations.Test;

/**
 * Export and import records: a record is loaded while its job runs, and the file the job
 * produced is downloaded once it is done.
 */
public class ExportImportLogIT extends GoaServerTestBase {

    @Test
    public void anExportIsLoadedAndItsFileDownloaded() throws Exception {
        // An id that matches no user still gives a finished export and a downloadable file.
        Map<String, Object> params = new HashMap<>();
        params.put("titleNames", "name");
        params.put("idStr", "it-no-such-user");
        Map<String, Object> request = new HashMap<>();
        request.put("exportType", "userByIds");
        request.put("exportName", "itexport");
        request.put("exportParams", params);
        ResponseEntity<String> created = rest.postForEntity("/api/v1/base/exportLogs", request, String.class);
        assertEquals(created.getStatusCode(), HttpStatus.CREATED);
        String id = JSON.parseObject(created.getBody()).getJSONObject("data").getString("id");

        JSONObject log = waitFor("/api/v1/base/exportLogs/" + id, "exportStatus");
        // A finished export reports status 2 with progress 100.
        assertEquals(log.getString("exportStatus"), "2");
        assertEquals(log.getIntValue("progress"), 100);

        ResponseEntity<byte[]> file = download("/api/v1/base/exportLogs/" + id + "/download");
        // The attachment name is the exportName with .xls appended.
        assertEquals(file.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION), "attachment; filename=itexport.xls");
        assertTrue(isXls(file.getBody()));
    }

    @Test
    public void anImportIsLoadedAndItsErrorFileDownloaded() throws Exception {
        File upload = File.createTempFile("it-org", ".xls");
        // One title row with two columns and one data row with a code and an empty name; the test
        // expects that row to be counted as one failure.
        ExcelFormat excel = new ExcelFormat(upload, "s");
        excel.addTitle(new String[]{"组织机构代码", "组织机构名称"}, Colour.BLACK);
        excel.addContent(new Object[]{"itcode", ""});
        excel.export();
        // Imported through the service bean; the returned log id is then polled over HTTP like the
        // export's.
        String id = applicationContext.getBean(ImportLogService.class).imports("organization", "itimport",
                new MockMultipartFile("file", "org.xls", null, Files.readAllBytes(upload.toPath()))).getId();

        JSONObject log = waitFor("/api/v1/base/importLogs/" + id, "importStatus");
        assertEquals(log.getString("importStatus"), "2");
        assertEquals(log.getIntValue("failureCount"), 1);

        ResponseEntity<byte[]> file = download("/api/v1/base/importLogs/" + id + "/download");
        // The import serves a file too; only the attachment header prefix and the xls content are
        // checked.
        assertTrue(file.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION).startsWith("attachment; filename="));
        assertTrue(isXls(file.getBody()));
        upload.delete();
    }

    /**
     * Polls up to 60 times, 500 ms apart, about 30 seconds; status 2 or 3 ends the wait, and after
     * the last try the record is returned as it stands, so the caller's status assert reports a
     * timeout.
     */
    private JSONObject waitFor(String path, String statusField) throws InterruptedException {
        JSONObject log = null;
        for (int i = 0; i < 60; i++) {
            log = JSON.parseObject(rest.getForObject(path, String.class)).getJSONObject("data");
            String status = log.getString(statusField);
            if ("2".equals(status) || "3".equals(status)) {
                return log;
            }
            Thread.sleep(500);
        }
        return log;
    }

    private ResponseEntity<byte[]> download(String path) {
        HttpHeaders headers = new HttpHeaders();
        // Each download request carries a User-Agent header and must answer 200.
        headers.set(HttpHeaders.USER_AGENT, "it-agent");
        ResponseEntity<byte[]> file = rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), byte[].class);
        assertEquals(file.getStatusCode(), HttpStatus.OK);
        return file;
    }

    /**
     * A body passes only when it is non-null, longer than 512 bytes and starts with the bytes D0
     * CF.
     */
    private static boolean isXls(byte[] body) {
        return body != null && body.length > 512 && (body[0] & 0xff) == 0xD0 && (body[1] & 0xff) == 0xCF;
    }
}
