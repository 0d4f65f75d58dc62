/*
 * Builds the rows the account integration tests need and reads them back. Entities are written
 * through persist, each in its own committed transaction, so the services under test and the
 * JdbcTemplate queries see them at once. Accounts instead go through AccountService and are found
 * again by their random name. organization and userAndAccount both call dictionary, which reuses
 * or creates the dictionary type by code. Every organization made here sits under the root with id
 * "0", which is created on first need. await lets tests wait for work the server finishes later.
 */
package com.mirario.goa.account;

import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.dto.AccountModel;
import com.mirario.goa.account.dto.UserAndAccountsModel;
import com.mirario.goa.account.service.AccountService;
import com.mirario.goa.goa.GoaServerTestBase;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.domain.DictionaryType;
import com.mirario.goa.user.dto.UserModel;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Fixtures of the account ITs: certificate types, administrative organizations under the root "0",
 * identity types and accounts made through AccountService, all with random codes.
 */
public abstract class AccountITSupport extends GoaServerTestBase {

    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    private EntityManagerFactory emf;

    /**
     * Takes the first 12 of the 32 hex digits of a random UUID, so "it" + rnd() gives 14-character
     * names such as the ones accountNamesIn in the jobs tests matches with it[0-9a-f]{12}.
     */
    protected static String rnd() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    /**
     * Uses a fresh EntityManager and commits before returning, so the row is visible to other
     * connections at once. The same instance is returned, now carrying its id, which callers read
     * with getId.
     */
    protected <T> T persist(T entity) {
        EntityManager em = emf.createEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(entity);
            em.getTransaction().commit();
            return entity;
        } finally {
            em.close();
        }
    }

    protected Dictionary dictionary(String typeCode) {
        return dictionary(typeCode, null);
    }

    /**
     * Reuses the first dictionary type with this code, referencing it by id only, or persists a
     * new enabled one. The dictionary itself always gets a fresh random code and name, so each
     * call adds a row. The id argument is passed to the entity as given, including null.
     */
    protected Dictionary dictionary(String typeCode, String id) {
        List<String> ids = jdbc.queryForList("select ID from TB_B_DICTIONARY_TYPE where CODE = ? limit 1", String.class, typeCode);
        DictionaryType type = new DictionaryType();
        if (ids.isEmpty()) {
            type.setCode(typeCode);
            type.setName(typeCode);
            type.setEnable(true);
            persist(type);
        } else {
            type.setId(ids.get(0));
        }
        Dictionary d = new Dictionary();
        d.setId(id);
        d.setCode("it" + rnd());
        d.setName("it" + rnd());
        d.setDictionaryType(type);
        d.setEnable(true);
        d.setSort(1L);
        return persist(d);
    }

    protected Organization organization() {
        return organization("it" + rnd());
    }

    protected Organization organization(String code) {
        Dictionary type = dictionary("ORGANIZATION_TYPE");
        // The root with id "0" is created only when absent, so the first call against a database
        // makes it and later calls reuse it. Each new organization names it as both parent and
        // root.
        if (jdbc.queryForObject("select count(*) from TB_B_ORGANIZATION where ID = '0'", Integer.class) == 0) {
            Organization root = new Organization("it-root", "it-root");
            root.setId("0");
            root.setType(type);
            root.setIsRootOrganization(true);
            root.setRootOrganizationId("0");
            root.setState(0);
            root.setEnable(true);
            root.setIsDataCenter(false);
            persist(root);
        }
        // The parent is referenced by a new Organization holding only the id "0", not by an entity
        // loaded from the database.
        Organization org = new Organization(code, "it-org-" + rnd(), new Organization("0"));
        org.setType(type);
        org.setIsRootOrganization(false);
        org.setRootOrganizationId("0");
        org.setState(0);
        org.setEnable(true);
        org.setIsDataCenter(false);
        org.setSort(1L);
        return persist(org);
    }

    protected IdentityType identityType() {
        return identityType("it" + rnd());
    }

    protected IdentityType identityType(String code) {
        IdentityType type = new IdentityType(code, "it-type-" + rnd(), null, true);
        // The current time as sort value places each new type after the ones made earlier in the
        // run.
        type.setSort(System.currentTimeMillis());
        return persist(type);
    }

    protected static String certificateNumber() {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        // Formats a fixed six-digit prefix, then four, two, two and four random digits, 18
        // characters in all. The middle fields stay within 1950–1999, 1–12 and 1–28; for example,
        // draws of 37, 4, 8 and 42 give the prefix followed by 1987, 05, 09 and 0042.
        return String.format("110101%04d%02d%02d%04d", 1950 + r.nextInt(50), 1 + r.nextInt(12), 1 + r.nextInt(28), r.nextInt(10000));
    }

    /**
     * Builds one user with a single account in the given organization, identity type and state.
     * Each call creates a new CERTIFICATE_TYPE dictionary entry and a random certificate number.
     * The expiry lies 365 × 24 × 3600 × 1000 = 31,536,000,000 ms ahead, which exceeds the int
     * range and so needs the long literal 365L.
     */
    protected UserAndAccountsModel userAndAccount(String accountName, String state, Organization org, IdentityType type) {
        UserModel user = new UserModel();
        user.setName("it-user-" + rnd());
        user.setFullNameSpelling("ituser");
        user.setNameSpelling("iu");
        user.setPassWord("It@" + rnd());
        user.setCertificateTypeId(dictionary("CERTIFICATE_TYPE").getId());
        user.setCertificateNumber(certificateNumber());
        AccountModel account = new AccountModel();
        account.setAccountName(accountName);
        account.setIdentityTypeId(type.getId());
        account.setOrganizationId(org.getId());
        account.setState(state);
        account.setAccountExpiryDate(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
        UserAndAccountsModel model = new UserAndAccountsModel();
        model.setUserModel(user);
        model.setAccountModels(new AccountModel[]{account});
        return model;
    }

    /** An account made through AccountService; returns its id. */
    protected String account(Organization org, IdentityType type) {
        String name = "it" + rnd();
        // The first argument is passed as null; the new row is then found by its random, and so
        // unique, name.
        applicationContext.getBean(AccountService.class).updateUserAndAccounts(null, userAndAccount(name, "NORMAL", org, type));
        return accountId(name);
    }

    protected String account() {
        return account(organization(), identityType());
    }

    /**
     * queryForObject fails unless exactly one row matches, which the random names of accounts made
     * here ensure.
     */
    protected String accountId(String accountName) {
        return jdbc.queryForObject("select ID from TB_B_ACCOUNT where ACCOUNT_NAME = ?", String.class, accountName);
    }

    /**
     * The column name is pasted into the SQL text, so it must be a literal column of TB_B_ACCOUNT.
     * The value comes back as a String, for example "0" for ACCOUNT_LOCKED, or null when the
     * column is null.
     */
    protected String accountColumn(String id, String column) {
        return jdbc.queryForObject("select " + column + " from TB_B_ACCOUNT where ID = ?", String.class, id);
    }

    /** Polls until the value is non-null or 20 seconds have passed. */
    protected static <T> T await(Supplier<T> probe) throws InterruptedException {
        // With a 200 ms pause between tries, the probe runs at most about a hundred and one times.
        // On timeout the last value, null, is returned, and the caller's assertEquals or
        // assertNotNull fails. Probes turn a condition into a marker string or null.
        long end = System.currentTimeMillis() + 20000;
        T value = probe.get();
        while (value == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            value = probe.get();
        }
        return value;
    }
}
