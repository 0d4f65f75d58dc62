/*
 * Names the message queue and routing key for each kind of log record, in pairs that share one
 * string. Each routing key is spelled exactly like its queue name, so on the direct exchange a
 * message sent with a key reaches a queue only if that queue is bound under the identical key.
 * Changing one half of a pair without keeping the binding and the sender in step stops delivery
 * for that log kind.
 */
package com.mirario.goa.common.authx.log.constants;

public class QueueConstants {
    // 认证日志记录
    public final static String AUTHENTICATION_LOG_CREATE_QUEUE_NAME = "authentication-log-create";
    /**
     * A direct exchange compares keys as whole strings, so the hyphens carry no wildcard or
     * pattern meaning.
     */
    public final static String AUTHENTICATION_LOG_CREATE_ROUTING_KEY = "authentication-log-create";

    // 在线日志新建
    public final static String ONLINE_LOG_CREATE_QUEUE_NAME = "online-log-create";
    public final static String ONLINE_LOG_CREATE_ROUTING_KEY = "online-log-create";

    // 在线日志更新
    public final static String ONLINE_LOG_UPDATE_QUEUE_NAME = "online-log-update";
    public final static String ONLINE_LOG_UPDATE_ROUTING_KEY = "online-log-update";

    // 服务访问日志新建
    public final static String SERVICE_ACCESS_LOG_CREATE_QUEUE_NAME = "service-access-log-create";
    public final static String SERVICE_ACCESS_LOG_CREATE_ROUTING_KEY = "service-access-log-create";

    // 管理操作事件日志记录
    public final static String ADMIN_OPERATE_LOG_CREATE_QUEUE_NAME = "admin-operate-log-create";
    public final static String ADMIN_OPERATE_LOG_CREATE_ROUTING_KEY = "admin-operate-log-create";

    // 管理操作事件日志详细记录
    public final static String ADMIN_OPERATE_DETAIL_LOG_CREATE_QUEUE_NAME = "admin-operate-detail-log-create";
    /**
     * Detail records use their own key apart from the summary log, so the two travel on separate
     * queues and can be consumed independently.
     */
    public final static String ADMIN_OPERATE_DETAIL_LOG_CREATE_ROUTING_KEY = "admin-operate-detail-log-create";

    // 个人操作事件日志记录
    public final static String PERSONAL_OPERATE_LOG_CREATE_QUEUE_NAME = "personal-operate-log-create";
    public final static String PERSONAL_OPERATE_LOG_CREATE_ROUTING_KEY = "personal-operate-log-create";

    // 个人操作事件日志详细记录
    public final static String PERSONAL_OPERATE_DETAIL_LOG_CREATE_QUEUE_NAME = "personal-operate-detail-log-create";
    public final static String PERSONAL_OPERATE_DETAIL_LOG_CREATE_ROUTING_KEY = "personal-operate-detail-log-create";

    // 应用调用事件日志记录
    public final static String APPLY_CALL_LOG_CREATE_QUEUE_NAME = "apply-call-log-create";
    public final static String APPLY_CALL_LOG_CREATE_ROUTING_KEY = "apply-call-log-create";

    // 应用调用事件日志详细记录
    public final static String APPLY_CALL_DETAIL_LOG_CREATE_QUEUE_NAME = "apply-call-detail-log-create";
    public final static String APPLY_CALL_DETAIL_LOG_CREATE_ROUTING_KEY = "apply-call-detail-log-create";

    // 系统操作事件日志记录
    public final static String SYS_OPERATE_LOG_CREATE_QUEUE_NAME = "sys-operate-log-create";
    public final static String SYS_OPERATE_LOG_CREATE_ROUTING_KEY = "sys-operate-log-create";

}
