package com.mirario.goa.security;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.dto.AccountModel;
import com.mirario.goa.account.dto.UserAndAccountsModel;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.service.AccountService;
import com.mirario.goa.goa.GoaServerTestBase;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.domain.DictionaryType;
import com.mirario.goa.user.dto.SafetyModel;
import com.mirario.goa.user.dto.UserModel;
import com.mirario.goa.user.service.UserService;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Supplier;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Data of the security ITs: an administrative organization under the root "0", an identity type,
 * and a user with one account, a secure phone and a secure email, all with random codes.
 */
public abstract class SecurityITSupport extends GoaServerTestBase {

    protected static final String PASSWORD = "It@Pass" + rnd();

    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected StringRedisTemplate redis;
    @Autowired
    private EntityManagerFactory emf;

    protected static String rnd() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    protected static String phone() {
        return "139" + (10000000 + ThreadLocalRandom.current().nextInt(90000000));
    }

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

    protected Organization organization(String code) {
        Dictionary type = dictionary("ORGANIZATION_TYPE", null);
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

    protected IdentityType identityType(String code) {
        IdentityType type = new IdentityType(code, "it-type-" + rnd(), null, true);
        type.setSort(System.currentTimeMillis());
        return persist(type);
    }

    protected static String certificateNumber() {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        return String.format("110101%04d%02d%02d%04d", 1950 + r.nextInt(50), 1 + r.nextInt(12), 1 + r.nextInt(28), r.nextInt(10000));
    }

    /** A user with one NORMAL account and, where given, its secure phone and email; returns the account. */
    protected Account account(String securePhone, String secureEmail) {
        String name = "it" + rnd();
        UserModel user = new UserModel();
        user.setName("it-user-" + rnd());
        user.setFullNameSpelling("ituser");
        user.setNameSpelling("iu");
        user.setPassWord(PASSWORD);
        user.setCertificateTypeId(dictionary("CERTIFICATE_TYPE", null).getId());
        user.setCertificateNumber(certificateNumber());
        AccountModel account = new AccountModel();
        account.setAccountName(name);
        account.setIdentityTypeId(identityType("it" + rnd()).getId());
        account.setOrganizationId(organization("it" + rnd()).getId());
        account.setState("NORMAL");
        account.setAccountExpiryDate(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
        UserAndAccountsModel model = new UserAndAccountsModel();
        model.setUserModel(user);
        model.setAccountModels(new AccountModel[]{account});
        applicationContext.getBean(AccountService.class).updateUserAndAccounts(null, model);
        Account saved = applicationContext.getBean(AccountRepository.class).findByAccountName(name);
        if (securePhone != null || secureEmail != null) {
            SafetyModel safety = new SafetyModel();
            safety.setSecurePhone(securePhone);
            safety.setSecureEmail(secureEmail);
            applicationContext.getBean(UserService.class).updateUserSafety(saved.getUser().getId(), safety);
        }
        return saved;
    }

    /** Polls until the value is non-null or 20 seconds have passed. */
    protected static <T> T await(Supplier<T> probe) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        T value = probe.get();
        while (value == null && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            value = probe.get();
        }
        return value;
    }
}
