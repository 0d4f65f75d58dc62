/*
 * Checks that the Redis copy of security accounts is built and kept current: the page list filled
 * under a distributed lock, page refreshes that rewrite every lookup key, and listeners that
 * follow account, user and group changes. Conditions are written as lambdas that return TRUE when
 * met and null otherwise, and the result of await is asserted non-null. A collector registered
 * before the tests records the user-sa MQ events that come back from the queues, so two tests can
 * see both the round trip and its effect in Redis.
 */
package com.mirario.goa.security;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.account.service.AccountService;
import com.mirario.goa.common.event.RedisAccountRefreshEvent;
import com.mirario.goa.common.event.UserSaEvent;
import com.mirario.goa.common.rabbitmq.consumer.event.AccountGroupRelatedMQEvent;
import com.mirario.goa.common.rabbitmq.consumer.event.UserPasswordUpdatedMQEvent;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.security.autorefresh.RedisAccountPageRefreshService;
import com.mirario.goa.security.autorefresh.RedisAccountRefreshService;
import com.mirario.goa.security.redislock.DistributedLock;
import com.mirario.goa.security.repo.redis.RedisAccountRepository;
import com.mirario.goa.user.service.UserService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.ApplicationListener;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * The Redis copy of the accounts: the page list the refresh cron job fills under the Redis lock,
 * the page refresh, and the account, account-group and MQ listeners that keep the copy current.
 */
public class RedisAccountRefreshIT extends SecurityITSupport {

    /**
     * Both keys are shared with the refresh service by name. The tests delete PAGE_KEY before and
     * after using it, so they leave no page list behind.
     */
    private static final String LOCK_KEY = "USER_REFRESH_PAGE_LIST_LOCK";
    private static final String PAGE_KEY = "USER_REFRESH_PAGE_LIST";

    @Test
    public void thePageListIsFilledOnlyByTheHolderOfTheLock() throws Exception {
        RedisAccountPageRefreshService pages = applicationContext.getBean(RedisAccountPageRefreshService.class);
        DistributedLock lock = applicationContext.getBean(DistributedLock.class);
        redis.delete(PAGE_KEY);
        // While the test holds the lock, a second attempt must fail and refreshPageList must write
        // nothing, leaving the list empty.
        assertTrue(lock.lock(LOCK_KEY));
        try {
            assertFalse(lock.lock(LOCK_KEY, 1, 10L));
            pages.refreshPageList(1);
            assertEquals(redis.opsForList().size(PAGE_KEY), Long.valueOf(0));
        } finally {
            // Released in finally, so the later steps and other tests are not blocked by a stale
            // lock.
            assertTrue(lock.releaseLock(LOCK_KEY));
        }
        securedAccount(null, null);
        securedAccount(null, null);
        // Two extra users guarantee at least two, so a page size of (users + 1) / 2 always gives
        // exactly two pages. For example, 5 users give a size of 3 and pages 0 and 1, and 2 users
        // give a size of 1 and the same two pages.
        int users = jdbc.queryForObject("select count(*) from TB_B_USER where DELETED = 0", Integer.class);
        pages.refreshPageList((users + 1) / 2);
        assertEquals(redis.opsForList().range(PAGE_KEY, 0, -1), Arrays.asList("0", "1"));
        // The service drops its lock once the list is filled.
        assertFalse(redis.hasKey(LOCK_KEY));
        assertEquals(pages.popPageIndex(), Integer.valueOf(0));
        redis.delete(PAGE_KEY);

        // Publishing the event starts a fill in the background, so the list is polled until it is
        // non-empty and then cleared.
        applicationContext.publishEvent(new RedisAccountRefreshEvent("it"));
        assertNotNull(await(() -> redis.opsForList().size(PAGE_KEY) > 0 ? Boolean.TRUE : null));
        redis.delete(PAGE_KEY);
    }

    @Test
    public void aPageRefreshRewritesTheAccountsTheirLookupsAndGroups() throws Exception {
        String phone = phone();
        Account account = securedAccount(phone, null);
        String groupId = group(account);
        String userId = account.getUser().getId();
        String nameKey = RedisAccountRepository.USER_SA_SECURITY_ACCOUNT_NAME_PREFIX + account.getAccountName();
        String phoneKey = RedisAccountRepository.USER_SA_SECURITY_PHONE_NUMBER_PREFIX + phone;
        String userKey = RedisAccountRepository.USER_SA_SECURITY_USER_ID_PREFIX + userId;
        String groupKey = RedisAccountRepository.USER_SA_SECURITY_ACCOUNT_GROUP_IDS_PREFIX + account.getId();
        // Waits for the server's own write first, so that a write still in flight cannot recreate
        // a key after the delete.
        assertNotNull(await(() -> redis.hasKey(phoneKey) ? Boolean.TRUE : null));
        redis.delete(Arrays.asList(nameKey, phoneKey, userKey, groupKey));

        int users = jdbc.queryForObject("select count(*) from TB_B_USER where DELETED = 0", Integer.class);
        Map<String, Object> notDeleted = new HashMap<>();
        notDeleted.put("deleted", false);
        // One page larger than the user count covers every not-deleted user, so the count returned
        // must equal users.
        int refreshed = applicationContext.getBean(RedisAccountRefreshService.class).refreshByPage(0, users + 10, notDeleted);
        assertEquals(refreshed, users);
        assertEquals(cached().loadByAccountName(account.getAccountName()).getId(), account.getId());
        // The rebuilt keys are the account-name lookup, phone to user id as a plain value, the
        // user id hash with the account name as a field, and the set of group ids.
        assertEquals(redis.opsForValue().get(phoneKey), userId);
        assertTrue(redis.opsForHash().hasKey(userKey, account.getAccountName()));
        assertEquals(redis.opsForSet().members(groupKey), Collections.singleton(groupId));
    }

