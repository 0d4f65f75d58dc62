/*
 * Rebuilds the Redis cache of security accounts, one page of users per call. refreshByPage loads a
 * page of users, then each user's Safety record, accounts and group ids from the database into
 * local lists. It passes the collected account names to clearRedis, which drops the old cached
 * entries. It then writes fresh data in pipelined batches: phone and email key expiry, group-id
 * sets, lookup keys from identifier to user id, and each account's JSON under its name and in a
 * per-user hash. Each stage catches its own errors, so a failing stage does not stop the ones
 * after it.
 */
package com.mirario.goa.security.autorefresh;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.support.spring.FastJsonRedisSerializer;
import com.mirario.goa.common.redis.utils.RedisUtils;
import com.mirario.goa.security.model.SecurityAccountModel;
import com.mirario.goa.security.repo.db.DbAccountGroupRepository;
import com.mirario.goa.security.repo.db.DbGroupOrganizationAccountRepository;
import com.mirario.goa.security.service.DbAccountService;
import com.mirario.goa.security.service.DbUserService;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.repo.SafetyRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.RandomUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.data.domain.Page;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

public class RedisAccountRefreshServiceImpl implements RedisAccountRefreshService {
	private static final Logger log = LoggerFactory.getLogger("RedisAccountAutoRefresh");
			
	/**
	 * Set of group ids per account, keyed by account id.
	 */
	public static final String USER_SA_SECURITY_ACCOUNT_GROUP_IDS_PREFIX = "USER_SA_SECURITY_ACCOUNT_GROUP_IDS:accountId:";
	/**
	 * Key prefix for an account's JSON, e.g. an account named alice is stored under
	 * USER_SA_SECURITY_ACCOUNT:accountName:alice.
	 */
	public static final String USER_SA_SECURITY_ACCOUNT_NAME_PREFIX = "USER_SA_SECURITY_ACCOUNT:accountName:";	
	/**
	 * Key prefix for a per-user hash whose fields are account names and whose values are account
	 * JSON.
	 */
	public static final String USER_SA_SECURITY_USER_ID_PREFIX = "USER_SA_SECURITY_ACCOUNT:userId:";
	/**
	 * This prefix and the next three build lookup keys that end with an identifier (uid, phone,
	 * email or certificate number) and hold the owning user id as a plain string.
	 */
	public static final String USER_SA_SECURITY_UID_PREFIX = "USER_SA_SECURITY_ACCOUNT:uid:userId:";
	public static final String USER_SA_SECURITY_PHONE_NUMBER_PREFIX = "USER_SA_SECURITY_ACCOUNT:phoneNumber:userId:";
	public static final String USER_SA_SECURITY_EMAIL_PREFIX = "USER_SA_SECURITY_ACCOUNT:email:userId:";
	public static final String USER_SA_SECURITY_CERTIFICATE_NUMBER_PREFIX = "USER_SA_SECURITY_ACCOUNT:certificateNumber:userId:";
	
	/**
	 * Serializes every key, and the plain user-id and group-id values, as strings.
	 */
	private static final RedisSerializer<String> stringSerializer = new StringRedisSerializer();
	/**
	 * Serializes account models to JSON for the account-name keys and the per-user hash.
	 */
	private static final FastJsonRedisSerializer<SecurityAccountModel> fastJsonSerializer = new FastJsonRedisSerializer<SecurityAccountModel>(SecurityAccountModel.class);

	private static String getRedisKey(String prefix, String key) {
		return prefix + key;
	}
	
	/**
	 * Writes the identifier-to-user-id keys and also runs clearRedis's first pipeline.
	 */
	private final RedisTemplate<String, String> userIdRedisTemplate;
	private final RedisTemplate<String, String> accountGroupIdsRedisTemplate;
	private final RedisTemplate<String, SecurityAccountModel> accountRedisTemplate;

	private final DbUserService dbUserService;
	private final DbAccountService dbAccountService;
	private final DbAccountGroupRepository dbAccountGroupRepository;
	private final DbGroupOrganizationAccountRepository dbGroupOrganizationAccountRepository;
	private final SafetyRepository safetyRepository;
	
