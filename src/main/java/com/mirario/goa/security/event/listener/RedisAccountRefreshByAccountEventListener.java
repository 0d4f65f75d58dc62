/*
 * Keeps Redis copies of security account data in step with account, user and safety changes,
 * working on event-listener threads. Each handler reduces its event to a list of accounts or
 * account names and hands it to refreshRedis, which rebuilds the entries, or clearRedis, which
 * removes them. refreshRedis builds a SecurityAccountModel per account from the account, its
 * ext-table attributes and the user's Safety row. It stores the model under its account name and
 * in a per-user hash, and stores the user id under uid, phone, email and certificate-number lookup
 * keys. Failures are printed and swallowed at every level, so a handler never throws back to the
 * publisher.
 */
package com.mirario.goa.security.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.support.spring.FastJsonRedisSerializer;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.event.AccountDeletedEvent;
import com.mirario.goa.common.event.AccountInsertedEvent;
import com.mirario.goa.common.event.AccountUpdatedEvent;
import com.mirario.goa.common.event.UserPasswordUpdatedEvent;
import com.mirario.goa.common.event.UserSafetyUpdatedEvent;
import com.mirario.goa.common.event.UserUpdatedByCompleteEvent;
import com.mirario.goa.common.event.UserUpdatedByPasswordStrategyEvent;
import com.mirario.goa.common.event.UserUpdatedEvent;
import com.mirario.goa.common.redis.utils.RedisUtils;
import com.mirario.goa.security.event.AccountClearRedisEvent;
import com.mirario.goa.security.model.SecurityAccountModel;
import com.mirario.goa.security.service.DbAccountService;
import com.mirario.goa.system.service.ExtTableService;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.repo.SafetyRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.scheduling.annotation.Async;
import org.springframework.transaction.event.TransactionalEventListener;

/*
 * 监听 account 变更事件，将 account 数据刷入 redis 存储
 */
public class RedisAccountRefreshByAccountEventListener {
	private static final Logger log = LoggerFactory.getLogger(RedisAccountRefreshByAccountEventListener.class);
	/**
	 * Table name passed with the account id to extTableService.selectByKey to fetch the extra
	 * attributes folded into each model.
	 */
	private static final String EXT_TABLE_MASTER_TABLE = "TB_B_ACCOUNT";

	@Autowired
	private ExtTableService extTableService;
	
	/**
	 * Redis key prefixes, each completed by getRedisKey. For example, an account named "demo" is
	 * stored at "USER_SA_SECURITY_ACCOUNT:accountName:demo", and its user's hash sits at the
	 * userId prefix plus that user id.
	 */
	public final static String USER_SA_SECURITY_ACCOUNT_NAME_PREFIX = "USER_SA_SECURITY_ACCOUNT:accountName:";
	public final static String USER_SA_SECURITY_USER_ID_PREFIX = "USER_SA_SECURITY_ACCOUNT:userId:";
	public final static String USER_SA_SECURITY_UID_PREFIX = "USER_SA_SECURITY_ACCOUNT:uid:userId:";
	public final static String USER_SA_SECURITY_PHONE_NUMBER_PREFIX = "USER_SA_SECURITY_ACCOUNT:phoneNumber:userId:";
	public final static String USER_SA_SECURITY_EMAIL_PREFIX = "USER_SA_SECURITY_ACCOUNT:email:userId:";
	public final static String USER_SA_SECURITY_CERTIFICATE_NUMBER_PREFIX = "USER_SA_SECURITY_ACCOUNT:certificateNumber:userId:";
	/**
	 * Raw RedisConnection commands bypass the templates' serializers, so keys and values are
	 * turned into bytes here. clearRedis reads model entries back through accountRedisTemplate, so
	 * that template's value serializer must decode the FastJSON bytes written here.
	 */
	private static final RedisSerializer<String> stringSerializer = new StringRedisSerializer();
	private static final FastJsonRedisSerializer<SecurityAccountModel> accountModelSerializer = new FastJsonRedisSerializer<SecurityAccountModel>(SecurityAccountModel.class);

	/**
	 * Set once by the constructor. A null accountRedisTemplate makes every handler return without
	 * touching Redis.
	 */
	private final RedisTemplate<String, String> userIdRedisTemplate;
	private final RedisTemplate<String, SecurityAccountModel> accountRedisTemplate;
	private final DbAccountService dbAccountService;

	/**
	 * Plain concatenation with no separator added; the prefixes already end in a colon, and a null
	 * key yields the text "null" at the end.
	 */
	private static String getRedisKey(String prefix, String key) {
		return prefix + key;
	}

