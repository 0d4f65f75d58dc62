// Stand-in for the product's other servers that the code calls over HTTP, none of which can be had
// here: user-authorization-service, jobs-server-admin-api, cas-server-sa-api, the tpas sms, mail
// and file agent, the authx-log server's sign-in log, and the data APIs that groups (apiUrl) and
// user scopes (dataAPIUrl) read their members from. One in-memory program on one localhost port; it answers only the paths the code
// calls, plus a way in for what the code only reads (PUT of roles and role groups, addGroupIds in
// a grant, POST of federations, lock histories and sign-in logs, PUT of a data API's members), and computes every answer from what it was sent.
package com.mirario.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Start: {@code java -cp <classpath> com.mirario.stubs.RemoteServersStub [port]}; the port is the
 * first argument, else the system property {@code stubs.port}, else 18080. Every URL setting of
 * application.yml points at {@code http://localhost:<port>}. When the system property
 * {@code jobs.rabbitmq.host} is set, executing a task also publishes the task-execute message to
 * that broker, as the jobs server does.
 */
public class RemoteServersStub {

    interface Handler {
        Reply handle(Req req);
    }

    static class Req {
        final String method;
        final String path;
        final Map<String, String> vars = new LinkedHashMap<>();
        final Map<String, String> query;
        final String body;

        Req(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        JSONObject json() {
            Object parsed = body == null || body.trim().isEmpty() ? null : JSON.parse(body);
            return parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
        }
    }

    static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/");
            this.handler = handler;
        }

        boolean matches(Req req) {
            String[] segments = req.path.substring(1).split("/");
            if (!method.equals(req.method) || segments.length != parts.length) {
                return false;
            }
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), decode(segments[i]));
                } else if (!parts[i].equals(segments[i])) {
                    return false;
                }
            }
            req.vars.putAll(vars);
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final AtomicLong sequence = new AtomicLong();

    // user-authorization-service
    private final Map<String, JSONObject> roles = new LinkedHashMap<>();
    private final Map<String, JSONObject> rolegroups = new LinkedHashMap<>();
    private final List<JSONObject> grants = new ArrayList<>();
    // jobs-server-admin-api
    private final Map<String, JSONObject> tasks = new LinkedHashMap<>();
    private final Map<String, JSONObject> taskRecords = new LinkedHashMap<>();
    private final Map<String, JSONObject> taskRecordDetails = new LinkedHashMap<>();
    // cas-server-sa-api
    private final Map<String, JSONObject> federations = new LinkedHashMap<>();
    private final List<JSONObject> lockHistories = new ArrayList<>();
    // tpas agent
    private final List<JSONObject> messages = new ArrayList<>();
    private final Map<String, JSONObject> files = new LinkedHashMap<>();
    // authx-log server
    private final List<JSONObject> authenticationLogs = new ArrayList<>();
    // data APIs of groups and user scopes
    private final Map<String, JSONArray> dataApis = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubs.port", 18080);
        final RemoteServersStub stub = new RemoteServersStub();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub::serve);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("RemoteServersStub listening on http://localhost:" + port);
    }

    public RemoteServersStub() {
        // user-authorization-service. Feign sends a GET that has a body through HttpURLConnection,
        // which turns it into a POST, so each such read is served on GET and on POST alike; roles
        // and role groups are therefore put by id.
        route("PUT", "/v1/admin/roles/{id}", req -> ok(put(roles, req)));
        route("GET", "/v1/admin/roles/{id}", req -> found(roles.get(req.vars.get("id"))));
        route("PUT", "/v1/admin/rolegroups/{id}", req -> ok(put(rolegroups, req)));
        route("GET", "/v1/admin/rolegroups/{id}", req -> found(rolegroups.get(req.vars.get("id"))));
        for (String method : new String[] {"GET", "POST"}) {
            route(method, "/v1/admin/roles", req -> ok(page(roles.values(), req.json())));
            route(method, "/v1/admin/rolegroups", req -> ok(page(rolegroups.values(), req.json())));
            route(method, "/v1/admin/granted/grantedRoleAccounts", this::grantedRoleAccounts);
            route(method, "/v1/admin/grantAudits/auditRoleGrantedAccountRoles", req -> audit(req, "accountRole"));
            route(method, "/v1/admin/grantAudits/auditRolegroupGrantedAccountRolegroups", req -> audit(req, "accountRolegroup"));
            route(method, "/v1/admin/grantAudits/auditRoleGrantedGroupRoles", req -> audit(req, "groupRole"));
            route(method, "/v1/admin/grantAudits/auditRolegroupGrantedGroupRolegroups", req -> audit(req, "groupRolegroup"));
            route(method, "/v1/admin/grantAudits/auditManGrantedAccountRoles", req -> audit(req, "accountRole"));
        }
        route("GET", "/v1/security/roles/accountId/{accountId}",
                req -> ok(rolesData(rolesOfAccount(req.vars.get("accountId"), null))));
        route("GET", "/v1/security/roles/applicationId/{applicationId}/accountId/{accountId}",
                req -> ok(rolesData(rolesOfAccount(req.vars.get("accountId"), req.vars.get("applicationId")))));
        route("GET", "/v1/security/roles/applicationId/{applicationId}/rolecode/{rolecode}/accountIds",
                req -> ok(holdersOfRole(req, "accountRole", "accountId", "accountIds")));
        route("GET", "/v1/security/roles/applicationId/{applicationId}/rolecode/{rolecode}/groupIds",
                req -> ok(holdersOfRole(req, "groupRole", "groupId", "groupIds")));

        // jobs-server-admin-api: /api/v1/biz/task, taskRecord, taskRecordDetail
        route("POST", "/api/v1/biz/task", this::registerTask);
        route("PUT", "/api/v1/biz/task/enable/{id}", this::enableTask);
        route("GET", "/api/v1/biz/task/execute/{id}", this::executeTask);
        route("PUT", "/api/v1/biz/taskRecord/{id}", this::updateTaskRecord);
        route("POST", "/api/v1/biz/taskRecordDetail", req -> ok(store(taskRecordDetails, req.json())));

        // cas-server-sa-api: /v1/admin/federations, /v1/admin/accountLockHistories
        route("POST", "/v1/admin/federations", req -> acknowledged(store(federations, req.json())));
        route("GET", "/v1/admin/federations", req -> acknowledged(page(federations.values(), pageRequest(req.query))));
        route("GET", "/v1/admin/federations/federatedType/{federatedType}/federatedId/{federatedId}",
                req -> federationBy(req, "federatedId"));
        route("GET", "/v1/admin/federations/federatedType/{federatedType}/userNo/{userNo}",
                req -> federationBy(req, "userNo"));
        route("POST", "/v1/admin/federations/federatedType/{federatedType}/batchQuery", this::federationBatchQuery);
        route("POST", "/v1/admin/accountLockHistories", req -> acknowledged(add(lockHistories, req.json())));
        route("GET", "/v1/admin/accountLockHistories/accountName/{accountName}/unlock", this::unlock);

        // tpas agent: sms and mail sends, file store
        route("POST", "/api/v1/tpas/sms/console/send", req -> send(req, "sms"));
        route("POST", "/api/v1/tpas/mail/console/send", req -> send(req, "mail"));
        route("POST", "/api/v1/tpas/file/db", req -> ok(store(files, req.json())));
        route("GET", "/api/v1/tpas/file/db/{id}", req -> {
            JSONObject file = files.get(req.vars.get("id"));
            return file == null ? new Reply(200, answer(404, "file not found", null)) : ok(file);
        });

        // authx-log server: sign-in log
        route("POST", "/v1/admin/authenticationLogs", req -> ok(add(authenticationLogs, req.json())));
        route("GET", "/v1/admin/authenticationLogs", this::authenticationLogs);

        // data APIs: group.api.server.url + a group's apiUrl "/dataApi/{key}", or a user scope's
        // dataAPIUrl "http://localhost:<port>/dataApi/{key}"
        route("PUT", "/dataApi/{key}", req -> {
            Object sent = JSON.parse(req.body);
            JSONArray members = sent instanceof JSONArray ? (JSONArray) sent : req.json().getJSONArray("items");
            dataApis.put(req.vars.get("key"), members == null ? new JSONArray() : members);
            return dataApi(req);
        });
        route("GET", "/dataApi/{key}", this::dataApi);
    }

    private void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    parseQuery(exchange.getRequestURI().getRawQuery()), read(exchange.getRequestBody()));
            reply = new Reply(404, answer(404, "no stand-in for " + req.method + " " + req.path, null));
            synchronized (this) {
                for (Route route : routes) {
                    if (route.matches(req)) {
                        reply = route.handler.handle(req);
                        break;
                    }
                }
            }
            System.out.println(req.method + " " + exchange.getRequestURI() + " -> " + reply.status);
        } catch (RuntimeException e) {
            reply = new Reply(500, answer(500, String.valueOf(e), null));
            e.printStackTrace();
        }
        byte[] bytes = JSON.toJSONString(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- user-authorization-service

    /**
     * A body that names accounts or groups to add or remove changes the grants; any other body
     * asks for the accounts granted the sent roles and role groups.
     */
    private Reply grantedRoleAccounts(Req req) {
        JSONObject request = req.json();
        for (String change : new String[] {"addAccountIds", "delAccountIds", "addGroupIds", "delGroupIds"}) {
            if (request.containsKey(change)) {
                return grant(req, request);
            }
        }
        Set<String> accountIds = new LinkedHashSet<>();
        for (JSONObject grant : grantsOf("accountRole", "roleId", request.getJSONArray("roleIds"))) {
            accountIds.add(grant.getString("accountId"));
        }
        for (JSONObject grant : grantsOf("accountRolegroup", "rolegroupId", request.getJSONArray("rolegroupIds"))) {
            accountIds.add(grant.getString("accountId"));
        }
        JSONObject data = new JSONObject(true);
        data.put("roleIds", request.getJSONArray("roleIds"));
        data.put("rolegroupIds", request.getJSONArray("rolegroupIds"));
        data.put("accountIds", new ArrayList<>(accountIds));
        return ok(data);
    }

    /**
     * Grants or withdraws the sent accounts (addAccountIds, delAccountIds) and, for seeding, groups
     * (addGroupIds, delGroupIds) on every sent role and role group. Other body fields, such as
     * grantExpiredDate or canManGrant, are kept on the new grants.
     */
    private Reply grant(Req req, JSONObject request) {
        JSONObject extra = new JSONObject(true);
        for (Map.Entry<String, Object> entry : request.entrySet()) {
            if (entry.getValue() != null && !(entry.getValue() instanceof Collection)) {
                extra.put(entry.getKey(), entry.getValue());
            }
        }
        extra.put("addAccount", req.query.get("operateAccount"));
        int added = 0;
        int removed = 0;
        String[][] kinds = {
                {"roleIds", "roleId", "accountRole", "accountId", "AccountIds"},
                {"rolegroupIds", "rolegroupId", "accountRolegroup", "accountId", "AccountIds"},
                {"roleIds", "roleId", "groupRole", "groupId", "GroupIds"},
                {"rolegroupIds", "rolegroupId", "groupRolegroup", "groupId", "GroupIds"}};
        for (String[] kind : kinds) {
            for (String target : strings(request.getJSONArray(kind[0]))) {
                for (String holder : strings(request.getJSONArray("add" + kind[4]))) {
                    if (findGrant(kind[2], kind[1], target, kind[3], holder) == null) {
                        JSONObject grant = new JSONObject(true);
                        grant.putAll(extra);
                        grant.put("id", newId());
                        grant.put("kind", kind[2]);
                        grant.put(kind[1], target);
                        grant.put(kind[3], holder);
                        grant.put("deleted", false);
                        grant.put("addTime", new Date());
                        grants.add(grant);
                        added++;
                    }
                }
                for (String holder : strings(request.getJSONArray("del" + kind[4]))) {
                    JSONObject grant = findGrant(kind[2], kind[1], target, kind[3], holder);
                    if (grant != null) {
                        grants.remove(grant);
                        removed++;
                    }
                }
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("added", added);
        data.put("removed", removed);
        return ok(data);
    }

    private JSONObject findGrant(String kind, String targetKey, String target, String holderKey, String holder) {
        for (JSONObject grant : grants) {
            if (kind.equals(grant.get("kind")) && target.equals(grant.get(targetKey)) && holder.equals(grant.get(holderKey))) {
                return grant;
            }
        }
        return null;
    }

    private List<JSONObject> grantsOf(String kind, String targetKey, JSONArray targets) {
        List<JSONObject> found = new ArrayList<>();
        List<String> wanted = strings(targets);
        for (JSONObject grant : grants) {
            if (kind.equals(grant.get("kind")) && wanted.contains(grant.getString(targetKey))) {
                found.add(grant);
            }
        }
        return found;
    }

    /**
     * Roles granted to the account directly and through its role groups (a role group lists its
     * roles in roleIds), of one application when applicationId is given.
     */
    private List<JSONObject> rolesOfAccount(String accountId, String applicationId) {
        Set<String> roleIds = new LinkedHashSet<>();
        for (JSONObject grant : grants) {
            if (accountId.equals(grant.get("accountId"))) {
                if ("accountRole".equals(grant.get("kind"))) {
                    roleIds.add(grant.getString("roleId"));
                } else if (rolegroups.containsKey(grant.getString("rolegroupId"))) {
                    roleIds.addAll(strings(rolegroups.get(grant.getString("rolegroupId")).getJSONArray("roleIds")));
                }
            }
        }
        List<JSONObject> found = new ArrayList<>();
        for (String roleId : roleIds) {
            JSONObject role = roles.get(roleId);
            if (role != null && (applicationId == null || applicationId.equals(role.getString("applicationId")))) {
                found.add(role);
            }
        }
        return found;
    }

    private static JSONObject rolesData(List<JSONObject> roles) {
        JSONObject data = new JSONObject(true);
        data.put("roles", roles);
        return data;
    }

    private JSONObject holdersOfRole(Req req, String kind, String holderKey, String field) {
        Set<String> holders = new LinkedHashSet<>();
        for (JSONObject role : roles.values()) {
            if (req.vars.get("applicationId").equals(role.getString("applicationId"))
                    && req.vars.get("rolecode").equals(role.getString("code"))) {
                for (JSONObject grant : grants) {
                    if (kind.equals(grant.get("kind")) && role.getString("id").equals(grant.get("roleId"))) {
                        holders.add(grant.getString(holderKey));
                    }
                }
            }
        }
        JSONObject data = new JSONObject(true);
        data.put(field, new ArrayList<>(holders));
        return data;
    }

    /**
     * A page of the grants of one kind, each with the names of its role or role group, filtered by
     * the request's mapBean.
     */
    private Reply audit(Req req, String kind) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject grant : grants) {
            if (!kind.equals(grant.get("kind"))) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.putAll(grant);
            JSONObject role = roles.get(grant.getString("roleId"));
            if (role != null) {
                item.put("rolePk", role.get("id"));
                item.put("roleType", "role");
                item.put("roleName", role.get("name"));
                copy(role, item, "systemName", "applicationName", "businessDomainName");
            }
            JSONObject rolegroup = rolegroups.get(grant.getString("rolegroupId"));
            if (rolegroup != null) {
                item.put("rolePk", rolegroup.get("id"));
                item.put("roleType", "rolegroup");
                item.put("roleGroupName", rolegroup.get("name"));
                item.put("rolegroupName", rolegroup.get("name"));
            }
            items.add(item);
        }
        return ok(page(items, req.json()));
    }

    // ---- jobs-server-admin-api

    /**
     * Registers a task, or re-registers the sent one when its id is known. A new task is enabled
     * unless the model says otherwise.
     */
    private Reply registerTask(Req req) {
        JSONObject model = req.json();
        JSONObject task = tasks.get(model.getString("id"));
        if (task == null) {
            task = new JSONObject(true);
            task.put("enable", true);
            task.put("status", "0");
            task.put("deleted", false);
            task.put("addTime", new Date());
        } else {
            task.put("editTime", new Date());
        }
        putNonNull(task, model);
        return ok(store(tasks, task));
    }

    private Reply enableTask(Req req) {
        JSONObject task = tasks.get(req.vars.get("id"));
        if (task == null) {
            return failure("task " + req.vars.get("id") + " not found");
        }
        boolean enable = Boolean.parseBoolean(req.body.trim());
        task.put("enable", enable);
        task.put("status", enable ? "1" : "0");
        task.put("editTime", new Date());
        return success("task " + req.vars.get("id") + (enable ? " enabled" : " disabled"));
    }

    /**
     * Starts one run of an enabled task: a task record with a new batch number, and, when a broker
     * is set, the task-execute message the program's jobs consumer handles.
     */
    private Reply executeTask(Req req) {
        JSONObject task = tasks.get(req.vars.get("id"));
        if (task == null) {
            return failure("task " + req.vars.get("id") + " not found");
        }
        if (!task.getBooleanValue("enable")) {
            return failure("task " + req.vars.get("id") + " is disabled");
        }
        Date now = new Date();
        JSONObject record = new JSONObject(true);
        record.put("taskId", task.getString("id"));
        record.put("batchNo", String.valueOf(now.getTime()) + sequence.incrementAndGet());
        record.put("dealStatus", "0");
        record.put("progress", 0);
        record.put("addTime", now);
        store(taskRecords, record);
        task.put("status", "2");
        task.put("executeTime", now);

        JSONObject json = new JSONObject(true);
        json.put("taskId", task.getString("id"));
        json.put("taskRecordId", record.getString("id"));
        json.put("batchNo", record.getString("batchNo"));
        json.put("taskContent", task.getString("content"));
        JSONObject message = new JSONObject(true);
        message.put("json", json);
        String published = publishTaskExecute(message.toJSONString());

        Reply reply = success("task " + task.getString("id") + " executing, batch " + record.getString("batchNo")
                + ", " + published);
        ((JSONObject) reply.body).put("data", json);
        return reply;
    }

    private Reply updateTaskRecord(Req req) {
        JSONObject record = taskRecords.get(req.vars.get("id"));
        if (record == null) {
            return failure("task record " + req.vars.get("id") + " not found");
        }
        putNonNull(record, req.json());
        record.put("editTime", new Date());
        String dealStatus = record.getString("dealStatus");
        JSONObject task = tasks.get(record.getString("taskId"));
        if (task != null && ("2".equals(dealStatus) || "3".equals(dealStatus))) {
            task.put("status", "2".equals(dealStatus) ? "3" : "4");
        }
        return success("task record " + req.vars.get("id") + " updated");
    }

    /**
     * Publishes to jobs.direct.exchange with routing key task-execute; returns what happened, for
     * the reply's message.
     */
    private static String publishTaskExecute(String body) {
        String host = System.getProperty("jobs.rabbitmq.host");
        if (host == null || host.isEmpty()) {
            return "not published: jobs.rabbitmq.host not set";
        }
        com.rabbitmq.client.ConnectionFactory factory = new com.rabbitmq.client.ConnectionFactory();
        factory.setHost(host);
        factory.setPort(Integer.getInteger("jobs.rabbitmq.port", 5672));
        factory.setUsername(System.getProperty("jobs.rabbitmq.username", "guest"));
        factory.setPassword(System.getProperty("jobs.rabbitmq.password", "guest"));
        factory.setVirtualHost(System.getProperty("jobs.rabbitmq.virtual-host", "/"));
        try (com.rabbitmq.client.Connection connection = factory.newConnection();
             com.rabbitmq.client.Channel channel = connection.createChannel()) {
            channel.exchangeDeclare("jobs.direct.exchange", "direct", true);
            channel.basicPublish("jobs.direct.exchange", "task-execute",
                    new com.rabbitmq.client.AMQP.BasicProperties.Builder().contentType("application/json").build(),
                    body.getBytes(StandardCharsets.UTF_8));
            return "published";
        } catch (Exception e) {
            return "not published: " + e;
        }
    }

    // ---- cas-server-sa-api

    private Reply federationBy(Req req, String key) {
        for (JSONObject federation : federations.values()) {
            if (req.vars.get("federatedType").equals(federation.getString("federatedType"))
                    && req.vars.get(key).equals(federation.getString(key))
                    && !federation.getBooleanValue("deleted")) {
                return acknowledged(federation);
            }
        }
        JSONObject body = answer(404, "federation not found", null);
        body.put("acknowleged", false);
        return new Reply(200, body);
    }

    private Reply federationBatchQuery(Req req) {
        JSONObject query = req.json();
        List<String> accountIds = strings(query.getJSONArray("accountIds"));
        List<String> accountNames = strings(query.getJSONArray("accountNames"));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject federation : federations.values()) {
            if (req.vars.get("federatedType").equals(federation.getString("federatedType"))
                    && !federation.getBooleanValue("deleted")
                    && (accountIds.contains(federation.getString("accountId"))
                    || accountNames.contains(federation.getString("accountName")))) {
                JSONObject item = new JSONObject(true);
                copy(federation, item, "userId", "accountId", "accountName", "federatedType", "federatedId");
                items.add(item);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("items", items);
        return acknowledged(data);
    }

    /**
     * Unlocks the account's kept lock histories and says how many were still locked.
     */
    private Reply unlock(Req req) {
        String accountName = req.vars.get("accountName");
        Date now = new Date();
        int unlocked = 0;
        for (JSONObject history : lockHistories) {
            if (accountName.equals(history.getString("accountName")) && !history.getBooleanValue("unlocked")) {
                history.put("unlocked", true);
                history.put("unlockTime", now);
                unlocked++;
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("accountName", accountName);
        data.put("unlockedCount", unlocked);
        data.put("unlockTime", now);
        return acknowledged(data);
    }

    // ---- tpas agent

    /**
     * Records the send; statusCode 0 when the address can take it (a mail address holds "@").
     */
    private Reply send(Req req, String channel) {
        JSONObject sent = new JSONObject(true);
        sent.putAll(req.json());
        String to = sent.getString("to");
        boolean deliverable = to != null && !to.trim().isEmpty() && (!"mail".equals(channel) || to.contains("@"));
        sent.put("id", newId());
        sent.put("channel", channel);
        sent.put("sendTime", new Date());
        sent.put("statusCode", deliverable ? 0 : 1);
        messages.add(sent);
        return ok(sent);
    }

    // ---- authx-log server

    /**
     * A page of the kept sign-in logs filtered by mapBean, with startTime and endTime bounding the
     * log's authenticationTime (the time it was kept, unless it was sent with one).
     */
    private Reply authenticationLogs(Req req) {
        JSONObject request = pageRequest(req.query);
        JSONObject mapBean = request.getJSONObject("mapBean");
        Object startTime = mapBean.remove("startTime");
        Object endTime = mapBean.remove("endTime");
        Date start = TypeUtils.castToDate(startTime);
        Date end = TypeUtils.castToDate(endTime);
        List<JSONObject> inWindow = new ArrayList<>();
        for (JSONObject log : authenticationLogs) {
            if (!log.containsKey("authenticationTime")) {
                log.put("authenticationTime", log.get("addTime"));
            }
            Date time = TypeUtils.castToDate(log.get("authenticationTime"));
            if ((start == null || !time.before(start)) && (end == null || !time.after(end))) {
                inWindow.add(log);
            }
        }
        JSONObject data = page(inWindow, request);
        mapBean.put("startTime", startTime);
        mapBean.put("endTime", endTime);
        return ok(data);
    }

    // ---- data APIs

    /**
     * The page {totalCount, pageIndex, pageSize, items} of the members put under the key; with an
     * accountKey, only members that have it in one of their values.
     */
    private Reply dataApi(Req req) {
        JSONArray members = dataApis.get(req.vars.get("key"));
        if (members == null) {
            return new Reply(404, answer(404, "no data API " + req.vars.get("key"), null));
        }
        String accountKey = req.query.get("accountKey");
        List<Object> matched = new ArrayList<>();
        for (Object member : members) {
            Collection<?> values = member instanceof JSONObject ? ((JSONObject) member).values() : java.util.Collections.singleton(member);
            boolean hit = accountKey == null || accountKey.isEmpty();
            for (Object value : values) {
                hit = hit || String.valueOf(value).contains(accountKey);
            }
            if (hit) {
                matched.add(member);
            }
        }
        int pageIndex = TypeUtils.castToInt(req.query.getOrDefault("pageIndex", "0"));
        int pageSize = TypeUtils.castToInt(req.query.getOrDefault("pageSize", "0"));
        List<Object> items = matched;
        if (pageSize > 0) {
            int from = Math.min(pageIndex * pageSize, matched.size());
            items = matched.subList(from, Math.min(from + pageSize, matched.size()));
        }
        JSONObject page = new JSONObject(true);
        page.put("totalCount", matched.size());
        page.put("pageIndex", pageIndex);
        page.put("pageSize", pageSize);
        page.put("items", new ArrayList<>(items));
        return new Reply(200, page);
    }

    // ---- shared

    private JSONObject store(Map<String, JSONObject> map, JSONObject entity) {
        if (entity.getString("id") == null || entity.getString("id").isEmpty()) {
            entity.put("id", newId());
        }
        map.put(entity.getString("id"), entity);
        return entity;
    }

    private static JSONObject put(Map<String, JSONObject> map, Req req) {
        JSONObject entity = req.json();
        entity.put("id", req.vars.get("id"));
        map.put(req.vars.get("id"), entity);
        return entity;
    }

    private JSONObject add(List<JSONObject> list, JSONObject entity) {
        entity.put("id", newId());
        entity.put("addTime", new Date());
        list.add(entity);
        return entity;
    }

    /**
     * A page in the shape of the product's query response data: the request's loadAll, pageIndex
     * (from 0), pageSize, mapBean and orderBy, then pageCount, recordCount, currentItemCount and
     * items, after filtering by mapBean.
     */
    private static JSONObject page(Collection<JSONObject> all, JSONObject request) {
        JSONObject mapBean = request.getJSONObject("mapBean");
        List<JSONObject> matched = new ArrayList<>();
        for (JSONObject item : all) {
            if (matches(item, mapBean)) {
                matched.add(item);
            }
        }
        boolean loadAll = request.getBooleanValue("loadAll");
        int pageIndex = request.getIntValue("pageIndex");
        int pageSize = request.getIntValue("pageSize");
        List<JSONObject> items = matched;
        int pageCount = 1;
        if (!loadAll && pageSize > 0) {
            int from = Math.min(pageIndex * pageSize, matched.size());
            items = matched.subList(from, Math.min(from + pageSize, matched.size()));
            pageCount = (matched.size() + pageSize - 1) / pageSize;
        }
        JSONObject data = new JSONObject(true);
        data.put("loadAll", loadAll);
        data.put("pageIndex", pageIndex);
        data.put("pageSize", pageSize);
        data.put("mapBean", mapBean);
        data.put("orderBy", request.getJSONObject("orderBy"));
        data.put("pageCount", pageCount);
        data.put("recordCount", matched.size());
        data.put("currentItemCount", items.size());
        data.put("items", new ArrayList<>(items));
        return data;
    }

    /**
     * Every mapBean entry must match: a list matches when it holds the item's value, a boolean
     * matches the item's value read as a flag (absent is false, 1 is true), anything else by text.
     */
    private static boolean matches(JSONObject item, JSONObject mapBean) {
        if (mapBean == null) {
            return true;
        }
        for (Map.Entry<String, Object> entry : mapBean.entrySet()) {
            Object wanted = entry.getValue();
            Object value = item.get(entry.getKey());
            if (wanted == null) {
                continue;
            }
            if (wanted instanceof Collection) {
                if (!strings((Collection<?>) wanted).contains(String.valueOf(value))) {
                    return false;
                }
            } else if (wanted instanceof Boolean || "true".equals(wanted) || "false".equals(wanted)) {
                if (Boolean.parseBoolean(String.valueOf(wanted)) != flag(value)) {
                    return false;
                }
            } else if (!String.valueOf(wanted).equals(String.valueOf(value))) {
                return false;
            }
        }
        return true;
    }

    private static boolean flag(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && ("true".equals(String.valueOf(value)) || "1".equals(String.valueOf(value)));
    }

    /**
     * loadAll, pageIndex, pageSize, mapBean[name] and orderBy[name] query parameters as a page
     * request.
     */
    private static JSONObject pageRequest(Map<String, String> query) {
        JSONObject request = new JSONObject(true);
        JSONObject mapBean = new JSONObject(true);
        JSONObject orderBy = new JSONObject(true);
        for (Map.Entry<String, String> entry : query.entrySet()) {
            String name = entry.getKey();
            if (name.startsWith("mapBean[") && name.endsWith("]")) {
                mapBean.put(name.substring("mapBean[".length(), name.length() - 1), entry.getValue());
            } else if (name.startsWith("orderBy[") && name.endsWith("]")) {
                orderBy.put(name.substring("orderBy[".length(), name.length() - 1), entry.getValue());
            } else {
                request.put(name, entry.getValue());
            }
        }
        request.put("mapBean", mapBean);
        request.put("orderBy", orderBy);
        return request;
    }

    private static Reply ok(Object data) {
        return new Reply(200, answer(0, "success", data));
    }

    private static Reply found(JSONObject entity) {
        return entity == null ? new Reply(404, answer(404, "not found", null)) : ok(entity);
    }

    /**
     * The cas-server-sa-api answer, which callers read by its "acknowleged" flag (spelled so).
     */
    private static Reply acknowledged(Object data) {
        JSONObject body = answer(0, "success", data);
        body.put("acknowleged", true);
        return new Reply(200, body);
    }

    /**
     * The jobs server answer, which callers read whole as a success model (its success is a text).
     */
    private static Reply success(String message) {
        JSONObject body = answer(0, message, null);
        body.put("success", message);
        return new Reply(200, body);
    }

    private static Reply failure(String message) {
        return new Reply(404, answer(404, message, null));
    }

    private static JSONObject answer(int code, String message, Object data) {
        JSONObject body = new JSONObject(true);
        body.put("code", code);
        body.put("message", message);
        body.put("data", data);
        return body;
    }

    private static void putNonNull(JSONObject target, JSONObject source) {
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            if (entry.getValue() != null) {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private static void copy(JSONObject from, JSONObject to, String... keys) {
        for (String key : keys) {
            if (from.containsKey(key)) {
                to.put(key, from.get(key));
            }
        }
    }

    private static List<String> strings(Collection<?> values) {
        List<String> list = new ArrayList<>();
        if (values != null) {
            for (Iterator<?> it = values.iterator(); it.hasNext(); ) {
                list.add(String.valueOf(it.next()));
            }
        }
        return list;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
