/*
 * Rebuilds the Redis cache entries for a user's accounts when a password-updated event arrives,
 * running asynchronously. The handler loads the user's accounts and passes them to refreshRedis,
 * which makes two pipelined passes over them. The first pass stores the serialized account model
 * under an account-name key, and as a hash field under a user-id key. The second pass stores the
 * user id under lookup keys built from uid, secure phone, secure email and certificate number. For
 * deleted accounts those keys or fields are removed instead; errors are printed, not propagated.
 */
package com.mirario.goa.security.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.support.spring.FastJsonRedisSerializer;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.rabbitmq.consumer.event.UserPasswordUpdatedMQEvent;
import com.mirario.goa.security.model.SecurityAccountModel;
import com.mirario.goa.security.service.DbAccountService;
import com.mirario.goa.system.service.ExtTableService;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.repo.SafetyRepository;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.event.EventListener;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.scheduling.annotation.Async;

public class RedisAccountRefreshByAccountMQEventListener {

	private static final Logger log = LoggerFactory.getLogger(RedisAccountRefreshByAccountMQEventListener.class);

	/**
	 * Table name passed with the account id to extTableService.selectByKey, which supplies the
	 * extra attributes merged into the cached model.
	 */
	private static final String EXT_TABLE_MASTER_TABLE = "TB_B_ACCOUNT";

	@Autowired
	private ExtTableService extTableService;

	/**
	 * Every key is prefix plus value, so account name "alice" gives
	 * "USER_SA_SECURITY_ACCOUNT:accountName:alice"; this key and the user-id key hold the model
	 * itself.
	 */
	public static final String USER_SA_SECURITY_ACCOUNT_NAME_PREFIX = "USER_SA_SECURITY_ACCOUNT:accountName:";
	public static final String USER_SA_SECURITY_USER_ID_PREFIX = "USER_SA_SECURITY_ACCOUNT:userId:";
	/**
	 * This prefix and the next three build lookup keys whose stored value is the account's user
	 * id, not the model.
	 */
	public static final String USER_SA_SECURITY_UID_PREFIX = "USER_SA_SECURITY_ACCOUNT:uid:userId:";
	public static final String USER_SA_SECURITY_PHONE_NUMBER_PREFIX = "USER_SA_SECURITY_ACCOUNT:phoneNumber:userId:";
	public static final String USER_SA_SECURITY_EMAIL_PREFIX = "USER_SA_SECURITY_ACCOUNT:email:userId:";
	public static final String USER_SA_SECURITY_CERTIFICATE_NUMBER_PREFIX = "USER_SA_SECURITY_ACCOUNT:certificateNumber:userId:";



	/**
	 * Serializes every key, and in the second pass the user-id values too.
	 */
	private static final RedisSerializer<String> string = new StringRedisSerializer();

	/**
	 * Turns the account model into the JSON bytes stored by the first pass.
	 */
	private static final FastJsonRedisSerializer<SecurityAccountModel> fj = new FastJsonRedisSerializer<SecurityAccountModel>(SecurityAccountModel.class);

	private final RedisTemplate<String, String> userIdRedisTemplate;

	private final RedisTemplate<String, SecurityAccountModel> accountRedisTemplate;

	private final DbAccountService dbAccountService;

	@Autowired
	private SafetyRepository safetyRepository;

	/**
	 * The default of -1 leaves keys without expiry; only a positive value triggers expire, which
	 * RedisConnection takes in seconds.
	 */
	@Value("${security-api.security.account.redis.expirationTime:-1}")
	private long expirationTime;

	@Autowired
	private AccountRepository accountRepository;

	private static String getRedisKey(String prefix, String key) {
		return prefix + key;
	}

