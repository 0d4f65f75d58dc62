/*
 * Keeps a Redis set of group ids per account in step with group membership changes. Both handlers
 * take the same path: they read the account's group ids from the two database repositories, merge
 * them into one set, then add or drop the event's group id according to relateType. They then
 * rewrite the Redis key in one pipeline by deleting it and adding each member. The in-process
 * handler waits for the publishing transaction, while the MQ handler runs on receipt; both run on
 * the securityEventListenerExecutor pool.
 */
package com.mirario.goa.security.event.listener;

import com.alibaba.fastjson.JSON;
import com.mirario.goa.common.event.AccountGroupRelatedEvent;
import com.mirario.goa.common.rabbitmq.consumer.event.AccountGroupRelatedMQEvent;
import com.mirario.goa.security.repo.db.DbAccountGroupRepository;
import com.mirario.goa.security.repo.db.DbGroupOrganizationAccountRepository;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.EventListener;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.scheduling.annotation.Async;
import org.springframework.transaction.event.TransactionalEventListener;

/**
 * 该事件监听器用于处理 AccountGroupRelatedEvent 和 AccountGroupRelatedMQEvent 事件，<br>
 * 接收后重新加载账号所属的群组，并刷新 Redis 中该账号的群组信息；账号没有任何群组且不是删除时忽略
 */
public class RedisAccountGroupIdsRefreshEventListener {

	private static final Logger log = LoggerFactory.getLogger(RedisAccountGroupIdsRefreshEventListener.class);
	/**
	 * The full key is this prefix plus the account id; for example, account a1 maps to
	 * USER_SA_SECURITY_ACCOUNT_GROUP_IDS:accountId:a1.
	 */
	public static final String USER_SA_SECURITY_ACCOUNT_GROUP_IDS_PREFIX = "USER_SA_SECURITY_ACCOUNT_GROUP_IDS:accountId:";
	
	private static String getRedisKey(String prefix, String key) {
    	return prefix + key;
    }
	
	/**
	 * One static serializer shared by both handlers, turning keys and members into UTF-8 bytes for
	 * the raw connection calls.
	 */
	private static final RedisSerializer<String> string = new StringRedisSerializer();

	/**
	 * When this is null, both handlers return before touching the database.
	 */
	private final RedisTemplate<String, String> accountGroupIdsRedisTemplate;
	private final DbAccountGroupRepository dbAccountGroupRepository;
	private final DbGroupOrganizationAccountRepository dbGroupOrganizationAccountRepository;
	
	/**
	 * Returns the union of both repositories' results. The LinkedHashSet drops ids found in both
	 * and keeps first-seen order, and a null list counts as empty, so the result is never null.
	 */
	private Set<String> loadAccountGroupIds(String accountId) {
        
        Set<String> groupIds = new LinkedHashSet<>();
        List<String> listAccountGroup = dbAccountGroupRepository.selectGroupIdsByAccount(accountId);
        List<String> listGroupOrganizationAccount = dbGroupOrganizationAccountRepository.selectGroupIdsByAccount(accountId);
        
        if(listAccountGroup != null) {
            groupIds.addAll(listAccountGroup);
        }
        if(listGroupOrganizationAccount != null) {
            groupIds.addAll(listGroupOrganizationAccount);
        }
        
        return groupIds;
    }
	