	/**
	 * Rebuilds the cache for the users on one page and returns that page's user count, or 0 for an
	 * empty page. The steps run in a fixed order. The database load comes first. clearRedis must
	 * then read the old cached models before the new ones overwrite them. The new values are
	 * written last.
	 */
	@Override
	public int refreshByPage(int pageIndex, int pageSize, Map<String, Object> mapBean) {
		log.info("Page refreshing, pageIndex={}, pageSize={}", pageIndex, pageSize);
		
		Page<User> pageUser = dbUserService.selectPageList(false, pageIndex, pageSize, mapBean, null);
		
		if(!pageUser.hasContent()) {
			return 0;
		}
		
		List<User> users = pageUser.getContent();
		List<String> accountNames = new ArrayList<String>();
		Map<String, Set<String>> accountGroupIds = new LinkedHashMap<String, Set<String>>();
		List<Safety> userSafetys = new ArrayList<Safety>();
		List<UserAccountsModel> userAccountsModels = new ArrayList<UserAccountsModel>();
		
		// One try covers the whole loading loop, so an exception stops loading the rest of the
		// page. The later stages still run with whatever was collected up to that point.
		try {
			for(User user: users) {
				String userId = user.getId();
				
				Safety safety = safetyRepository.getSafetyByUserId(userId);
				userSafetys.add(safety);
				
				List<SecurityAccountModel> sams = dbAccountService.loadByUserId(userId);
				userAccountsModels.add(new UserAccountsModel(user, sams));
				
				for(SecurityAccountModel sam: sams) {
					accountNames.add(sam.getAccountName());

					// Each account's group ids are looked up here, which means two database
					// queries per account.
					Set<String> groupIds = loadAccountGroupIds(sam.getId());
					accountGroupIds.put(sam.getId(), groupIds);
				}
				
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

		log.info("Page loaded users={}", pageUser.getNumberOfElements());
		
		//删除缓存
		clearRedis(accountNames);

		//更新用户信息
		try {
			// Phone and email keys are cleared with a negative expiry, which Redis treats as an
			// immediate delete. The keys are built from the raw phone and email values, while the
			// blank checks use the non-raw getters.
			userIdRedisTemplate.executePipelined(new RedisCallback<Object>() { 
				public Object doInRedis(RedisConnection connection) throws DataAccessException { 
					connection.openPipeline(); 
					
					for(Safety safety: userSafetys) {
						log.debug("RefreshByPage, clean user safety [{}]", safety.getUser().getId());
						//删除手机、邮箱
						if(StringUtils.isNotBlank(safety.getSecurePhone())) { 
							byte[] keyPhoneNumber = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_PHONE_NUMBER_PREFIX, safety.getSecurePhoneRaw()));
							connection.expire(keyPhoneNumber, -1);
						}
						if(StringUtils.isNotBlank(safety.getSecureEmail())) {
							byte[] keyEmail = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_EMAIL_PREFIX, safety.getSecureEmailRaw()));
							connection.expire(keyEmail, -1);
						}
					}
					
					return null; 
				} 
			});
		}catch(Exception e) {
			log.error("error when clean user data page, account", e);
		}

		//更新帐号组别
		try {
			accountGroupIdsRedisTemplate.executePipelined(new RedisCallback<Object>() { 
				public Object doInRedis(RedisConnection connection) throws DataAccessException { 
					connection.openPipeline(); 
					
					for(String accountId: accountGroupIds.keySet()) {
						log.debug("RefreshByPage, refresh account groupIds [{}]", accountId);

						Set<String> groupIds = accountGroupIds.get(accountId);
						
						byte[] keyAccountName = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_ACCOUNT_GROUP_IDS_PREFIX, accountId));
						// The set is deleted before sAdd, so the database ids replace the cached
						// ones instead of merging with them. An account with no groups ends up
						// with no key at all.
						connection.del(keyAccountName);
						if(groupIds != null && !groupIds.isEmpty()) {
							// Every group id is packed into one array, so the whole set is added
							// with a single SADD.
							byte[][] values = new byte[groupIds.size()][];
							int j=0;
							for (String groupId : groupIds) {
								byte[] value = stringSerializer.serialize(groupId);
				                values[j++] = value;
				            }
							connection.sAdd(keyAccountName, values);
						}
					}
					
					return null; 
				} 
			});
		}catch(Exception e) {
			log.error("error when refresh user data page, account groupIds", e);
		}
		
		try {
			// Random pause of 1000 to 2999 ms between write stages. With the sleep right after it,
			// this adds roughly 2 to 6 seconds before the lookup keys are written.
			long sleep = RandomUtils.nextLong(1000, 3000);
			Thread.sleep(sleep);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		
		try {
			long sleep = RandomUtils.nextLong(1000, 3000);
			Thread.sleep(sleep);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		//更新帐号
		try {
			// Writes keys that map uid, certificate number, phone and email to the account's user
			// id. Each identifier is written only when it is non-empty, and each account has its
			// own try, so one bad account does not stop the rest.
			userIdRedisTemplate.executePipelined(new RedisCallback<Object>() { 
				public Object doInRedis(RedisConnection connection) throws DataAccessException { 
					connection.openPipeline(); 
					
					for(UserAccountsModel userAccountsModel: userAccountsModels) {
						List<SecurityAccountModel> securityAccountModels = userAccountsModel.getSecurityAccountModels();
						for(SecurityAccountModel securityAccountModel: securityAccountModels) {
							try {
								log.debug("RefreshByPage, refresh securityAccountModel [{}]", securityAccountModel.getId());
								
								// Accounts without a name are skipped here and get no lookup keys.
								if(securityAccountModel.getAccountName()==null || securityAccountModel.getAccountName().isEmpty()) {
									continue;
								}
								
								byte[] value = stringSerializer.serialize(securityAccountModel.getUserId());
								
								//增加UID帐号
								if(securityAccountModel.getUid()!=null && !securityAccountModel.getUid().isEmpty()) {
									byte[] keyUid = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_UID_PREFIX, securityAccountModel.getUid()));
									connection.set(keyUid, value);
								}
								
								//增加证件帐号
								if(securityAccountModel.getCertificateNumber()!=null && !securityAccountModel.getCertificateNumber().isEmpty()) {
									byte[] keyCertificateNumber = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_CERTIFICATE_NUMBER_PREFIX, securityAccountModel.getCertificateNumber()));
									connection.set(keyCertificateNumber, value);
								}

								//增加手机帐号
								if(securityAccountModel.getSecurePhone()!=null && !securityAccountModel.getSecurePhone().isEmpty()) {
									byte[] keyPhoneNumber = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_PHONE_NUMBER_PREFIX, securityAccountModel.getSecurePhone()));
									connection.set(keyPhoneNumber, value);
								}

								//增加邮箱帐号
								if(securityAccountModel.getSecureEmail()!=null && !securityAccountModel.getSecureEmail().isEmpty()) {
									byte[] keyEmail = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_EMAIL_PREFIX, securityAccountModel.getSecureEmail()));
									connection.set(keyEmail, value);
								}
								
								
							}catch(Exception e) {
								e.printStackTrace();
							}
						}
					}
					
					
					return null; 
				} 
			});
		}catch(Exception e) {
			log.error("error when refresh user data page, account", e);
		}
		
		// Another random 1000 to 2999 ms pause before the account JSON is written.
		try {
			long sleep = RandomUtils.nextLong(1000, 3000);
			Thread.sleep(sleep);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		//更新帐号
		try {
			// Stores the account JSON under its name key and rebuilds each user's hash of
			// accounts.
			accountRedisTemplate.executePipelined(new RedisCallback<Object>() { 
				public Object doInRedis(RedisConnection connection) throws DataAccessException { 
					connection.openPipeline(); 
					
					for(UserAccountsModel userAccountsModel: userAccountsModels) {
						User user = userAccountsModel.getUser();
						
						List<SecurityAccountModel> securityAccountModels = userAccountsModel.getSecurityAccountModels();
						
						// The user's hash key is built from the page user's id and deleted before
						// any field is added. Accounts no longer returned by the database
						// therefore vanish from the hash instead of lingering.
						byte[] keyUserId = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_USER_ID_PREFIX, user.getId()));
						connection.del(keyUserId);
						
						for(SecurityAccountModel securityAccountModel: securityAccountModels) {
							try {
								log.debug("RefreshByPage, refresh securityAccountModel [{}]", securityAccountModel.getId());
								
								if(securityAccountModel.getAccountName()==null || securityAccountModel.getAccountName().isEmpty()) {
									continue;
								}
								
								//check warning 
								dbAccountService.checkAccountWarning(securityAccountModel);
								
								byte[] value = fastJsonSerializer.serialize(securityAccountModel);
								//增加账号
								byte[] keyAccountName = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_ACCOUNT_NAME_PREFIX, securityAccountModel.getAccountName()));
								connection.set(keyAccountName, value);
								
								//增加账号Map
								byte[] field = stringSerializer.serialize(securityAccountModel.getAccountName());
								
								// The hash field is added only when the model carries a user id,
								// but the key it goes into comes from the page user's id.
								if(securityAccountModel.getUserId()!=null && !securityAccountModel.getUserId().isEmpty()) {
									connection.hSet(keyUserId, field, value);
								}
								
							}catch(Exception e) {
								e.printStackTrace();
							}
						}
					}

					return null; 
				} 
			});
		}catch(Exception e) {
			log.error("error when refresh user data page, account", e);
		}
		
		// The count is the number of users on the page, not accounts written. Loading or write
		// failures do not lower it.
		log.info("Page refreshed, pageIndex={}, pageSize={}, items={}", pageIndex, pageSize, pageUser.getNumberOfElements());
		return pageUser.getNumberOfElements();
	}
	
	/**
	 * Returns the union of the group ids from both repositories, keeping order and dropping
	 * duplicates; a null list counts as empty. For example, [g1, g2] and [g2, g3] give {g1, g2,
	 * g3}.
	 */
	private Set<String> loadAccountGroupIds(String accountId){
		Set<String> groupIds = new LinkedHashSet<String>();

		List<String> listAccountGroup = dbAccountGroupRepository.selectGroupIdsByAccount(accountId);
		List<String> listGroupOrganizationAccount = dbGroupOrganizationAccountRepository.selectGroupIdsByAccount(accountId);

		if(listAccountGroup!=null) {
			groupIds.addAll(listAccountGroup);
		}
		if(listGroupOrganizationAccount!=null) {
			groupIds.addAll(listGroupOrganizationAccount);
		}
		
		return groupIds;
	}

	/**
	 * Removes the cached data for the given account names in two pipelines. The first deletes the
	 * lookup keys and the second deletes the hash fields and name keys. Both re-read each
	 * account's cached model, so the first must run while the name keys still exist. Errors are
	 * printed and swallowed.
	 */
	private void clearRedis(List<String> accountNames){

		//清理缓存
		try {
			userIdRedisTemplate.executePipelined(new RedisCallback<Object>() { 
				public Object doInRedis(RedisConnection connection) throws DataAccessException { 
					connection.openPipeline();
					try {
						SecurityAccountModel securityAccountModel = null;
						
						for(String accountName: accountNames) {
							log.debug("clearRedis, clear securityAccountModel [{}]", accountName);
							
							String redisKey = getRedisKey(USER_SA_SECURITY_ACCOUNT_NAME_PREFIX, accountName);
							// Reads the currently cached model to learn which uid, phone, email
							// and certificate keys it had created. Names with nothing cached, or a
							// cached model with a blank name, are skipped.
							securityAccountModel = (SecurityAccountModel) RedisUtils.redisTemplate(accountRedisTemplate).getValue(redisKey);
							
							log.debug("clearRedis, securityAccountModel [{}]", JSONObject.toJSONString(securityAccountModel));
							
							if(securityAccountModel==null || securityAccountModel.getAccountName()==null 
									|| securityAccountModel.getAccountName().isEmpty()) {
								continue;
							}
							
							
							if(securityAccountModel.getUid()!=null && !securityAccountModel.getUid().isEmpty()) {
								byte[] keyUid = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_UID_PREFIX, securityAccountModel.getUid()));
								connection.del(keyUid);
							}
							if(securityAccountModel.getSecurePhone()!=null && !securityAccountModel.getSecurePhone().isEmpty()) {
								byte[] keyPhoneNumber = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_PHONE_NUMBER_PREFIX, securityAccountModel.getSecurePhone()));
								connection.del(keyPhoneNumber);
							}
							if(securityAccountModel.getSecureEmail()!=null && !securityAccountModel.getSecureEmail().isEmpty()) {
								byte[] keyEmail = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_EMAIL_PREFIX, securityAccountModel.getSecureEmail()));
								connection.del(keyEmail);
							}
							
							if(securityAccountModel.getCertificateNumber()!=null && !securityAccountModel.getCertificateNumber().isEmpty()) {
								byte[] keyCertificateNumber = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_CERTIFICATE_NUMBER_PREFIX, securityAccountModel.getCertificateNumber()));
								connection.del(keyCertificateNumber);
							}
							
						}
					}catch(Exception e) {
						e.printStackTrace();
					}finally {
						connection.closePipeline();
					}
					return null; 
				} 
			});
		}catch(Exception e) {
			e.printStackTrace();
		}

		//删除旧用户
		try {
			// Removes the account from its user's hash and deletes its name key. The hash field
			// and key are taken from the cached model, not from the passed-in name.
			accountRedisTemplate.executePipelined(new RedisCallback<Object>() { 
				public Object doInRedis(RedisConnection connection) throws DataAccessException { 
					connection.openPipeline();
					try {
						SecurityAccountModel securityAccountModel = null;
						
						for(String accountName: accountNames) {
							log.debug("clearRedis, clear securityAccountModel [{}]", accountName);
							
							String redisKey = getRedisKey(USER_SA_SECURITY_ACCOUNT_NAME_PREFIX, accountName);
							securityAccountModel = (SecurityAccountModel) RedisUtils.redisTemplate(accountRedisTemplate).getValue(redisKey);
							
							log.debug("clearRedis, securityAccountModel [{}]", JSONObject.toJSONString(securityAccountModel));
							
							if(securityAccountModel==null || securityAccountModel.getAccountName()==null 
									|| securityAccountModel.getAccountName().isEmpty()) {
								continue;
							}
							
							
							if(securityAccountModel.getUserId()!=null && !securityAccountModel.getUserId().isEmpty()) {
								
								byte[] field = stringSerializer.serialize(securityAccountModel.getAccountName());
								
								byte[] keyUserId = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_USER_ID_PREFIX, securityAccountModel.getUserId()));
								connection.hDel(keyUserId, field);
							}
							
							byte[] keyAccountName = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_ACCOUNT_NAME_PREFIX, securityAccountModel.getAccountName()));
							connection.del(keyAccountName);
						}
					}catch(Exception e) {
						e.printStackTrace();
					}finally {
						connection.closePipeline();
					}
					return null; 
				} 
			});
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Every Redis template, service and repository is injected here and stored without checks.
	 */
	public RedisAccountRefreshServiceImpl(RedisTemplate<String, String> userIdRedisTemplate,
			RedisTemplate<String, String> accountGroupIdsRedisTemplate, 
			RedisTemplate<String, SecurityAccountModel> accountRedisTemplate,
			DbUserService dbUserService, 
			DbAccountService dbAccountService,
			DbAccountGroupRepository dbAccountGroupRepository,
			DbGroupOrganizationAccountRepository dbGroupOrganizationAccountRepository,
			SafetyRepository safetyRepository) {
		this.userIdRedisTemplate = userIdRedisTemplate;
		this.accountGroupIdsRedisTemplate = accountGroupIdsRedisTemplate;
		this.accountRedisTemplate = accountRedisTemplate;
		
		this.dbUserService = dbUserService;
		this.dbAccountService = dbAccountService;
		this.dbAccountGroupRepository = dbAccountGroupRepository;
		this.dbGroupOrganizationAccountRepository = dbGroupOrganizationAccountRepository;
		
		this.safetyRepository = safetyRepository;
	}


	/**
	 * Pairs a user with the accounts loaded for it, so the later write stages reuse the first
	 * database pass instead of querying again.
	 */
	public class UserAccountsModel implements Serializable {
		private static final long serialVersionUID = 2245904065460538186L;
		
		private final User user;
		private final List<SecurityAccountModel> securityAccountModels;
		
		public UserAccountsModel(User user, List<SecurityAccountModel> securityAccountModels) {
			this.user = user;
			this.securityAccountModels = securityAccountModels;
		}

		public User getUser() {
			return user;
		}

		public List<SecurityAccountModel> getSecurityAccountModels() {
			return securityAccountModels;
		}
	}
}