	/**
	 * Both passes rebuild the model from the same sources, so each account costs two safety
	 * lookups and two extension-table reads.
	 */
	private void refreshRedis(List<Account> accounts){

		try {
			accountRedisTemplate.executePipelined(new RedisCallback<Object>() {
				@Override
				public Object doInRedis(RedisConnection connection) throws DataAccessException {
					connection.openPipeline();
					try {
						SecurityAccountModel securityAccountModel = null;
						for(Account account:accounts){
							log.debug("refreshByPage, refresh account [{}]", account.getId());
							String userId = account.getUser().getId();
							Safety safety = safetyRepository.getSafetyByUserId(userId);
							String pk = account.getId();
							Map<String, Object> accountAttributes = extTableService.selectByKey(EXT_TABLE_MASTER_TABLE, pk);
							securityAccountModel = SecurityAccountModel.convertFromAccount(account, accountAttributes, safety);
							log.debug("refreshByPage, securityAccountModel [{}]", JSONObject.toJSONString(securityAccountModel));


							// With no account name there is no key to write, so the account is
							// skipped in this pass and gets no user-id hash entry either.
							if (securityAccountModel.getAccountName() == null || securityAccountModel.getAccountName().isEmpty()) {
								continue;
							}
							//检查账户是否有问题
							dbAccountService.checkAccountWarning(securityAccountModel);

							// refresh by accountName
							byte[] value = fj.serialize(securityAccountModel);
							byte[] keyAccountName = string.serialize(getRedisKey(USER_SA_SECURITY_ACCOUNT_NAME_PREFIX, securityAccountModel.getAccountName()));
							// A deleted account removes its key rather than storing a stale model.
							if (account.isDeleted()) {
								connection.del(keyAccountName);
							} else {
								connection.set(keyAccountName, value);
								if (expirationTime > 0) {
									connection.expire(keyAccountName, expirationTime);
								}
							}

							// refresh by userId
							byte[] field = string.serialize(securityAccountModel.getAccountName());
							// An account with a name but no user id keeps its account-name key but
							// gets no hash entry.
							if (securityAccountModel.getUserId() == null || securityAccountModel.getUserId().isEmpty()) {
								continue;
							}
							// One hash per user with one field per account name, so a user with
							// two accounts has two fields; deleting removes only that account's
							// field.
							byte[] keyUserId = string.serialize(getRedisKey(USER_SA_SECURITY_USER_ID_PREFIX, securityAccountModel.getUserId()));

							if (account.isDeleted()) {
								connection.hDel(keyUserId, field);
							} else {
								connection.hSet(keyUserId, field, value);
								if (expirationTime > 0) {
									// Each write resets the expiry of the whole hash, so the hash
									// lives as long as its most recently refreshed account.
									connection.expire(keyUserId, expirationTime);
								}
							}
						}
					} catch (Exception e) {
						// An exception ends the loop, so later accounts in this pass are not
						// refreshed; the pipeline is still closed in finally.
						e.printStackTrace();
					}
					finally {
						connection.closePipeline();
					}
					return null;
				}
			});


		} catch (Exception e){
			// Failures of the first pass are caught here, so the second pass still runs.
			e.printStackTrace();
		}




		// Second pass: maps each secondary identifier back to the user id, reusing the same skip
		// rule for accounts without a name.
		try {
			userIdRedisTemplate.executePipelined(new RedisCallback<Object>() {
				@Override
				public Object doInRedis(RedisConnection connection) throws DataAccessException {
					connection.openPipeline();
					try {

						SecurityAccountModel securityAccountModel = null;
						for(Account account:accounts){

							log.debug("refreshByPage, refresh account [{}]", account.getId());
							String userId = account.getUser().getId();
							Safety safety = safetyRepository.getSafetyByUserId(userId);
							String pk = account.getId();
							Map<String, Object> accountAttributes = extTableService.selectByKey(EXT_TABLE_MASTER_TABLE, pk);
							securityAccountModel = SecurityAccountModel.convertFromAccount(account, accountAttributes, safety);
							log.debug("refreshByPage, securityAccountModel [{}]", JSONObject.toJSONString(securityAccountModel));

							if (securityAccountModel.getAccountName() == null || securityAccountModel.getAccountName().isEmpty()) {
								continue;
							}
							//检查账户是否有问题
							dbAccountService.checkAccountWarning(securityAccountModel);


							// refresh by uid
							byte[] value = string.serialize(securityAccountModel.getUserId());
							// An empty branch means only this key is skipped; the remaining
							// identifiers are still processed.
							if (securityAccountModel.getUid() == null || securityAccountModel.getUid().isEmpty()) {
							}else{
								byte[] keyUid = string.serialize(getRedisKey(USER_SA_SECURITY_UID_PREFIX, securityAccountModel.getUid()));
								if (account.isDeleted()) {
									connection.del(keyUid);
								} else {
									connection.set(keyUid, value);
									if (expirationTime > 0) {
										connection.expire(keyUid, expirationTime);
									}
								}
							}

							//refresh by phone_number
							if (securityAccountModel.getSecurePhone() == null || securityAccountModel.getSecurePhone().isEmpty()) {
							}else{
								// Keys on the secure phone, so a changed phone leaves its old key
								// in place; only the current value is written or deleted.
								byte[] keyPhoneNumber = string.serialize(getRedisKey(USER_SA_SECURITY_PHONE_NUMBER_PREFIX, securityAccountModel.getSecurePhone()));
								if (account.isDeleted()) {
									connection.del(keyPhoneNumber);
								} else {
									connection.set(keyPhoneNumber, value);
									if (expirationTime > 0) {
										connection.expire(keyPhoneNumber, expirationTime);
									}
								}
							}

							//refresh by email
							if (securityAccountModel.getSecureEmail() == null || securityAccountModel.getSecureEmail().isEmpty()) {
							}else {

								byte[] keyEmail = string.serialize(getRedisKey(USER_SA_SECURITY_EMAIL_PREFIX, securityAccountModel.getSecureEmail()));
								if (account.isDeleted()) {
									connection.del(keyEmail);
								} else {
									connection.set(keyEmail, value);
									if (expirationTime > 0) {
										connection.expire(keyEmail, expirationTime);
									}
								}
							}

							//refresh by  certificateNumber


							if (securityAccountModel.getCertificateNumber() == null || securityAccountModel.getCertificateNumber().isEmpty()) {
								continue;
							}else {

								// For a deleted account this removes the key for the current
								// certificate number; keys for older values are not touched.
								byte[] keyCertificateNumber = string.serialize(getRedisKey(USER_SA_SECURITY_CERTIFICATE_NUMBER_PREFIX, securityAccountModel.getCertificateNumber()));
								if (account.isDeleted()) {
									connection.del(keyCertificateNumber);
								} else {
									connection.set(keyCertificateNumber, value);
									if (expirationTime > 0) {
										connection.expire(keyCertificateNumber, expirationTime);
									}
								}
							}
						}
					}catch(Exception e){
						// As in the first pass, an exception stops the remaining accounts but
						// still closes the pipeline.
						e.printStackTrace();
					}finally {
						connection.closePipeline();
					}
					return null;
				}
			});
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the "securityEventListenerExecutor" pool, so the publisher does not wait for the
	 * Redis work and never sees its exceptions.
	 */
	@Async("securityEventListenerExecutor")
	@EventListener
	public void handleUserPasswordUpdatedMQEvent(UserPasswordUpdatedMQEvent event){

		// Without an account template there is nothing to refresh, so the event is ignored.
		if (accountRedisTemplate == null) {
			return;
		}
		try {
			String userId = event.getUserId();
			log.debug("handleUserPasswordUpdatedMQEvent, userId is {}", userId);
			// Loads every account tied to the event's user id; all of them are re-cached, not only
			// the one whose password changed.
			List<Account> accounts = accountRepository.listAccount(userId);
			refreshRedis(accounts);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * The two templates and the account service come through the constructor; the repositories and
	 * extension service are injected into fields after construction.
	 */
	public RedisAccountRefreshByAccountMQEventListener(RedisTemplate<String, String> userIdRedisTemplate, RedisTemplate<String, SecurityAccountModel> accountRedisTemplate, DbAccountService dbAccountService) {
		this.userIdRedisTemplate = userIdRedisTemplate;
		this.accountRedisTemplate = accountRedisTemplate;
		this.dbAccountService = dbAccountService;
	}
}
