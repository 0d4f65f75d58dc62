/*
 * Runs integration tests against the whole goa server shared through GoaServerTestBase, checking
 * its wiring and its links to the database, Redis and RabbitMQ. Some tests go over HTTP through
 * rest (execSql posts plain text to the deploy endpoint). Others publish Spring events or send to
 * RabbitMQ and then wait for the other side, and one drives the three transmit filters directly
 * with mock servlet objects. The received helper and a CompletableFuture are the two ways a test
 * waits for asynchronous delivery, and each gives up after a fixed time rather than blocking
 * forever.
 */
package com.mirario.goa.goa;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.authx.log.event.AdminOperateLogCreateEvent;
import com.mirario.goa.common.authx.log.model.AdminOperateLogModel;
import com.mirario.goa.common.context.request.HttpRequestContext;
import com.mirario.goa.common.context.request.HttpRequestContextFilter;
import com.mirario.goa.common.personal.security.center.event.AccountAppealAuditStatusChangeEvent;
import com.mirario.goa.common.rabbitmq.jobs.event.LabelCategoryTaskExecuteEvent;
import com.mirario.goa.common.transmit.filter.AuthxLogTransmitFilter;
import com.mirario.goa.common.transmit.filter.SimpleUserTransmitFilter;
import com.mirario.goa.common.transmit.log.AuthxLogContext;
import com.mirario.goa.common.transmit.user.UserContext;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.binary.Base64;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.support.SpringFactoriesLoader;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.testng.annotations.Test;

/**
 * The goa server started from its own start class against MariaDB, Redis and RabbitMQ.
 */