	/**
	 * Runs after the publishing transaction commits, or at once when no transaction is active
	 * because of fallbackExecution, so the reload reads committed rows.
	 */
	@Async("securityEventListenerExecutor")
    @TransactionalEventListener(fallbackExecution = true)
	public void handleAccountGroupRelatedEvent(AccountGroupRelatedEvent event) {
		
		if(accountGroupIdsRedisTemplate ==null){
    		return;
        }
		
		String relateType = event.getRelateType();
        String accountId = event.getAccountId();
        String groupId = event.getGroupId();
        
    	log.debug("handleAccountGroupRelatedEvent, accountId is {}, groupId is {}", accountId, groupId);
    	
    	Set<String> groupIds = loadAccountGroupIds(accountId);
    	
    	// An account with no groups at all leaves its existing Redis set untouched, except for a
    	// "del" event, which clears the cached set when the account's last group is removed.
    	if((groupIds == null || groupIds.isEmpty()) && !"del".equals(relateType)) {
    		return;
    	}
    	
    	log.debug("handleAccountGroupRelatedEvent, groupIds is {}",JSON.toJSONString(groupIds));
    	
    	// Example: if the database returns {g1, g2}, an add event for g3 yields {g1, g2, g3} and a
    	// del event for g2 yields {g1}. Any other relateType writes the reloaded set unchanged.
    	if("add".equals(relateType)) {//如果是添加
    		if(!groupIds.contains(groupId)) {
    			groupIds.add(groupId);
    		}
    	}else if("del".equals(relateType)) {
			if(groupIds.contains(groupId)) {
				groupIds.remove(groupId);
			}
		}
        
        // The key is deleted and rebuilt, so Redis ends up holding exactly groupIds, and an empty
        // set after a del leaves the key removed. Exceptions are only printed to stderr and never
        // reach the publisher.
        try {
        	accountGroupIdsRedisTemplate.executePipelined(new RedisCallback<Object>() {
        		@Override
                public Object doInRedis(RedisConnection connection) throws DataAccessException {
                    connection.openPipeline();
                    try {
                        byte[] keyAccountName = string.serialize(getRedisKey(USER_SA_SECURITY_ACCOUNT_GROUP_IDS_PREFIX, accountId));

                        connection.del(keyAccountName);
                        // This loop variable is each set member, and inside the callback it hides
                        // the event's groupId.
                        for (String groupId : groupIds) {
                        	byte[] value = string.serialize(groupId);
                            connection.sAdd(keyAccountName, value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        connection.closePipeline();
                    }
                    // executePipelined gathers the replies itself, so the callback must return
                    // null.
                    return null;
                }
        	});
        } catch (Exception e) {
            e.printStackTrace();
        }
    	
	}
	
	@Async("securityEventListenerExecutor")
	@EventListener
	public void handleAccountGroupRelatedMQEvent(AccountGroupRelatedMQEvent event) {
		
		if(accountGroupIdsRedisTemplate ==null){
    		return;
        }
		
		String relateType = event.getRelateType();
        String accountId = event.getAccountId();
        String groupId = event.getGroupId();
        
    	// The log text matches the other handler's, so these lines cannot tell the two handlers
    	// apart.
    	log.debug("handleAccountGroupRelatedEvent, accountId is {}, groupId is {}", accountId, groupId);
    	
    	Set<String> groupIds = loadAccountGroupIds(accountId);
    	
    	// As above, an empty group list leaves the cached set as it is unless the event is "del".
    	if((groupIds == null || groupIds.isEmpty()) && !"del".equals(relateType)) {
    		return;
    	}
    	
    	log.debug("handleAccountGroupRelatedEvent, groupIds is {}",JSON.toJSONString(groupIds));
    	
    	if("add".equals(relateType)) {//如果是添加
    		if(!groupIds.contains(groupId)) {
    			groupIds.add(groupId);
    		}
    	}else if("del".equals(relateType)) {
			if(groupIds.contains(groupId)) {
				groupIds.remove(groupId);
			}
		}
        
        try {
        	accountGroupIdsRedisTemplate.executePipelined(new RedisCallback<Object>() {
        		@Override
                public Object doInRedis(RedisConnection connection) throws DataAccessException {
                    connection.openPipeline();
                    try {
                        byte[] keyAccountName = string.serialize(getRedisKey(USER_SA_SECURITY_ACCOUNT_GROUP_IDS_PREFIX, accountId));

                        connection.del(keyAccountName);
                        for (String groupId : groupIds) {
                        	byte[] value = string.serialize(groupId);
                            connection.sAdd(keyAccountName, value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        connection.closePipeline();
                    }
                    return null;
                }
        	});
        } catch (Exception e) {
            e.printStackTrace();
        }
    	
	}

	/**
	 * Passing a null template turns both handlers into no-ops.
	 */
	public RedisAccountGroupIdsRefreshEventListener(
			RedisTemplate<String, String> accountGroupIdsRedisTemplate,
			DbAccountGroupRepository dbAccountGroupRepository,
			DbGroupOrganizationAccountRepository dbGroupOrganizationAccountRepository) {
		this.accountGroupIdsRedisTemplate = accountGroupIdsRedisTemplate;
		this.dbAccountGroupRepository = dbAccountGroupRepository;
		this.dbGroupOrganizationAccountRepository = dbGroupOrganizationAccountRepository;
	}

}
