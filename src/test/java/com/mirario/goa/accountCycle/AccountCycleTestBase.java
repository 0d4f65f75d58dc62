package com.mirario.goa.accountCycle;

import com.alibaba.fastjson.JSON;
import com.mirario.goa.accountCycle.api.v1.AccountCycleAPI;
import com.mirario.goa.accountCycle.dto.AccountCycleAndRuleModel;
import com.mirario.goa.accountCycle.dto.AccountCycleRuleModel;
import com.mirario.goa.accountCycle.repo.AccountCycleRepository;
import com.mirario.goa.goa.GoaServerTestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Data of the account cycle ITs: groups and accounts of their own (rows written straight to the
 * tables), and cycles made through the licensed AccountCycleAPI bean.
 */
public abstract class AccountCycleTestBase extends GoaServerTestBase {

    /**
     * Used for every direct insert and for reading rows back in the subclasses.
     */
    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected AccountCycleRepository accountCycleRepository;

    /**
     * The first 12 hex characters of a random UUID with its dashes removed.
     */
    protected static String rnd() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    protected AccountCycleAPI api() {
        return applicationContext.getBean(AccountCycleAPI.class);
    }

    /** A standard group (type 1). */
    protected String newGroup() {
        String id = "it-" + rnd();
        // The code equals the id, and the name "acyc-" plus the id is what the group-move log text
        // in AccountCycleTaskIT expects.
        jdbc.update("insert into TB_B_GROUP (ID, DELETED, CODE, NAME, TYPE, ACCOUNT_SOURCE) values (?, 0, ?, ?, '1', 0)", id, id, "acyc-" + id);
        return id;
    }

    /** An organization of its own type. */
    protected String newOrganization(String name) {
        String type = "it-" + rnd(), id = "it-" + rnd();
        // Each organization gets its own dictionary row as its type.
        jdbc.update("insert into TB_B_DICTIONARY (ID, DELETED, CODE, NAME) values (?, 0, ?, 'it')", type, type);
        jdbc.update("insert into TB_B_ORGANIZATION (ID, DELETED, CODE, NAME, TYPE_ID) values (?, 0, ?, ?, ?)", id, id, name, type);
        return id;
    }

    /** A NORMAL account with its own user, identity type and organization, in the group unless it is null. */
    protected String newAccount(String groupId, String expiryDate, String phone, String email) {
        // Every call makes a new dictionary entry, user, identity type, organization and account;
        // the account name is "n" plus the account id, and the certificate number and its hash are
        // the ids themselves.
        String dict = "it-" + rnd(), user = "it-" + rnd(), identity = "it-" + rnd(), org = newOrganization("it"), account = "it-" + rnd();
        jdbc.update("insert into TB_B_DICTIONARY (ID, DELETED, CODE, NAME) values (?, 0, ?, 'it')", dict, dict);
        jdbc.update("insert into TB_B_USER (ID, DELETED, ACTIVATION, BIRTHDAY, CERTIFICATE_NUMBER, CERTIFICATE_NUMBER_HASH, COMPLETED,"
                + " FULL_NAME_SPELLING, NAME, NAME_SPELLING, PASSWORD, UID_, CERTIFICATE_TYPE_ID) values (?, 0, 1, '19900101', ?, ?, 1, 'it', 'it-user', 'it', 'x', ?, ?)",
                user, user, user, user, dict);
        jdbc.update("insert into TB_B_IDENTITY_TYPE (ID, DELETED, CODE, NAME) values (?, 0, ?, 'it')", identity, identity);
        jdbc.update("insert into TB_B_ACCOUNT (ID, DELETED, ACCOUNT_EXPIRY_DATE, ACCOUNT_NAME, ACTIVATION, BIRTHDAY, CERTIFICATE_NUMBER, CERTIFICATE_NUMBER_HASH,"
                + " IS_DATA_CENTER, STATE, USER_NAME, USER_UID, CERTIFICATE_TYPE_ID, IDENTITY_TYPE_ID, ORGANIZATION_ID, USER_ID, PHONE_NUMBER, EMAIL)"
                + " values (?, 0, ?, ?, 1, '19900101', ?, ?, 0, 'NORMAL', 'it-user', ?, ?, ?, ?, ?, ?, ?)",
                account, expiryDate, "n" + account, account, account, user, dict, identity, org, user, phone, email);
        // With a null group the account is left in no group.
        if (groupId != null) {
            jdbc.update("insert into TB_B_ACCOUNT_GROUP (ID, DELETED, ACCOUNT_ID, GROUP_ID, ADD_TIME) values (?, 0, ?, ?, now())", "it-" + rnd(), account, groupId);
        }
        return account;
    }

    /**
     * Rule arguments come in way and JSON content pairs; an odd count throws at i + 1. The message
     * content is always "it notice", which the sms test looks for.
     */
    protected static AccountCycleAndRuleModel cycle(String groupId, String frequency, String messageType, String... dealWaysAndContents) {
        AccountCycleAndRuleModel model = new AccountCycleAndRuleModel();
        model.setName("acyc-" + rnd());
        model.setGroupId(groupId);
        model.setDealFrequency(frequency);
        model.setMessageType(messageType);
        model.setMessageContent("it notice");
        List<AccountCycleRuleModel> rules = new ArrayList<>();
        for (int i = 0; i < dealWaysAndContents.length; i += 2) {
            AccountCycleRuleModel rule = new AccountCycleRuleModel();
            rule.setDealWay(dealWaysAndContents[i]);
            rule.setDealContent(JSON.parseObject(dealWaysAndContents[i + 1]));
            rules.add(rule);
        }
        model.setAccountCycleRuleModels(rules);
        return model;
    }

    /** Creates the cycle through the API and returns its id. */
    protected String newCycle(AccountCycleAndRuleModel model) {
        api().create(model);
        // The id is found by group, which holds because a group can hold only one cycle.
        return accountCycleRepository.selectByGroupId(model.getGroupId()).getId();
    }

    /**
     * The condition is checked before each sleep, up to 60 times at 500 ms, so about 30 seconds
     * pass before the AssertionError naming what was awaited.
     */
    protected static void await(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("timed out: " + what);
    }
}
