/*
 * These tests cover bulk import and export for organizations, people without accounts,
 * dictionaries, label categories and post members. Each import uploads a built sheet with one or
 * two planted bad rows, waits for the import record, then checks the failure count, the message in
 * the result file and the stored rows. In every result file, the message sits one column past the
 * echoed header, so its index equals the header width. For example, the six organization columns
 * put it at index 6. Coded cells such as a type, certificate or department are written as the
 * code, a slash, then text.
 */
package com.mirario.goa.batch;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import org.testng.annotations.Test;

/**
 * Organizations, people without accounts, dictionaries, label categories and post members in
 * bulk: /batchOrganization, /batchUser, /batchDictionary, /batchLabelCategory and
 * /batchPostOrganizationAccount.
 */
public class BatchDataIT extends BatchITSupport {

    private static final String BASE = "/api/v1/base/";

    @Test
    public void organizationsAreImportedUnderTheirParent() throws Exception {
        // The parent lives under the administrative root. Its code and name are read back so the
        // good rows name it exactly.
        String parent = organization();
        String parentCode = column("TB_B_ORGANIZATION", "CODE", parent), parentName = column("TB_B_ORGANIZATION", "NAME", parent);
        String type = dictionary("ORGANIZATION_TYPE") + "/t", a = "it" + rnd(), b = "it" + rnd();
        // The three rows are a, b with a wrong parent name (the only failure), then b again with
        // the right parent.
        JSONObject log = awaitLog("import", uploadJson(BASE + "batchOrganization/asyncImportOrganization", xls(0,
                new String[]{"组织机构代码", "组织机构名称", "组织机构类型", "上级组织机构代码", "上级组织机构名称", "组织机构描述"},
                new String[]{a, "n" + a, type, parentCode, parentName, "d"}, new String[]{b, "n" + b, type, parentCode, "wrong", ""},
                new String[]{b, "n" + b, type, parentCode, parentName, ""})).getString("id"));
        assertEquals(log.getString("importStatus"), "2");
        assertEquals(log.getIntValue("failureCount"), 1);
        assertEquals(sheet(log.getString("resultFile")).get(1).get(6), "导入excel中父级组织机构名称(wrong)错误");
        // Both a and b end up with the parent as PARENT_ORGANIZATION_ID, so the failed b row did
        // not block the good one.
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ORGANIZATION where CODE in (?,?) and PARENT_ORGANIZATION_ID = ?",
                Integer.class, a, b, parent), Integer.valueOf(2));
    }

    @Test
    public void peopleAreImportedAndExportedByQueryAndByIds() throws Exception {
        String cert = dictionary("CERTIFICATE_TYPE") + "/c", name = "u" + rnd();
        // Because lead is 1, the data sits on the second sheet. The rows differ in the last,
        // data-source column, and only the middle value is rejected.
        JSONObject log = awaitLog("import", uploadJson(BASE + "batchUser/asyncImportUser", xls(1,
                new String[]{"*姓名", "姓名全拼", "姓名简拼", "*证件类型", "*证件号码", "性别", "民族", "国家", "地区", "预留手机", "*数据来源"},
                new String[]{name + "a", "nma", "n", cert, certificateNumber(), "", "", "", "", "13800000000", "自定义"},
                new String[]{name + "x", "nmx", "n", cert, certificateNumber(), "", "", "", "", "", "其他"},
                new String[]{name + "b", "nmb", "n", cert, certificateNumber(), "", "", "", "", "", "数据导入"})).getString("id"));
        assertEquals(log.getString("importStatus"), "2");
        assertEquals(log.getIntValue("failureCount"), 1);
        // The header has eleven columns, so the message of the failed row is at index 11.
        assertEquals(sheet(log.getString("resultFile")).get(1).get(11), "数据来源错误");
        // Sorting by NAME puts the "a" row before the "b" row, and the "x" row was never stored.
        // The two IS_DATA_CENTER values differ, so the source cell decides that flag.
        assertEquals(jdbc.queryForList("select IS_DATA_CENTER from TB_B_USER where NAME like ? order by NAME", Integer.class, name + "%"),
                Arrays.asList(0, 1));

        JSONObject query = new JSONObject();
        query.put("name", name);
        query.put("titleNames", "name,fullNameSpelling");
        // Both stored people have names that begin with name, and the query returns both.
        assertEquals(exported(post(BASE + "batchUser/asyncExportUserByQuery", query), "2").size(), 2);
        JSONObject ids = new JSONObject();
        ids.put("idStr", jdbc.queryForObject("select ID from TB_B_USER where NAME = ?", String.class, name + "b"));
        ids.put("titleNames", "name,fullNameSpelling");
        // The by-ids export returns only b, as name and full spelling.
        assertEquals(exported(post(BASE + "batchUser/asyncExportUserByIds", ids), "2"), Arrays.asList(Arrays.asList(name + "b", "nmb")));
    }

    @Test
    public void dictionariesAreImportedUnderTheirTypeAndParent() throws Exception {
        // A fresh type code means dictionaryType inserts a new type, whose id is used in the final
        // check.
        String typeCode = "IT" + rnd();
        String type = dictionaryType(typeCode), parent = "it" + rnd(), child = "it" + rnd();
        // The template header is checked and then reused as the upload header, so both stay in
        // step.
        List<String> header = sheet(download(BASE + "batchDictionary/templateImport"), 0).get(0);
        assertEquals(header, Arrays.asList("字典代码", "字典名称", "字典类型", "父级字典代码", "父级字典名称"));
        // There are four rows: parent with its type as "code/t", an unknown type, child naming
        // parent by code and name, and parent's code again. The type cell works both with and
        // without the slash part.
        JSONObject log = awaitLog("import", uploadJson(BASE + "batchDictionary/asyncImport", xls(0, header.toArray(new String[0]),
                new String[]{parent, "n" + parent, typeCode + "/t", "", ""}, new String[]{"it" + rnd(), "x", "NOSUCH" + rnd(), "", ""},
                new String[]{child, "n" + child, typeCode, parent, "n" + parent}, new String[]{parent, "again", typeCode, "", ""})).getString("id"));
        assertEquals(log.getString("importStatus"), "2");
        // There are two failures: the unknown type at result row 1 and the repeated parent code at
        // row 2.
        assertEquals(log.getIntValue("failureCount"), 2);
        List<List<String>> errors = sheet(log.getString("resultFile"));
        assertEquals(errors.get(1).get(5), "字典类型不存在");
        assertEquals(errors.get(2).get(5), "字典代码:" + parent + ".已存在");
        // The child's PARENT_ID resolves to parent's code within the new type, so a parent
        // imported earlier in the same file can be referenced.
        assertEquals(jdbc.queryForObject("select p.CODE from TB_B_DICTIONARY c join TB_B_DICTIONARY p on c.PARENT_ID = p.ID"
                + " where c.CODE = ? and c.DICTIONARY_TYPE_ID = ?", String.class, child, type), parent);
    }

    @Test
    public void labelCategoryTemplatesAndJobsAreRecordedForTheirCategory() throws Exception {
        // Each label kind has its own template. The first sheet holds instructions, and the second
        // holds the two-column data header.
        for (String kind : new String[]{"accountLabel", "groupLabel", "organizationLabel"}) {
            byte[] template = download(BASE + "batchLabelCategory/template/" + kind);
            assertTrue(sheet(template, 0).get(1).get(0).startsWith("若输入的标签名称已存在"), kind);
            assertEquals(sheet(template, 1).get(0), Arrays.asList("标签", "关联数据"), kind);
        }
        String category = "it-" + rnd();
        // No category row is seeded. The test reads the import record returned by the upload and
        // does not wait for it to run.
        JSONObject imported = uploadJson(BASE + "batchLabelCategory/" + category + "/asyncImport",
                xls(1, new String[]{"标签", "关联数据"}, new String[]{"l1", "a1"}));
        assertEquals(imported.getString("importType"), "labelRelate");
        // importParams starts with the category id followed by a comma.
        assertTrue(imported.getString("importParams").startsWith(category + ","));
        JSONObject query = new JSONObject();
        query.put("labelCategoryId", category);
        query.put("titleNames", "labelName");
        JSONObject exported = post(BASE + "batchLabelCategory/asyncExportByQuery", query);
        assertEquals(exported.getString("exportType"), "labelRelateByQuery");
        // The export record keeps its query as JSON text in exportParams, and that text carries
        // the category id.
        assertEquals(JSONObject.parseObject(exported.getString("exportParams")).getString("labelCategoryId"), category);
    }

    @Test
    public void postMembersAreImportedIntoThePostsOrganizationAndExported() throws Exception {
        String org = organization(), a = account(organization()), b = account(organization());
        // The department cell is the organization code, a slash, then its name.
        String dept = column("TB_B_ORGANIZATION", "CODE", org) + "/" + column("TB_B_ORGANIZATION", "NAME", org);
        String post = "it-" + rnd();
        // The post is a TB_B_GROUP row with TYPE '2'. The rule below ties it to org, with only
        // INCLUDE_SELF set.
        jdbc.update("insert into TB_B_GROUP (ID, DELETED, CODE, NAME, TYPE, STATE, IS_DATA_CENTER) values (?,0,?,?,'2',1,0)", post, "it" + rnd(), "post" + rnd());
        jdbc.update("insert into TB_B_GROUP_ORG_RULE (ID, DELETED, GROUP_ID, ORGANIZATION_ID, INCLUDE_SELF, INCLUDE_DIRECT_SUB, INCLUDE_ALL_SUB,"
                + " EXCLUDE_SELF, EXCLUDE_DIRECT_SUB, EXCLUDE_ALL_SUB) values (?,0,?,?,1,0,0,0,0,0)", "it-" + rnd(), post, org);
        byte[] template = download(BASE + "batchPostOrganizationAccount/templateImportPostOrganizationAccount");
        // The header comes from the template's second sheet and is reused, with lead 1, so the
        // upload matches it.
        String[] header = sheet(template, 1).get(0).toArray(new String[0]);
        assertEquals(Arrays.asList(header), Arrays.asList("*姓名", "*账号", "*岗位部门"));

        // The rows are a with the department, b with an ill-formed department (the only failure),
        // then b with the department.
        JSONObject log = awaitLog("import", uploadJson(BASE + "batchPostOrganizationAccount/" + post + "/asyncImportPostOrganizationAccount",
                xls(1, header, new String[]{userName(a), a, dept}, new String[]{userName(b), b, "nodept"}, new String[]{userName(b), b, dept})).getString("id"));
        assertEquals(log.getString("importStatus"), "2");
        assertEquals(log.getIntValue("failureCount"), 1);
        // With three header columns, the message of the failed row is at index 3.
        assertEquals(sheet(log.getString("resultFile")).get(1).get(3), "岗位部门格式错误");
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_GROUP_ORG_ACCOUNT where GROUP_ID = ? and ORGANIZATION_ID = ?", Integer.class, post, org),
                Integer.valueOf(2));

        JSONObject query = new JSONObject();
        query.put("postId", post);
        query.put("accountName", a);
        query.put("titleNames", "accountName,userName,organizationName");
        // Filtering by postId and accountName leaves only a's row, whose organization cell is
        // org's name.
        assertEquals(exported(post(BASE + "batchPostOrganizationAccount/asyncExportPostOrganizationAccountByQuery", query), "2"),
                Arrays.asList(Arrays.asList(a, userName(a), column("TB_B_ORGANIZATION", "NAME", org))));
    }
}
