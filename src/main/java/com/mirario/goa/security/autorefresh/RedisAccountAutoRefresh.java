/*
 * Copies active, non-deleted accounts from the database into Redis one page at a time, on a
 * fixed-delay schedule run on the redisScheduledExecutor pool. Each account is combined with its
 * user's Safety record and its TB_B_ACCOUNT extension attributes into a SecurityAccountModel, then
 * passed to the account warning check and serialized to JSON. That JSON is stored as a plain value
 * under the account-name key. It is also stored as a hash field, named by the account name, under
 * each non-empty user id, uid, phone, email and certificate-number key. Each page's Redis writes
 * go through one pipeline, and pages follow one another by recursion with a ten-second pause.
 */
package com.mirario.goa.security.autorefresh;

import com.alibaba.fastjson.support.spring.FastJsonRedisSerializer;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.security.model.SecurityAccountModel;
import com.mirario.goa.security.service.DbAccountService;
import com.mirario.goa.system.service.ExtTableService;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.repo.SafetyRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;

@Deprecated
public class RedisAccountAutoRefresh {
    private static final Logger log = LoggerFactory.getLogger(RedisAccountAutoRefresh.class);
    
    /**
     * Extension-table name passed to ExtTableService.selectByKey together with the account id, to
     * load each account's extra attributes.
     */
    private static final String EXT_TABLE_MASTER_TABLE = "TB_B_ACCOUNT";
    @Autowired
    private ExtTableService extTableService;
    
    /**
     * The account-name key holds a single JSON value, while the other five prefixes build hashes
     * whose fields are account names, so one phone number or user id can map to several accounts.
     */
    public static final String USER_SA_SECURITY_ACCOUNT_NAME_PREFIX = "USER_SA_SECURITY_ACCOUNT:accountName:";
    public static final String USER_SA_SECURITY_USER_ID_PREFIX = "USER_SA_SECURITY_ACCOUNT:userId:";
    public static final String USER_SA_SECURITY_UID_PREFIX = "USER_SA_SECURITY_ACCOUNT:uid:";
    public static final String USER_SA_SECURITY_PHONE_NUMBER_PREFIX = "USER_SA_SECURITY_ACCOUNT:phoneNumber:";
    public static final String USER_SA_SECURITY_EMAIL_PREFIX = "USER_SA_SECURITY_ACCOUNT:email:";
    public static final String USER_SA_SECURITY_CERTIFICATE_NUMBER_PREFIX = "USER_SA_SECURITY_ACCOUNT:certificateNumber:";
    
    /**
     * The pipeline callback talks to the raw RedisConnection, which takes byte arrays, so keys and
     * values are serialized here rather than by the template.
     */
    private static final RedisSerializer<String> stringSerializer = new StringRedisSerializer();
    private static final FastJsonRedisSerializer<SecurityAccountModel> fastJsonSerializer = new FastJsonRedisSerializer<>(SecurityAccountModel.class);
    
    private final RedisTemplate<String, SecurityAccountModel> accountRedisTemplate;
    private final DbAccountService dbAccountService;
    
    private static String getRedisKey(String prefix, String key) {
        return prefix + key;
    }
    
    @Autowired
    private SafetyRepository safetyRepository;
    
    /**
     * Seconds passed to EXPIRE on each written key; with the default -1, or any value of zero or
     * less, no EXPIRE is sent and this code leaves the keys without a timeout.
     */
    @Value("${security-api.security.account.redis.expirationTime:-1}")
    private long expirationTime;
    
    /**
     * Rows per database page; with the default 500, 1,200 matching accounts are handled as pages
     * 0, 1 and 2 holding 500, 500 and 200 accounts.
     */
    @Value("${accountRefreshToRedisTimer.schedule.pageSize:500}")
    private int pageSize;
    
    @Scheduled(
            initialDelayString="${accountRefreshToRedisTimer.schedule.startDelay:5000}",
            fixedDelayString="${accountRefreshToRedisTimer.schedule.repeatInterval:1200000}"
    )
    @Async("redisScheduledExecutor")
    public void refresh() {
        
        log.info("RedisAccountAutoRefresh.refresh accounts");
        
        Map<String, Object> mapBean = new HashMap<String, Object>();
        mapBean.put("deleted", false);
        mapBean.put("activation", true);
        this.refreshByPage(0, pageSize, mapBean);
        
    }
    
