/*
 * Serves a fixed Swagger 2.0 document from a JDK HttpServer on a free port, asks the export
 * endpoint to fetch it by URL, and checks the markdown download. The operation summary in the
 * document is the marker looked for in the exported text. A second request, pointing at a file
 * URL, must be refused.
 */
package com.mirario.goa.system;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.mirario.goa.goa.GoaServerTestBase;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.testng.annotations.Test;

/**
 * The markdown export of an API description served at an http URL.
 */
public class MarkdownSwaggerExportIT extends GoaServerTestBase {

    @Test
    public void theApiDescriptionIsExportedAsMarkdown() throws Exception {
        String swagger = "{\"swagger\":\"2.0\",\"info\":{\"title\":\"t\",\"version\":\"1\"},\"tags\":[{\"name\":\"it\"}],\"paths\":{\"/it/ping\":{\"get\":"
                + "{\"tags\":[\"it\"],\"summary\":\"it-ping-summary\",\"responses\":{\"200\":{\"description\":\"ok\"}}}}}}";
        // Port 0 lets the operating system pick a free port; the real one is read back through
        // getAddress when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/v2/api-docs", exchange -> {
            byte[] body = swagger.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ResponseEntity<byte[]> response = rest.getForEntity("/api/v1/base/mkdSwagger/export?apidocsUrl={u}&fileName=doc",
                    byte[].class, "http://localhost:" + server.getAddress().getPort() + "/v2/api-docs");
            // The body is passed as the assertion message, so a failing status shows the server's
            // error text.
            assertEquals(response.getStatusCode(), HttpStatus.OK, new String(response.getBody(), StandardCharsets.UTF_8));
            assertTrue(response.getHeaders().getFirst("Content-Disposition").contains("doc.md"));
            assertTrue(new String(response.getBody(), StandardCharsets.UTF_8).contains("it-ping-summary"));
        } finally {
            // Stopped in finally so the server shuts down even when an assertion fails.
            server.stop(0);
        }
        // A file URL instead of an http URL must end in a 500 rather than an exported document.
        ResponseEntity<String> refused = rest.getForEntity("/api/v1/base/mkdSwagger/export?apidocsUrl=file:///etc/passwd", String.class);
        assertEquals(refused.getStatusCode(), HttpStatus.INTERNAL_SERVER_ERROR);
    }
}
