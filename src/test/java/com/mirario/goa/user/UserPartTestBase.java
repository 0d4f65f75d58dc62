/*
 * Shared setup for the user-part integration tests: random ids and certificate numbers, a lazily
 * created certificate-type dictionary entry, user creation through the repository, the default
 * password strategy, and a polling helper used for asynchronous work such as exports. The
 * certificate type is created once per test instance and reused by every user that instance
 * creates.
 */
package com.mirario.goa.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.goa.GoaServerTestBase;
import com.mirario.goa.user.domain.PasswordStrategy;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.dto.UserModel;
import com.mirario.goa.user.repo.PasswordStrategyRepository;
import com.mirario.goa.user.repo.UserRepository;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;

import jxl.Sheet;
import jxl.Workbook;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.testng.Assert;

/**
 * Data of the user part's ITs: a certificate type of its own (dictionary type CERTIFICATE_TYPE)
 * and users with random names and certificate numbers.
 */
public abstract class UserPartTestBase extends GoaServerTestBase {

    @Autowired
    protected JdbcTemplate jdbc;
    @Autowired
    protected UserRepository userRepository;

    /**
     * Stays null until certificateTypeId() first runs. From then on it holds the dictionary row
     * used as the certificate type of every user this instance creates.
     */
    private String certificateTypeId;
    /**
     * Set together with certificateTypeId, so it is null until certificateTypeId() has run once.
     */
    protected String certificateTypeCode;

    protected static String rnd() {
        // The first 10 hex characters of a random UUID with the dashes removed.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    /** 18 characters, born 1990-01-01. */
    protected static String certificateNumber() {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        // A 6-digit prefix (100000 to 999999), then 19900101, then a 4-digit suffix (1000 to
        // 9999), always 18 characters, for example "123456199001014321".
        return (100000 + r.nextInt(900000)) + "19900101" + (1000 + r.nextInt(9000));
    }

    protected String certificateTypeId() {
        // Both dictionary rows are inserted only on the first call, so every user from this
        // instance shares one certificate type.
        if (certificateTypeId == null) {
            String typeId = "it-" + rnd();
            certificateTypeId = "it-" + rnd();
            certificateTypeCode = "c" + rnd();
            jdbc.update("insert into TB_B_DICTIONARY_TYPE (ID, CODE, NAME, DELETED, ENABLE, MULTI_LEVEL) values (?, 'CERTIFICATE_TYPE', '证件类型', 0, 1, 0)", typeId);
            jdbc.update("insert into TB_B_DICTIONARY (ID, CODE, NAME, DELETED, ENABLE, SORT, DICTIONARY_TYPE_ID, IS_DATA_CENTER) values (?, ?, '护照', 0, 1, 1, ?, 0)",
                    certificateTypeId, certificateTypeCode, typeId);
        }
        return certificateTypeId;
    }

    protected User newUser(String password) {
        UserModel model = new UserModel();
        model.setName("it-" + rnd());
        model.setFullNameSpelling("it");
        model.setNameSpelling("it");
        model.setCertificateTypeId(certificateTypeId());
        model.setCertificateNumber(certificateNumber());
        model.setPassWord(password);
        // The saved user is returned, and tests take its id and uid from it.
        return userRepository.saveOrUpdate(null, model);
    }

    /** The strategy in force (code "default"), made with every rule off when there is none. */
    protected PasswordStrategy defaultStrategy() {
        PasswordStrategyRepository repository = applicationContext.getBean(PasswordStrategyRepository.class);
        // When a "default" row already exists it is returned as stored, so tests that change it
        // must restore it themselves.
        PasswordStrategy strategy = repository.selectByCode("default");
        if (strategy == null) {
            strategy = new PasswordStrategy();
            strategy.setCode("default");
            strategy.setName("default");
            strategy = repository.insert(strategy);
        }
        return strategy;
    }

    /** The first sheet of the export log's file, once the log has ended at status 2. */
    protected Sheet exportedSheet(String exportId) throws Exception {
        // A one-element array lets the lambda store the last log it read, because a local variable
        // captured by a lambda cannot be reassigned.
        JSONObject[] log = new JSONObject[1];
        await(() -> {
            log[0] = JSON.parseObject(rest.getForObject("/api/v1/base/exportLogs/" + exportId, String.class)).getJSONObject("data");
            // Status 3 also ends the wait, so a failed export fails at the assertion below instead
            // of waiting until await times out.
            return "2".equals(log[0].getString("exportStatus")) || "3".equals(log[0].getString("exportStatus"));
        }, "export");
        Assert.assertEquals(log[0].getString("exportStatus"), "2");
        return Workbook.getWorkbook(new File(log[0].getString("resultFile"))).getSheet(0);
    }

    protected static void await(BooleanSupplier condition, String what) throws InterruptedException {
        // 60 tries with 500 ms between them gives up after about 30 seconds and names the
        // waited-for step in the error.
        for (int i = 0; i < 60; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("timed out: " + what);
    }
}
