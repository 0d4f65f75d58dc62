/*
 * Integration tests for account appeals and identity photos. Before any test runs, five appeal
 * settings are forced to 'false' and a listener starts collecting the JSON of every appeal audit
 * status event into auditEvents, which all tests then share. Each test makes its own accounts and
 * appeals through the API beans and checks audit statuses by reading TB_B_ACCOUNT_APPEAL,
 * TB_B_IDENTITY_PIC and TB_B_ACCOUNT directly.
 */
package com.mirario.goa.account;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.alibaba.fastjson.JSON;
import com.mirario.goa.account.api.v1.AccountAPI;
import com.mirario.goa.account.api.v1.AccountAppealAPI;
import com.mirario.goa.account.api.v1.IdentityPicAPI;
import com.mirario.goa.account.domain.AccountAppeal;
import com.mirario.goa.account.dto.AccountFreezeModel;
import com.mirario.goa.account.vo.request.AccountAppealBatchAuditRequest;
import com.mirario.goa.account.vo.request.IdentityPicAuditQueryRequest;
import com.mirario.goa.account.vo.request.IdentityPicBatchAuditRequest;
import com.mirario.goa.account.vo.request.IdentityPicCreateRequest;
import com.mirario.goa.common.personal.security.center.event.AccountAppealAuditStatusChangeEvent;
import com.mirario.goa.system.domain.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Identity photos (upload, audit queue, batch audit) and account appeals (create, audit, batch
 * audit); the APIs are licensed, so they are called as beans.
 */
public class AccountAppealPicIT extends AccountITSupport {

    /**
     * A copy-on-write list, so the listener can append while a test streams over it without
     * locking; it only grows, so entries from earlier tests stay in it.
     */
    private final List<String> auditEvents = new CopyOnWriteArrayList<>();

    @BeforeClass
    public void manualAppealAuditAndListenToAuditEvents() {
        for (String key : new String[]{"material.mobile.enabled", "material.email.enabled", "material.other.enabled",
                "material.entryPoint.enabled", "mode.auto.enabled"}) {
            String configKey = "account.appeal.setting." + key;
            // update returns the number of rows changed; 0 means a key such as
            // account.appeal.setting.mode.auto.enabled is absent, so it is inserted with value
            // false instead.
            if (jdbc.update("update TB_B_CONFIG set CONFIG_VALUE = 'false' where CATEGORY_CODE = 'account-appeal-setting' and CONFIG_KEY = ?", configKey) == 0) {
                Config config = new Config();
                config.setCategoryCode("account-appeal-setting");
                config.setConfigKey(configKey);
                config.setConfigValue("false");
                persist(config);
            }
        }
        ((ConfigurableApplicationContext) applicationContext).addApplicationListener(
                (ApplicationListener<AccountAppealAuditStatusChangeEvent>) e -> auditEvents.add(e.getJsonString()));
    }

    /**
     * Files an accountUnFreeze appeal for the account with a fixed password history and reason,
     * and returns the id the API assigns.
     */
    private String appeal(String accountId) {
        AccountAppeal appeal = new AccountAppeal();
        appeal.setAccountId(accountId);
        appeal.setAccountAppealType("accountUnFreeze");
        appeal.setPasswordHistory("Old@1234");
        appeal.setReason("it-appeal");
        return applicationContext.getBean(AccountAppealAPI.class).create(appeal).getData().getId();
    }

    /**
     * Reads the audit status straight from the table, bypassing the API.
     */
    private String appealStatus(String id) {
        return jdbc.queryForObject("select AUDIT_STATUS from TB_B_ACCOUNT_APPEAL where ID = ?", String.class, id);
    }