	/**
	 * Runs three passes: build all models first, then write the name entries and user hashes, then
	 * the reverse lookup keys. Each pass has its own try, so a failure in one still lets the later
	 * passes run with what was built.
	 */
	private void refreshRedis(List<Account> accounts) {
		final List<SecurityAccountModel> securityAccountModels = new ArrayList<>();

		// An exception on any account ends this loop. Models built before it are still written
		// below, while later accounts are skipped.
		try {
			for (Account account : accounts) {
				// Throws if the account carries no user; the catch below then stops the build at
				// this account.
				String userId = account.getUser().getId();
				Safety safety = safetyRepository.getSafetyByUserId(userId);
				String accountId = account.getId();
	            Map<String, Object> accountAttributes = extTableService.selectByKey(EXT_TABLE_MASTER_TABLE, accountId);
				SecurityAccountModel securityAccountModel = SecurityAccountModel.convertFromAccount(account, accountAttributes, safety);
				securityAccountModels.add(securityAccountModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			accountRedisTemplate.executePipelined(new RedisCallback<Object>() {
				@Override
				public Object doInRedis(RedisConnection connection) throws DataAccessException {
					connection.openPipeline();
					try {
						for (SecurityAccountModel securityAccountModel : securityAccountModels) {
							log.debug("refreshByPage, refresh securityAccountModel [{}]", JSONObject.toJSONString(securityAccountModel));

							// Models with a null or empty account name are skipped entirely, here
							// and in the lookup pass, because the name is both the main key and
							// the hash field.
							if (securityAccountModel.getAccountName() != null && !securityAccountModel.getAccountName().isEmpty()) {
								// Called on the model before it is serialized, inside the pipeline
								// loop, once per written model.
								dbAccountService.checkAccountWarning(securityAccountModel);
								byte[] value = accountModelSerializer.serialize(securityAccountModel);
								byte[] keyAccountName = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_ACCOUNT_NAME_PREFIX, securityAccountModel.getAccountName()));
								
								// A null deleted flag counts as not deleted, so the entry is
								// written.
								if (securityAccountModel.getDeleted() != null && securityAccountModel.getDeleted()) {
									// 账号已被删除
									connection.del(keyAccountName);
								}
								else {
									// 账号未被删除
									connection.set(keyAccountName, value);
								}
								
								// Within the per-user hash each account is one field keyed by its
								// name. One user with accounts "a" and "b" therefore has a single
								// hash with two fields holding the serialized models.
								byte[] field = stringSerializer.serialize(securityAccountModel.getAccountName());
								
								if (securityAccountModel.getUserId() != null && !securityAccountModel.getUserId().isEmpty()) {
									byte[] keyUserId = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_USER_ID_PREFIX, securityAccountModel.getUserId()));
									
									if (securityAccountModel.getDeleted() != null && securityAccountModel.getDeleted()) {
										// 账号已被删除
										connection.hDel(keyUserId, field);
									}
									else {
										// 账号未被删除
										connection.hSet(keyUserId, field, value);
									}
								}

							}

						}
					} catch ( Exception e ) {
						// Any failure drops the remaining models from this pass; finally still
						// closes the pipeline.
						e.printStackTrace();
						return null;
					} finally {
						connection.closePipeline();
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reverse lookups: uid, secure phone, email and certificate number each map to the user id
		// as a plain string. Each key is written only when its source value is non-empty, and
		// removed instead when the model is marked deleted.
		try {
			userIdRedisTemplate.executePipelined(new RedisCallback<Object>() {
				@Override
				public Object doInRedis(RedisConnection connection) throws DataAccessException {
					connection.openPipeline();
					try {
						for (SecurityAccountModel securityAccountModel : securityAccountModels) {
							log.debug("refreshByPage, refresh securityAccountModel [{}]", JSONObject.toJSONString(securityAccountModel));

							if (securityAccountModel.getAccountName() != null && !securityAccountModel.getAccountName().isEmpty()) {
								// Every lookup key of this account gets the same value, the owning
								// user id.
								byte[] value = stringSerializer.serialize(securityAccountModel.getUserId());
								
								if (securityAccountModel.getUid() != null && !securityAccountModel.getUid().isEmpty()) {
									byte[] keyUid = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_UID_PREFIX, securityAccountModel.getUid()));
									
									if (securityAccountModel.getDeleted() != null && securityAccountModel.getDeleted()) {
										// 账号已被删除
										connection.del(keyUid);
									}
									else {
										connection.set(keyUid, value);
									}
								}
								
								if (securityAccountModel.getSecurePhone() != null && !securityAccountModel.getSecurePhone().isEmpty()) {
									byte[] keyPhoneNumber = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_PHONE_NUMBER_PREFIX, securityAccountModel.getSecurePhone()));
									
									if (securityAccountModel.getDeleted() != null && securityAccountModel.getDeleted()) {
										// 账号已被删除
										connection.del(keyPhoneNumber);
									}
									else {
										connection.set(keyPhoneNumber, value);
									}
								}
								
								if (securityAccountModel.getSecureEmail() != null && !securityAccountModel.getSecureEmail().isEmpty()) {
									byte[] keyEmail = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_EMAIL_PREFIX, securityAccountModel.getSecureEmail()));
									
									if (securityAccountModel.getDeleted() != null && securityAccountModel.getDeleted()) {
										// 账号已被删除
										connection.del(keyEmail);
									}
									else {
										connection.set(keyEmail, value);
									}
								}
								
								if (securityAccountModel.getCertificateNumber() != null && !securityAccountModel.getCertificateNumber().isEmpty()) {
									byte[] keyCertificateNumber = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_CERTIFICATE_NUMBER_PREFIX, securityAccountModel.getCertificateNumber()));
									
									if (securityAccountModel.getDeleted() != null && securityAccountModel.getDeleted()) {
										// 账号已被删除
										connection.del(keyCertificateNumber);
									}
									else {
										connection.set(keyCertificateNumber, value);
									}
								}
							}
						}
					} catch ( Exception e ) {
						e.printStackTrace();
						return null;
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
	 * Removes the entries for the given account names. The stored model is read back from Redis to
	 * learn which lookup keys and user hash to clean, so a name with no cached model removes
	 * nothing.
	 */
	private void clearRedis(final List<String> accountNames) {
		try {
			// Lookup keys are removed first, while the account-name entry they are found through
			// still exists.
			userIdRedisTemplate.executePipelined(new RedisCallback<Object>() {
				@Override
				public Object doInRedis(RedisConnection connection) throws DataAccessException {
					SecurityAccountModel securityAccountModel = null;
					
					connection.openPipeline();
					try {
						for (String accountName : accountNames) {
							log.debug("clearRedis, clear securityAccountModel [{}]", accountName);
							String redisKey = getRedisKey(USER_SA_SECURITY_ACCOUNT_NAME_PREFIX, accountName);
							// This read goes through accountRedisTemplate rather than the
							// pipelined connection, so it returns the stored value at once instead
							// of a queued reply.
							securityAccountModel = RedisUtils.redisTemplate(accountRedisTemplate).getValue(redisKey);
							log.debug("clearRedis, securityAccountModel [{}]", JSONObject.toJSONString(securityAccountModel));

								// A missing entry or one without an account name is skipped, as
								// there is nothing to derive keys from.
								if (securityAccountModel != null && securityAccountModel.getAccountName() != null && !securityAccountModel.getAccountName().isEmpty()) {
									if (securityAccountModel.getUid() != null && !securityAccountModel.getUid().isEmpty()) {
										byte[] keyUid = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_UID_PREFIX, securityAccountModel.getUid()));
										connection.del(keyUid);
									}
									
									if (securityAccountModel.getSecurePhone() != null && !securityAccountModel.getSecurePhone().isEmpty()) {
										byte[] keyPhoneNumber = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_PHONE_NUMBER_PREFIX, securityAccountModel.getSecurePhone()));
										connection.del(keyPhoneNumber);
									}
									
									if (securityAccountModel.getSecureEmail() != null && !securityAccountModel.getSecureEmail().isEmpty()) {
										byte[] keyEmail = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_EMAIL_PREFIX, securityAccountModel.getSecureEmail()));
										connection.del(keyEmail);
									}
									
									if (securityAccountModel.getCertificateNumber() != null && !securityAccountModel.getCertificateNumber().isEmpty()) {
										byte[] keyCertificateNumber = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_CERTIFICATE_NUMBER_PREFIX, securityAccountModel.getCertificateNumber()));
										connection.del(keyCertificateNumber);
									}
								}
						}
					} catch ( Exception e ) {
						e.printStackTrace();
						return null;
					} finally {
						connection.closePipeline();
					}
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Must run after the pass above. It deletes the account-name entry that both passes
			// read, so reversing them would leave the lookup keys in place.
			accountRedisTemplate.executePipelined(new RedisCallback<Object>() {
				@Override
				public Object doInRedis(RedisConnection connection) throws DataAccessException {
					SecurityAccountModel securityAccountModel = null;
					
					connection.openPipeline();
					try {
						for (String accountName : accountNames) {
							log.debug("clearRedis, clear securityAccountModel [{}]", accountName);
							String redisKey = getRedisKey(USER_SA_SECURITY_ACCOUNT_NAME_PREFIX, accountName);
							// The model is read again because the first callback's variable is
							// local to it.
							securityAccountModel = RedisUtils.redisTemplate(accountRedisTemplate).getValue(redisKey);
							log.debug("clearRedis, securityAccountModel [{}]", JSONObject.toJSONString(securityAccountModel));

								if (securityAccountModel != null && securityAccountModel.getAccountName() != null && !securityAccountModel.getAccountName().isEmpty()) {
									byte[] field = stringSerializer.serialize(securityAccountModel.getAccountName());
									
									if (securityAccountModel.getUserId() != null && !securityAccountModel.getUserId().isEmpty()) {
										byte[] keyUserId = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_USER_ID_PREFIX, securityAccountModel.getUserId()));
										connection.hDel(keyUserId, field);
									}
									
									// Deletes by the stored model's name, which is the same key
									// just read whenever the cached entry matches the requested
									// name.
									byte[] keyAccountName = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_ACCOUNT_NAME_PREFIX, securityAccountModel.getAccountName()));
									connection.del(keyAccountName);
								}
						}
					} catch ( Exception e ) {
						e.printStackTrace();
						return null;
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
	 * Builds the phone lookup key from the given value and hands it to RedisUtils.expireHash.
	 * Errors are printed and swallowed.
	 */
	public void expireRedisByPhoneNumber(String phoneNumber) {
		try {
			String keyPhoneNumber = getRedisKey(USER_SA_SECURITY_PHONE_NUMBER_PREFIX, phoneNumber);
			RedisUtils.redisTemplate(accountRedisTemplate).expireHash(keyPhoneNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as expireRedisByPhoneNumber, for the email lookup key.
	 */
	public void expireRedisByEmail(String email) {
		try {
			String keyEmail = getRedisKey(USER_SA_SECURITY_EMAIL_PREFIX, email);
			RedisUtils.redisTemplate(accountRedisTemplate).expireHash(keyEmail);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Autowired
	private SafetyRepository safetyRepository;

	@Autowired
	private AccountRepository accountRepository;
	
	/**
	 * Runs on the named executor. With fallbackExecution it fires after the publishing transaction
	 * commits, or at once when no transaction is active.
	 */
	@Async("securityEventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
	public void handleAccountInsertedEvent(AccountInsertedEvent event) {
		// No account template means Redis caching is not configured, so the event is ignored.
		if (accountRedisTemplate == null) {
			return;
		}

		try {
			String accountId = event.getAccountId();
			log.debug("handleAccountInsertedEvent, accountId is {}", accountId);
            JSONObject json = event.getJson();
            // The account comes from the JSON carried by the event, not from the database. A
            // payload without a user makes refreshRedis skip it.
            Account account = (Account) JSONObject.toJavaObject(json, Account.class);
            
            if (account == null) {
            	return;
            }
            
            List<Account> accounts = new ArrayList<>();
            accounts.add(account);

			refreshRedis(accounts);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same flow as the insert handler. Rewriting from the event's JSON overwrites every key of the
	 * updated account.
	 */
	@Async("securityEventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
	public void handleAccountUpdatedEvent(AccountUpdatedEvent event) {
		if (accountRedisTemplate == null) {
			return;
		}

		try {
			String accountId = event.getAccountId();
			log.debug("handleAccountUpdatedEvent, accountId is {}", accountId);
            JSONObject json = event.getJson();
            Account account = (Account) JSONObject.toJavaObject(json, Account.class);
            
            if (account == null) {
            	return;
            }
            
            List<Account> accounts = new ArrayList<>();
            accounts.add(account);

			refreshRedis(accounts);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Async("securityEventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
	public void handleAccountDeletedEvent(AccountDeletedEvent event) {
		if (accountRedisTemplate == null) {
			return;
		}

		try {
			String accountId = event.getAccountId();
			log.debug("handleAccountDeletedEvent, accountId is {}", accountId);
            JSONObject json = event.getJson();
            Account account = (Account) JSONObject.toJavaObject(json, Account.class);
            
            if (account == null) {
            	return;
            }
            
            List<String> accountNames = new ArrayList<>();
            accountNames.add(account.getAccountName());

            clearRedis(accountNames);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A plain EventListener, so unlike the others it does not wait for a transaction to commit. It
	 * still runs asynchronously.
	 */
	@Async("securityEventListenerExecutor")
	@EventListener
	public void handleAccountClearRedisEvent(AccountClearRedisEvent event) {
		if (accountRedisTemplate == null) {
			return;
		}

		try {
			String accountName = event.getAccountName();
			List<String> accountNames = new ArrayList<>();
			accountNames.add(accountName);
			
			clearRedis(accountNames);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * User-level changes reload every account of the user from the repository and refresh them
	 * all, since each account's model embeds user data.
	 */
	@Async("securityEventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
	public void handleUserUpdatedEvent(UserUpdatedEvent event) {
		if (accountRedisTemplate == null) {
			return;
		}

		try {
			String userId = event.getUserId();
			log.debug("handleUserUpdatedEvent, userId is {}", userId);
            List<Account> accounts = accountRepository.listAccount(userId);
            
			refreshRedis(accounts);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Async("securityEventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
	public void handleUserPasswordUpdatedEvent(UserPasswordUpdatedEvent event) {
		if (accountRedisTemplate == null) {
			return;
		}

		try {
			String userId = event.getUserId();
			log.debug("handleUserPasswordUpdatedEvent, userId is {}", userId);
            List<Account> accounts = accountRepository.listAccount(userId);
            
			refreshRedis(accounts);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same flow as handleUserUpdatedEvent, on a separate executor.
	 */
	@Async("passwordStrategyEventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
	public void handleUserUpdatedByPasswordStrategyEvent(UserUpdatedByPasswordStrategyEvent event) {
		if (accountRedisTemplate == null) {
			return;
		}

		try {
			String userId = event.getUserId();
			log.debug("handleUserUpdatedByPasswordStrategyEvent, userId is {}", userId);
            List<Account> accounts = accountRepository.listAccount(userId);
            
			refreshRedis(accounts);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same flow again, on its own executor.
	 */
	@Async("completeRequiredConfigEventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
	public void handleUserUpdatedByCompleteEvent(UserUpdatedByCompleteEvent event) {
		if (accountRedisTemplate == null) {
			return;
		}

		try {
			String userId = event.getUserId();
			log.debug("handleUserUpdatedByCompleteEvent, userId is {}", userId);
            List<Account> accounts = accountRepository.listAccount(userId);
             
			refreshRedis(accounts);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Clears the user's accounts, expires the old phone and email lookups, waits, then rebuilds.
	 * Clearing first removes lookup keys under the previous phone, email or certificate number,
	 * which a plain refresh would leave behind.
	 */
	@Async("securityEventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
	public void handleUserSafetyUpdatedEvent(UserSafetyUpdatedEvent event) {
		if (accountRedisTemplate == null) {
			return;
		}

		try {
			String userId = event.getUserId();
			log.debug("handleUserSafetyUpdatedEvent, userId is {}", userId);
            // Loaded once and reused for both the clear and the later refresh.
            List<Account> accounts = accountRepository.listAccount(userId);
            
            // 先清除该用户所有账号在 redis 中的旧数据
            List<String> accountNames = new ArrayList<>();
            
            for (Account account : accounts) {
                accountNames.add(account.getAccountName());
            }

            clearRedis(accountNames);

            JSONObject json = event.getJson();
            // If the JSON yields no Safety, the null check below throws. The outer catch then ends
            // the method after the clear, so no refresh follows.
            Safety safety = (Safety) JSONObject.toJavaObject(json, Safety.class);
            
            // Blankness is tested on the secure value but the raw value is passed to form the key.
            if (StringUtils.isNotBlank(safety.getSecurePhone())) {
            	expireRedisByPhoneNumber(safety.getSecurePhoneRaw());
            }
            
            if (StringUtils.isNotBlank(safety.getSecureEmail())) {
            	expireRedisByEmail(safety.getSecureEmailRaw());
            }
            
            // 随机等待 1~3 秒后再用最新数据重建
            try {
				// RandomUtils.nextLong excludes the upper bound, so the pause is 1000 to 2999 ms.
				// If the sleep is interrupted, the refresh still goes ahead.
				long sleep = RandomUtils.nextLong(1000L, 3000L);
				Thread.sleep(sleep);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
            
			// Rebuilds from the account list loaded before the clear. refreshRedis reads each
			// Safety row again, so the new values are picked up.
			refreshRedis(accounts);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Receives the two Redis templates and the account service. The remaining collaborators are
	 * field-injected.
	 */
	public RedisAccountRefreshByAccountEventListener(
		RedisTemplate<String, String> userIdRedisTemplate,
		RedisTemplate<String, SecurityAccountModel> accountRedisTemplate,
		DbAccountService dbAccountService
	) {
		this.userIdRedisTemplate = userIdRedisTemplate;
		this.accountRedisTemplate = accountRedisTemplate;
		this.dbAccountService = dbAccountService;
	}
}
