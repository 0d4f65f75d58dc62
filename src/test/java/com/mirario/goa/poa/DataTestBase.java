/*
 * Gives the poa and biz tests a TestRestTemplate and a JdbcTemplate, plus helpers that insert
 * prerequisite rows directly and return their ids. Every insert goes through insert, which adds a
 * random ID, DELETED 0 and ADD_TIME now() to the columns the caller names. The larger helpers
 * chain it: account writes a certificate type, an optional gender, an identity type, a user, the
 * account and the account's organization link, in that order.
 */
package com.mirario.goa.poa;

import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.testng.AbstractTestNGSpringContextTests;

/**
 * Rows the poa and biz ITs start from, written straight to the tables with random codes, so the
 * tests run again on a database that already holds rows.
 */
public abstract class DataTestBase extends AbstractTestNGSpringContextTests {

    @Autowired
    protected TestRestTemplate rest;
    @Autowired
    protected JdbcTemplate jdbcTemplate;

    protected static String rnd() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    /**
     * columns must name as many columns as there are values, in the same order; the three fixed
     * columns come first.
     */
    protected String insert(String table, String columns, Object... values) {
        String id = rnd();
        StringBuilder marks = new StringBuilder("?");
        for (int i = 0; i < values.length; i++) {
            marks.append(",?");
        }
        Object[] args = new Object[values.length + 1];
        args[0] = id;
        System.arraycopy(values, 0, args, 1, values.length);
        // The marks start as one ? plus one per value, and the first becomes "?, 0, now()". With
        // two values, "?,?,?" turns into "?, 0, now(),?,?", bound to [id, v1, v2].
        jdbcTemplate.update("insert into " + table + " (ID, DELETED, ADD_TIME, " + columns + ") values (" + marks.toString().replaceFirst("\\?", "?, 0, now()") + ")", args);
        return id;
    }

    protected String dictionary(String code) {
        return insert("TB_B_DICTIONARY", "CODE, NAME", code, "d" + code);
    }

    protected String organization(String parentId, String rootId) {
        String code = "o" + rnd();
        // Every organization gets its own new type entry. IS_ROOT_ORGANIZATION is true exactly
        // when parentId is null, and rootId is stored as given.
        return insert("TB_B_ORGANIZATION", "CODE, NAME, TYPE_ID, IS_ROOT_ORGANIZATION, ROOT_ORGANIZATION_ID, PARENT_ORGANIZATION_ID, STATE, ENABLE, SORT",
                code, "n" + code, dictionary("t" + rnd()), parentId == null, rootId, parentId, 0, true, 1);
    }

    protected String code(String table, String id) {
        return jdbcTemplate.queryForObject("select CODE from " + table + " where ID = ?", String.class, id);
    }

    /** An account in the organization, with its user (gender code given) and identity type. */
    protected Acc account(String organizationId, String genderCode) {
        Acc a = new Acc();
        a.name = "a" + rnd();
        a.uid = "u" + rnd();
        a.organizationId = organizationId;
        String certificateType = dictionary("c" + rnd());
        // A null genderCode leaves GENDER_ID null in both the user and the account.
        String gender = genderCode == null ? null : dictionary(genderCode);
        a.identityTypeId = insert("TB_B_IDENTITY_TYPE", "CODE, NAME, ENABLE", "i" + rnd(), "identity", true);
        a.userId = insert("TB_B_USER", "UID_, PASSWORD, NAME, FULL_NAME_SPELLING, NAME_SPELLING, CERTIFICATE_TYPE_ID, CERTIFICATE_NUMBER, CERTIFICATE_NUMBER_HASH, BIRTHDAY, GENDER_ID, DEFAULT_ACCOUNT_NAME",
                a.uid, "x", "name" + a.name, "py", "p", certificateType, a.uid, a.uid, "20000101", gender, a.name);
        a.id = insert("TB_B_ACCOUNT", "USER_ID, ACCOUNT_NAME, IDENTITY_TYPE_ID, ORGANIZATION_ID, ACTIVATION, STATE, ACCOUNT_EXPIRY_DATE, IS_DATA_CENTER, USER_UID, USER_NAME, CERTIFICATE_TYPE_ID, CERTIFICATE_NUMBER, CERTIFICATE_NUMBER_HASH, BIRTHDAY, GENDER_ID",
                a.userId, a.name, a.identityTypeId, organizationId, true, "NORMAL", "2099-12-31", false, a.uid, "name" + a.name, certificateType, a.uid, a.uid, "20000101", gender);
        // coalesce makes an organization with no root id count as its own root.
        String root = jdbcTemplate.queryForObject("select coalesce(ROOT_ORGANIZATION_ID, ID) from TB_B_ORGANIZATION where ID = ?", String.class, organizationId);
        // The link is marked as the account's main organization.
        insert("TB_B_ACCOUNT_ORGANIZATION", "ACCOUNT_ID, ROOT_ORGANIZATION_ID, ORGANIZATION_ID, MAIN_ORG", a.id, root, organizationId, 1);
        return a;
    }

    /** A post group (type 2), enabled, set up in the organization. */
    protected String postGroup(String organizationId) {
        // TYPE is written as the string 2, with state 1, common true and account source 0.
        String group = insert("TB_B_GROUP", "CODE, NAME, TYPE, STATE, COMMON, ACCOUNT_SOURCE", "g" + rnd(), "post", "2", 1, true, 0);
        insert("TB_B_GROUP_ORG_SETTING", "GROUP_ID, ORGANIZATION_ID", group, organizationId);
        return group;
    }

    protected String label(int type) {
        return insert("TB_B_LABEL", "CODE, NAME, TYPE", "l" + rnd(), "label", type);
    }

    /**
     * Ids and names produced by one call of account, so tests can refer back to those rows.
     */
    public static class Acc {
        public String id;
        public String name;
        public String uid;
        public String userId;
        public String organizationId;
        public String identityTypeId;
    }
}