    /**
     * Freeze, appeal, approve: a new appeal sits at status "1", and auditing with "2" must leave
     * it at "5", thaw the account and publish an event with that status.
     */
    @Test
    public void anApprovedThawAppealThawsTheAccountAndPublishesTheStatus() {
        String accountId = account();
        AccountFreezeModel freeze = new AccountFreezeModel();
        freeze.setReasonType("FREEZE");
        freeze.setReason("it");
        // Only a start date in the past is given, so the account is frozen before the appeal is
        // filed.
        freeze.setFreezeStartTime("2020-01-01");
        applicationContext.getBean(AccountAPI.class).freezeAccount(accountId, freeze);
        String appealId = appeal(accountId);
        assertEquals(appealStatus(appealId), "1");

        AccountAppealBatchAuditRequest audit = new AccountAppealBatchAuditRequest();
        audit.setAuditStatus("2");
        audit.setIds(Collections.singletonList(appealId));
        applicationContext.getBean(AccountAppealAPI.class).audit(audit);
        assertEquals(appealStatus(appealId), "5");
        assertEquals(accountColumn(accountId, "STATE"), "NORMAL");
        // Matches on both the appeal id and the parsed auditStatus because the shared list also
        // holds events from other tests; the list is printed on failure.
        assertTrue(auditEvents.stream().anyMatch(e -> e.contains(appealId) && JSON.parseObject(e).getString("auditStatus").equals("5")), auditEvents.toString());
    }

    /**
     * Both appeals are rejected with "3" in one call; auditing them again with "2" must leave them
     * at "3", and status "9" must throw.
     */
    @Test
    public void batchAuditRejectsEveryPendingAppealAndRefusesUnknownStatuses() {
        String first = appeal(account());
        String second = appeal(account());
        AccountAppealBatchAuditRequest audit = new AccountAppealBatchAuditRequest();
        audit.setAuditStatus("3");
        audit.setAuditReason("it-rejected");
        audit.setIds(Arrays.asList(first, second));
        applicationContext.getBean(AccountAppealAPI.class).audit(audit);
        assertEquals(appealStatus(first), "3");
        assertEquals(appealStatus(second), "3");

        audit.setAuditStatus("2");
        applicationContext.getBean(AccountAppealAPI.class).audit(audit);
        assertEquals(appealStatus(first), "3");
        audit.setAuditStatus("9");
        expectThrows(RuntimeException.class, () -> applicationContext.getBean(AccountAppealAPI.class).audit(audit));
    }

    /**
     * Identity photo flow: an unactivated account uploads a photo, the photo appears in the audit
     * queue filtered by account, and approval with "2" activates the account.
     */
    @Test
    public void identityPhotosAreQueuedAndApprovalActivatesTheAccount() {
        String accountId = account();
        jdbc.update("update TB_B_ACCOUNT set ACTIVATION = 0 where ID = ?", accountId);
        IdentityPicCreateRequest create = new IdentityPicCreateRequest();
        create.setAccountId(accountId);
        create.setName("it-pic");
        create.setIdentityPic1("pic-1");
        IdentityPicAPI api = applicationContext.getBean(IdentityPicAPI.class);
        String picId = api.create(create).getData().getId();

        IdentityPicAuditQueryRequest queue = new IdentityPicAuditQueryRequest();
        // The immutable singleton map is copied into a HashMap so the request holds a modifiable
        // map like its default.
        queue.setMapBean(new java.util.HashMap<>(Collections.<String, Object>singletonMap("accountId", accountId)));
        assertTrue(JSON.toJSONString(api.pageAudit(queue)).contains(picId));

        IdentityPicBatchAuditRequest audit = new IdentityPicBatchAuditRequest();
        audit.setAuditStatus("2");
        // batchAudit reads the photo ids from mapBean under "ids" as a String array.
        audit.getMapBean().put("ids", new String[]{picId});
        api.batchAudit(audit);
        assertEquals(jdbc.queryForObject("select AUDIT_STATUS from TB_B_IDENTITY_PIC where ID = ?", String.class, picId), "2");
        assertEquals(accountColumn(accountId, "ACTIVATION"), "1");
        // get must also report the approved status in its serialized form.
        assertTrue(JSON.toJSONString(api.get(picId)).contains("\"auditStatus\":\"2\""));
    }
}