public class GoaServerIT extends GoaServerTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private StringRedisTemplate redis;
    /**
     * The template bound under this name; the tests both receive from queues and send to the jobs
     * exchange through it.
     */
    @Autowired
    @Qualifier("commonRabbitTemplate")
    private RabbitTemplate rabbit;

    @Test
    public void startsWithEveryRegisteredPartAndTheServers() {
        // Lists every auto-configuration class registered under EnableAutoConfiguration in
        // spring.factories on the test classpath. Only the program's own classes, picked by
        // package prefix, are checked, and each must have produced at least one bean of its class,
        // so a configuration its conditions kept out fails the test.
        for (String part : SpringFactoriesLoader.loadFactoryNames(EnableAutoConfiguration.class, getClass().getClassLoader())) {
            if (part.startsWith("com.mirario.")) {
                assertTrue(applicationContext.getBeanNamesForType(classFor(part)).length > 0, part);
            }
        }
        // The JDBC connection must point at the schema named goa, and a Redis write must read
        // back, showing both servers are reachable from the context.
        assertEquals(jdbcTemplate.queryForObject("select database()", String.class), "goa");
        redis.opsForValue().set("goa-server-it", "up");
        assertEquals(redis.opsForValue().get("goa-server-it"), "up");
    }

    @Test
    public void aLicensedControllerIsRefused() {
        // Licensed controllers are used as beans in the other tests; reached over HTTP, this one
        // is expected to answer 403.
        assertEquals(rest.getForEntity("/api/v1/base/user/list", String.class).getStatusCode(), HttpStatus.FORBIDDEN);
    }

    @Test
    public void execSqlRunsTheStatements() {
        // Two statements in one body, separated by a semicolon; create table if not exists lets
        // the test run again on the same database.
        ResponseEntity<String> response = execSql("create table if not exists it_exec_sql (id int); insert into it_exec_sql values (7)");
        assertEquals(response.getBody(), "success");
        // Greater than zero rather than one, since every run inserts another row with id 7.
        assertTrue(jdbcTemplate.queryForObject("select count(*) from it_exec_sql where id = 7", Integer.class) > 0);
    }

    @Test
    public void aHandlerErrorComesBackAsTheCommonErrorResponse() {
        // A DELETE statement is expected to be rejected by the handler, which shows up as a 500
        // whose JSON body has code -1 and a message naming the keyword.
        ResponseEntity<String> response = execSql("DELETE FROM it_exec_sql");
        assertEquals(response.getStatusCode(), HttpStatus.INTERNAL_SERVER_ERROR);
        JSONObject body = JSON.parseObject(response.getBody());
        assertEquals(body.getIntValue("code"), -1);
        assertEquals(body.getString("message"), "'DELETE' not supported!");
    }

    @Test
    public void authxLogAndPersonalSecurityCenterEventsArePublishedToRabbitMQ() {
        AdminOperateLogModel model = new AdminOperateLogModel();
        // nanoTime makes the content unique, so a message left on the queue from an earlier run
        // cannot satisfy the check.
        model.setContent("it-admin-operate-" + System.nanoTime());
        applicationContext.publishEvent(new AdminOperateLogCreateEvent(model));
        assertTrue(received("admin-operate-log-create", model.getContent()));

        String appealId = "it-appeal-" + System.nanoTime();
        // This event takes its payload as a JSON string; the appeal id inside it is the marker
        // looked for on the queue.
        applicationContext.publishEvent(new AccountAppealAuditStatusChangeEvent("{\"appealId\":\"" + appealId + "\"}"));
        assertTrue(received("account-appeal-audit-status-change", appealId));
    }

    /** Whether a message holding the marker arrives on the queue within ten seconds; others are taken off. */
    private boolean received(String queue, String marker) {
        // One overall ten-second deadline; each receive blocks at most one second, so on an empty
        // queue the loop checks the clock about ten times.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Message message = rabbit.receive(queue, 1000);
            // A null result means no message arrived in that second; a message without the marker
            // has already been taken off the queue and is simply dropped.
            if (message != null && new String(message.getBody(), StandardCharsets.UTF_8).contains(marker)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aJobsQueueMessageBecomesItsEvent() throws Exception {
        // Completed by the listener below when the context multicasts the event; the listener is
        // added straight to the context, not through listen.
        CompletableFuture<LabelCategoryTaskExecuteEvent> received = new CompletableFuture<>();
        ((ConfigurableApplicationContext) applicationContext).addApplicationListener(
                (ApplicationListener<LabelCategoryTaskExecuteEvent>) received::complete);
        JSONObject json = new JSONObject();
        json.put("taskId", "t1");
        json.put("taskRecordId", "r1");
        json.put("batchNo", "b1");
        json.put("taskContent", "{\"labelCategoryRefresh\":\"1\",\"labelCategoryId\":\"c1\"}");
        // The JSON is wrapped under the key json and sent as a string to the jobs direct exchange
        // with routing key task-execute. The event is expected to carry taskRecordId from the
        // outer object and labelCategoryId from inside taskContent.
        rabbit.convertAndSend("jobs.direct.exchange", "task-execute",
                new JSONObject(Collections.<String, Object>singletonMap("json", json)).toJSONString());
        // Throws TimeoutException after twenty seconds if no event arrives, which fails the test.
        LabelCategoryTaskExecuteEvent event = received.get(20, TimeUnit.SECONDS);
        assertEquals(event.getTaskRecordId(), "r1");
        assertEquals(event.getLabelCategoryId(), "c1");
    }

    @Test
    public void theTransmitFiltersCarryTheCallersUserAndLogContext() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Both context headers carry Base64 of UTF-8 JSON, built by base64 below.
        request.addHeader(UserContext.KEY_USER_IN_HTTP_HEADER,
                base64("{\"username\":\"alice\",\"attributes\":{\"accountId\":\"acc-1\"}}"));
        request.addHeader(AuthxLogContext.KEY_AUTHX_LOG_IN_HTTP_HEADER, base64("{\"uid\":\"log-1\"}"));
        request.addHeader("user-agent", "it-agent");
        // The innermost lambda cannot assign locals, so it writes into this array.
        String[] seen = new String[4];
        // Each filter's chain calls the next filter, so the innermost chain runs with all three
        // contexts set: request context first, then user, then authx log. The values are read
        // there, while still inside every filter.
        applicationContext.getBean(HttpRequestContextFilter.class).doFilter(request, new MockHttpServletResponse(),
                (req, res) -> applicationContext.getBean(SimpleUserTransmitFilter.class).doFilter(req, res,
                        (req2, res2) -> applicationContext.getBean(AuthxLogTransmitFilter.class).doFilter(req2, res2,
                                (req3, res3) -> {
                                    seen[0] = UserContext.getUsername();
                                    seen[1] = UserContext.getAccountId();
                                    seen[2] = AuthxLogContext.getAuthxLog().getUid();
                                    seen[3] = HttpRequestContext.getUserAgent();
                                })));
        // TestNG compares the arrays element by element, in the order they were filled above.
        assertEquals(seen, new String[]{"alice", "acc-1", "log-1", "it-agent"});
    }

    private ResponseEntity<String> execSql(String sql) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.TEXT_PLAIN);
        // Sent as text/plain, so the body reaches the endpoint as the raw SQL string.
        return rest.postForEntity("/deploy/execSql", new HttpEntity<>(sql, headers), String.class);
    }

    private static String base64(String json) {
        return Base64.encodeBase64String(json.getBytes(StandardCharsets.UTF_8));
    }

    private static Class<?> classFor(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so the loop in the first test needs no throws clause; a
            // listed class missing from the classpath fails that test.
            throw new IllegalStateException(e);
        }
    }
}