    /**
     * Handles one page and, if the query reports a further page, calls itself for it, so a whole
     * run is one call chain on the async thread, one stack frame per page.
     */
    private void refreshByPage(int pageIndex, int pageSize, Map<String, Object> mapBean) {
        
        log.info("RedisAccountAutoRefresh.refreshByPage, pageIndex={}, pageSize={}", pageIndex, pageSize);
        
        Page<Account> page = dbAccountService.selectPageList(false, pageIndex, pageSize, mapBean, null);
        
        // An empty page writes nothing but still falls through to the hasNext check below.
        if(page.hasContent()) {
            
            log.info("refreshByPage, currentItemCount={}", page.getNumberOfElements());
            
            final List<Account> accounts = page.getContent();
            
            try {
                // executePipelined requires the callback to return null, and the list of replies
                // it returns is not used here.
                accountRedisTemplate.executePipelined(new RedisCallback<Object>() {
    
                    @Override
                    public Object doInRedis(RedisConnection connection) throws DataAccessException {
                        
                        connection.openPipeline();
                        
                        SecurityAccountModel securityAccountModel = null;
                        
                        // The Safety and extension-table lookups run inside the callback, once per
                        // account, while the pipeline is open; only the Redis commands are
                        // batched.
                        for(Account account : accounts) {
                            
                            log.debug("refreshByPage, refresh account [{}]", account.getId());
                            
                            String userId = account.getUser().getId();
                            
                            Safety safety = safetyRepository.getSafetyByUserId(userId);
                            
                            String pk = account.getId();
                            Map<String, Object> accountAttributes = extTableService.selectByKey(EXT_TABLE_MASTER_TABLE, pk);
                            
                            securityAccountModel = SecurityAccountModel.convertFromAccount(account, accountAttributes, safety);
                            
                            // An account whose model has no account name is skipped entirely,
                            // since that name is both the main key and the hash field under every
                            // other key.
                            if( securityAccountModel.getAccountName() == null || securityAccountModel.getAccountName().isEmpty() ) {
                                continue;
                            }
                            
                            /* 账户风险预警 */
                            dbAccountService.checkAccountWarning(securityAccountModel);
                            
                            // The same bytes serve as the main value and as every hash entry, so
                            // each lookup path returns identical JSON.
                            byte[] value = fastJsonSerializer.serialize(securityAccountModel);
                            
                            byte[] keyAccountName = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_ACCOUNT_NAME_PREFIX, securityAccountModel.getAccountName()));
                            connection.set(keyAccountName, value);
                            if(expirationTime > 0) {
                                connection.expire(keyAccountName, expirationTime);
                            }

                            // Hash field under each secondary key; refreshing the same account
                            // overwrites its previous entry instead of adding another.
                            byte[] field = stringSerializer.serialize(securityAccountModel.getAccountName());

                            if(securityAccountModel.getUserId() != null && !securityAccountModel.getUserId().isEmpty()) {

                                byte[] keyUserId = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_USER_ID_PREFIX, securityAccountModel.getUserId()));
                                connection.hSet(keyUserId, field, value);

                                if(expirationTime > 0) {
                                    // EXPIRE covers the whole hash, so writing any account under
                                    // this user id restarts the timeout for all accounts stored in
                                    // it; the same holds for the keys below.
                                    connection.expire(keyUserId, expirationTime);
                                }

                            }

                            if(securityAccountModel.getUid() != null && !securityAccountModel.getUid().isEmpty()) {

                                byte[] keyUid = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_UID_PREFIX, securityAccountModel.getUid()));
                                connection.hSet(keyUid, field, value);

                                if(expirationTime > 0) {
                                    connection.expire(keyUid, expirationTime);
                                }

                            }

                            if(securityAccountModel.getSecurePhone() != null && !securityAccountModel.getSecurePhone().isEmpty()) {

                                byte[] keyPhoneNumber = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_PHONE_NUMBER_PREFIX, securityAccountModel.getSecurePhone()));
                                connection.hSet(keyPhoneNumber, field, value);

                                if(expirationTime > 0) {
                                    connection.expire(keyPhoneNumber, expirationTime);
                                }

                            }

                            if(securityAccountModel.getSecureEmail() != null && !securityAccountModel.getSecureEmail().isEmpty()) {

                                byte[] keyEmail = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_EMAIL_PREFIX, securityAccountModel.getSecureEmail()));
                                connection.hSet(keyEmail, field, value);

                                if(expirationTime > 0) {
                                    connection.expire(keyEmail, expirationTime);
                                }

                            }

                            if(securityAccountModel.getCertificateNumber() != null && !securityAccountModel.getCertificateNumber().isEmpty()) {

                                byte[] keyCertificateNumber = stringSerializer.serialize(getRedisKey(USER_SA_SECURITY_CERTIFICATE_NUMBER_PREFIX, securityAccountModel.getCertificateNumber()));
                                connection.hSet(keyCertificateNumber, field, value);

                                if(expirationTime > 0) {
                                    connection.expire(keyCertificateNumber, expirationTime);
                                }

                            }
                            
                        }
                        
                        return null;
                    }
                    
                    
                    
                });
            }
            catch (Exception e) {
                
                // An exception anywhere in the page is printed rather than rethrown, and control
                // still reaches the next-page check.
                e.printStackTrace();
            }
            
            log.info("refreshByPage, currentItemCount={}, completed", page.getNumberOfElements());
        }
        
        if(page.hasNext()) {
            try {
                // With 1,200 accounts at page size 500, the two pauses add about 20 s to a run.
                Thread.sleep(10_000L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            // nextPageable keeps the same size, so only its page number is taken and the
            // configured pageSize carries on.
            Pageable pageable = page.nextPageable();
            pageIndex = pageable.getPageNumber();
            refreshByPage(pageIndex, pageSize, mapBean);
        }
    
    }
    
    public RedisAccountAutoRefresh(
            RedisTemplate<String, SecurityAccountModel> accountRedisTemplate,
            DbAccountService dbAccountService) {
        super();
        this.accountRedisTemplate = accountRedisTemplate;
        this.dbAccountService = dbAccountService;
    }
    
}
