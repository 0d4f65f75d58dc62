/*
 * Exposes a GET endpoint that fetches a Swagger JSON document from a caller-given http or https
 * URL and converts it to Markdown with Swagger2Markup. It sends the generated paths section back
 * as a downloadable attachment. The converter writes its output into a folder relative to the
 * process working directory, and the method then reads paths.md from that same folder, so the
 * conversion must finish before the read. The download name defaults to API and is URL-encoded
 * before it goes into the Content-Disposition header.
 */
package com.mirario.goa.system.api.v1;

import com.mirario.goa.common.exceptions.GoaValidateException;

import io.github.swagger2markup.GroupBy;
import io.github.swagger2markup.Language;
import io.github.swagger2markup.Swagger2MarkupConfig;
import io.github.swagger2markup.Swagger2MarkupConverter;
import io.github.swagger2markup.builder.Swagger2MarkupConfigBuilder;
import io.github.swagger2markup.markup.builder.MarkupLanguage;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/base/mkdSwagger")
@Api(value = "API（markdown）文档导出接口", tags = "API（markdown）文档导出接口")
public class ExportMarkDownSwaggerAPI {

    @GetMapping(path = "/export", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "导出用户微服务接口文档（markdown）", notes = "导出用户微服务接口文档（markdown）")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "apidocsUrl", value = "Swagger json文件地址", required = true, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "fileName", value = "即将下载的文件名称", dataType = "string", paramType = "query"),
    })
    public ResponseEntity<byte[]> export(String apidocsUrl, String fileName) throws Exception {
        // A null or blank URL is rejected before any network access.
        if (StringUtils.isBlank(apidocsUrl)) {
            throw new GoaValidateException("Swagger json文件地址不能为空");
        }

        URL apidocs = new URL(apidocsUrl);
        String protocol = apidocs.getProtocol();
        // Only the scheme is checked: a URL with any other scheme, such as file or ftp, is
        // refused. A string the URL constructor cannot parse has already failed with
        // MalformedURLException.
        if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
            throw new GoaValidateException("Swagger json文件地址只支持http或https");
        }

        fileName = StringUtils.isNotBlank(fileName) ? fileName : "API";
        // URLEncoder applies form encoding, so a name such as "my api" becomes "my+api" and
        // non-ASCII characters become UTF-8 percent escapes.
        fileName = URLEncoder.encode(fileName, StandardCharsets.UTF_8.toString());

        Swagger2MarkupConfig config = new Swagger2MarkupConfigBuilder()
                .withMarkupLanguage(MarkupLanguage.MARKDOWN)
                .withOutputLanguage(Language.ZH)
                .withPathsGroupedBy(GroupBy.TAGS)
                .withGeneratedExamples()
                .withoutInlineSchema()
                .build();

        Swagger2MarkupConverter
            .from(apidocs)
            .withConfig(config)
            .build()
            .toFolder(Paths.get("system/api/src/main/docs/mkd/"));

        // This path must match the folder given to toFolder above. Only the paths file is
        // returned, although the converter also writes its other sections into that folder.
        File file = new File("system/api/src/main/docs/mkd/paths.md");
        FileInputStream inputStream = new FileInputStream(file);
        // The buffer is sized from available() and then filled by a single read call.
        byte[] b = new byte[inputStream.available()];
        inputStream.read(b);

        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.CONTENT_TYPE, "application/octet-stream");
        // The same encoded name goes into both the plain filename and the filename* parameter,
        // with .md appended. For the default name the header reads attachment;filename="API.md";
        // filename*=utf-8''API.md.
        headers.add(HttpHeaders.CONTENT_DISPOSITION,
                    "attachment;filename=\"" + fileName + ".md\"; filename*=utf-8''" + fileName + ".md");
        ResponseEntity<byte[]> rs = new ResponseEntity<byte[]>(b, headers, HttpStatus.OK);

        // Closing happens after the response is built, because the byte array already holds the
        // file content.
        inputStream.close();

        return rs;
    }
}