    @Test
    public void groupChangesAreFollowedInRedis() throws Exception {
        Account account = securedAccount(null, null);
        String key = RedisAccountRepository.USER_SA_SECURITY_ACCOUNT_GROUP_IDS_PREFIX + account.getId();
        String first = group(account);
        String second = group(account);
        Set<String> both = new HashSet<>(Arrays.asList(first, second));
        // The group id set follows each add and delete. After the last delete the key disappears,
        // because Redis removes an empty set.
        assertNotNull(await(() -> both.equals(redis.opsForSet().members(key)) ? Boolean.TRUE : null));
        applicationContext.getBean(AccountGroupService.class).delAccountGroup(account.getId(), second);
        assertNotNull(await(() -> Collections.singleton(first).equals(redis.opsForSet().members(key)) ? Boolean.TRUE : null));
        applicationContext.getBean(AccountGroupService.class).delAccountGroup(account.getId(), first);
        assertNotNull(await(() -> redis.hasKey(key) ? null : Boolean.TRUE));
    }

    @Test
    public void accountAndUserChangesAreRewrittenInRedis() throws Exception {
        Account account = securedAccount(null, null);
        String key = RedisAccountRepository.USER_SA_SECURITY_ACCOUNT_NAME_PREFIX + account.getAccountName();
        assertNotNull(await(() -> redis.hasKey(key) ? Boolean.TRUE : null));
        applicationContext.getBean(AccountService.class).accountLock(account.getId());
        // Locking the account in the database must show up as accountLocked in the cached copy.
        assertNotNull(await(() -> Boolean.TRUE.equals(cached().loadByAccountName(account.getAccountName()).getAccountLocked()) ? Boolean.TRUE : null));

        String name = "it-renamed-" + rnd();
        // The name is changed directly in the database, which the cache cannot see. Publishing the
        // password-updated event makes the server reload the user, and the new name then appears
        // in Redis.
        jdbc.update("update TB_B_USER set NAME = ? where ID = ?", name, account.getUser().getId());
        applicationContext.publishEvent(new UserPasswordUpdatedMQEvent(account.getUser().getId(), "{}"));
        assertNotNull(await(() -> name.equals(cached().loadByAccountName(account.getAccountName()).getName()) ? Boolean.TRUE : null));
    }

    /** What the goa server's user-sa consumer brought back: "password userId", "add accountId groupId", "del ...". */
    private final Set<String> fromQueues = ConcurrentHashMap.newKeySet();
    /**
     * Turns the two MQ event kinds into strings such as "add <accountId> <groupId>". A concurrent
     * set is used because the listener writes while the test threads poll.
     */
    private final ApplicationListener<UserSaEvent> collector = e -> {
        if (e instanceof UserPasswordUpdatedMQEvent) {
            fromQueues.add("password " + ((UserPasswordUpdatedMQEvent) e).getUserId());
        } else if (e instanceof AccountGroupRelatedMQEvent) {
            AccountGroupRelatedMQEvent g = (AccountGroupRelatedMQEvent) e;
            fromQueues.add(g.getRelateType() + " " + g.getAccountId() + " " + g.getGroupId());
        }
    };

    /**
     * Depends on Spring's preparation of the test instance, so applicationContext is injected
     * before the listener is registered.
     */
    @BeforeClass(dependsOnMethods = "springTestContextPrepareTestInstance")
    public void collectEvents() {
        listen(collector);
    }

    @Test
    public void aPasswordChangeComesBackFromItsUserSaQueueAndRefreshesRedis() throws Exception {
        Account account = securedAccount(null, null);
        String userId = account.getUser().getId();
        String name = "it-renamed-" + rnd();
        jdbc.update("update TB_B_USER set NAME = ? where ID = ?", name, userId);
        // The password change goes out and comes back through its user-sa queue. The test checks
        // both that the event arrived and that the name written earlier was refreshed into Redis.
        applicationContext.getBean(UserService.class).updatePassword(userId, PASSWORD + "x");
        assertNotNull(await(() -> fromQueues.contains("password " + userId) ? Boolean.TRUE : null));
        assertNotNull(await(() -> name.equals(cached().loadByAccountName(account.getAccountName()).getName()) ? Boolean.TRUE : null));
    }

    @Test
    public void accountGroupChangesComeBackFromTheirUserSaQueuesAndRefreshRedis() throws Exception {
        Account account = securedAccount(null, null);
        String kept = group(account);
        String dropped = group(account);
        applicationContext.getBean(AccountGroupService.class).delAccountGroup(account.getId(), dropped);
        assertNotNull(await(() -> fromQueues.containsAll(Arrays.asList(
                "add " + account.getId() + " " + kept, "del " + account.getId() + " " + dropped)) ? Boolean.TRUE : null));
        String key = RedisAccountRepository.USER_SA_SECURITY_ACCOUNT_GROUP_IDS_PREFIX + account.getId();
        assertNotNull(await(() -> redis.opsForSet().isMember(key, kept) ? Boolean.TRUE : null));
    }

    private RedisAccountRepository cached() {
        return applicationContext.getBean(RedisAccountRepository.class);
    }

    /**
     * Inserts a type '1' group row directly, then relates it through AccountGroupService, which is
     * the call that drives the Redis updates.
     */
    private String group(Account account) {
        String id = "it-" + rnd();
        jdbc.update("insert into TB_B_GROUP (ID, CODE, NAME, TYPE, DELETED) values (?, ?, 'it-group', '1', 0)", id, "it" + rnd());
        applicationContext.getBean(AccountGroupService.class).addAccountGroup(account, new Group(id));
        return id;
    }
}
