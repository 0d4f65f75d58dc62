/*
 * Provides shared test data for the transfer-in tests. seed inserts dictionary types, one
 * dictionary entry per type, an identity type and the root organization with "insert ignore", so
 * repeated calls across tests and runs leave existing rows untouched, and then reads the root's
 * code back. suffix and certificateNumber supply random values that keep codes, account names and
 * certificate numbers distinct between runs. account combines these with the seeded codes into a
 * complete account model.
 */
package com.mirario.goa.trans;

import com.mirario.goa.trans.model.TransAccountModel;

import java.util.concurrent.ThreadLocalRandom;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Dictionaries, identity type and the administrative root organization (id "0") the trans and
 * third-party jobs look up by code; inserted once, kept across runs.
 */
public final class TransFixtures {

    /**
     * These four codes are the CODE values that seed writes, so any model that references them
     * resolves against the seeded rows.
     */
    public static final String ORG_TYPE = "ITTPORG";
    public static final String CERT_TYPE = "ITTPCERT";
    public static final String POST_CATEGORY = "ITTPPOST";
    public static final String IDENTITY_TYPE = "ITTPIT";
    /**
     * Epoch milliseconds passed as the account expiry; TransIT expects an account saved over HTTP
     * with this value to show ACCOUNT_EXPIRY_DATE 2100-01-01.
     */
    public static final long EXPIRY = 4102444800000L;

    private TransFixtures() {
    }

    /** Seeds the rows if missing and returns the code of the root organization "0". */
    public static String seed(JdbcTemplate jdbc) {
        // Dictionary types go in first because the dictionary rows below point at them through
        // DICTIONARY_TYPE_ID, such as 'it-tp-dt-org'.
        jdbc.update("insert ignore into TB_B_DICTIONARY_TYPE (ID, DELETED, CODE, ENABLE, MULTI_LEVEL, NAME) values"
                + " ('it-tp-dt-org',0,'ORGANIZATION_TYPE',1,0,'org type'), ('it-tp-dt-cert',0,'CERTIFICATE_TYPE',1,0,'cert type'),"
                + " ('it-tp-dt-post',0,'POST_CATEGORY',1,0,'post category')");
        // The three codes are bound to the placeholders in order, so ORG_TYPE, CERT_TYPE and
        // POST_CATEGORY must stay in the same order as the value tuples.
        jdbc.update("insert ignore into TB_B_DICTIONARY (ID, DELETED, CODE, ENABLE, IS_DATA_CENTER, NAME, SORT, DICTIONARY_TYPE_ID) values"
                + " ('it-tp-d-org',0,?,1,0,'org',1,'it-tp-dt-org'), ('it-tp-d-cert',0,?,1,0,'cert',1,'it-tp-dt-cert'),"
                + " ('it-tp-d-post',0,?,1,0,'post',1,'it-tp-dt-post')", ORG_TYPE, CERT_TYPE, POST_CATEGORY);
        jdbc.update("insert ignore into TB_B_IDENTITY_TYPE (ID, DELETED, CODE, ENABLE, NAME) values ('it-tp-it',0,?,1,'identity')", IDENTITY_TYPE);
        // The root organization is its own ROOT_ORGANIZATION_ID and uses the organization-type
        // dictionary row as TYPE_ID, so it depends on the inserts above.
        jdbc.update("insert ignore into TB_B_ORGANIZATION (ID, DELETED, CODE, ENABLE, IS_DATA_CENTER, IS_ROOT_ORGANIZATION, NAME,"
                + " ROOT_ORGANIZATION_ID, STATE, TYPE_ID) values ('0',0,'ITTPROOT',1,0,1,'root','0',0,'it-tp-d-org')");
        // Reads the code back instead of returning 'ITTPROOT', so a root row "0" that already
        // exists with another code is still reported as it is stored.
        return jdbc.queryForObject("select CODE from TB_B_ORGANIZATION where ID = '0'", String.class);
    }

    public static String suffix() {
        // Eight random digits between 10000000 and 99999998, since the upper bound is exclusive.
        // Collisions across runs are unlikely but possible.
        return String.valueOf(ThreadLocalRandom.current().nextLong(10000000L, 99999999L));
    }

    /** An 18-character certificate number born 1990-01-01, so the birthday is derived from it. */
    public static String certificateNumber() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // Six random digits, the fixed date and four random digits give 6 + 8 + 4 = 18 characters;
        // for example 123456 + 19900101 + 1234 places the date at characters 7 to 14.
        return random.nextInt(100000, 999999) + "19900101" + random.nextInt(1000, 9999);
    }

    /** A transfer-in account of a new person in the given organization. */
    public static TransAccountModel account(String accountName, String organizationCode) {
        TransAccountModel model = new TransAccountModel();
        model.setName("n" + accountName);
        model.setNameSpelling("n");
        model.setFullNameSpelling("n" + accountName);
        model.setCertificateTypeCode(CERT_TYPE);
        model.setCertificateNumber(certificateNumber());
        model.setAccountName(accountName);
        model.setIdentityTypeCode(IDENTITY_TYPE);
        model.setOrganizationCode(organizationCode);
        model.setState("NORMAL");
        // The "Pw1!" prefix gives every password an upper-case letter, a lower-case letter, a
        // digit and a symbol, whatever the account name.
        model.setPassWord("Pw1!" + accountName);
        model.setActivation(true);
        model.setAccountExpiryDateMillis(EXPIRY);
        return model;
    }
}
