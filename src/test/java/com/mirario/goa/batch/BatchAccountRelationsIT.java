/*
 * These tests cover the bulk endpoints that link accounts to community organizations, labels and
 * groups. Each test seeds rows through the support helpers or direct SQL, then either uploads a
 * built .xls or posts a JSON query. It then waits on the resulting import or export record and
 * checks both the result file and the relation tables. Every import puts one bad row among good
 * ones, so it expects status "2", exactly one failure, and the good rows stored. The first test
 * reuses one query object and changes fields between exports, so later requests keep earlier keys
 * such as titleNames.
 */
package com.mirario.goa.batch;

import static org.testng.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.testng.annotations.Test;

/**
 * An account's organizations, labels and groups in bulk: /batchAccountOrganization,
 * /batchAccountLabel and /batchAccountGroup.
 */
public class BatchAccountRelationsIT extends BatchITSupport {

    private static final String BASE = "/api/v1/base/";

    @Test
    public void accountsAreImportedIntoACommunityOrganizationAndExported() throws Exception {
        // With a null parent and a null root, the helper makes a self-rooted organization:
        // IS_ROOT_ORGANIZATION is 1 and ROOT_ORGANIZATION_ID is its own id. This gives a tree
        // apart from the administrative root "0".
        String root = organization(null, null);
        String org = organization(root, root);
        // Both accounts live in administrative organizations outside this tree, so only the import
        // links them to org.
        String a = account(organization()), b = account(organization());
        // Code and name are read back from the table so that the uploaded cells match the stored
        // organization exactly.
        String code = column("TB_B_ORGANIZATION", "CODE", org), name = column("TB_B_ORGANIZATION", "NAME", org);
        assertEquals(sheet(download(BASE + "batchAccountOrganization/templateImportAccountOrganization"), 0).get(0),
                Arrays.asList("账号", "姓名", "导入组织机构名称", "导入组织机构编码"));

        // There are three data rows: a correct, then b with a wrong person name (the one failure),
        // then b correct. The failing row sits before the good one for the same account.
        JSONObject log = awaitLog("import", uploadJson(BASE + "batchAccountOrganization/asyncImportAccountOrganization", xls(0,
                new String[]{"账号", "姓名", "导入组织机构名称", "导入组织机构编码"}, new String[]{a, userName(a), name, code},
                new String[]{b, "wrong name", name, code}, new String[]{b, userName(b), name, code})).getString("id"));
        assertEquals(log.getString("importStatus"), "2");
        assertEquals(log.getIntValue("failureCount"), 1);
        // Row 0 of the result file is the header. Row 1 is the only rejected row, echoed with its
        // message appended as a fifth cell.
        assertEquals(sheet(log.getString("resultFile")).get(1), Arrays.asList(b, "wrong name", name, code, "账号和姓名不匹配"));
        // Two relations means a and b are both linked with MAIN_ORG 2 under this root. The earlier
        // bad row for b did not stop its later good row.
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT_ORGANIZATION where ORGANIZATION_ID = ? and ROOT_ORGANIZATION_ID = ? and MAIN_ORG = 2",
                Integer.class, org, root), Integer.valueOf(2));

        JSONObject query = new JSONObject();
        query.put("refOrganizationId", org);
        query.put("titleNames", "accountName,name");
        assertEquals(exported(post(BASE + "batchAccountOrganization/asyncExportOrganizationAccountsByQuery", query), "2").size(), 2);
        query.put("refOrganizationId", root);
        // The query now points at the root, and the all-sub-accounts export still finds the same
        // two accounts through org.
        assertEquals(exported(post(BASE + "batchAccountOrganization/asyncExportOrganizationAllSubAccountsByQuery", query), "2").size(), 2);
        // idStr carries the id of a's TB_B_ACCOUNT_ORGANIZATION row, not the account id.
        query.put("idStr", jdbc.queryForObject("select a.ID from TB_B_ACCOUNT_ORGANIZATION a join TB_B_ACCOUNT b on a.ACCOUNT_ID = b.ID"
                + " where b.ACCOUNT_NAME = ? and a.ROOT_ORGANIZATION_ID = ?", String.class, a, root));
        // Only a comes back, with cells in titleNames order: account name, then person name.
        assertEquals(exported(post(BASE + "batchAccountOrganization/asyncExportOrganizationAllSubAccountsByAccountIds", query), "2"),
                Arrays.asList(Arrays.asList(a, userName(a))));
        query.put("refOrganizationId", org);
        assertEquals(exported(post(BASE + "batchAccountOrganization/asyncExportOrganizationAccountsByAccountIds", query), "2").size(), 1);
        // A fresh organization under the administrative root "0" is refused. The export ends with
        // status "3", and the first row after the header holds the message.
        query.put("refOrganizationId", organization());
        assertEquals(exported(post(BASE + "batchAccountOrganization/asyncExportOrganizationAccountsByQuery", query), "3").get(0).get(0),
                "组织机构不能为行政组织机构");
    }

    @Test
    public void accountLabelsAreExportedByQueryAndByIds() throws Exception {
        String org = organization();
        String a = account(org), b = account(org);
        String label = "it-" + rnd();
        // The label and both account relations are inserted directly, so this test checks only the
        // export side.
        jdbc.update("insert into TB_B_LABEL (ID, DELETED, NAME, CODE, TYPE, IS_DATA_CENTER) values (?,0,?,?,1,0)", label, "label" + rnd(), "it" + rnd());
        String relation = "it-" + rnd();
        // relation keeps the id of a's relation for the by-ids export below. b's relation gets a
        // throwaway id.
        jdbc.update("insert into TB_B_ACCOUNT_LABEL (ID, DELETED, ACCOUNT_ID, LABEL_ID, ADD_TIME) values (?,0,?,?,now()), (?,0,?,?,now())",
                relation, accountRow(a).get("ID"), label, "it-" + rnd(), accountRow(b).get("ID"), label);

        JSONObject query = new JSONObject();
        query.put("labelId", label);
        query.put("titleNames", "accountName,userName");
        assertEquals(exported(post(BASE + "batchAccountLabel/asyncExportAccountLabelByQuery", query), "2").size(), 2);
        JSONObject ids = new JSONObject();
        ids.put("idStr", relation);
        ids.put("titleNames", "accountName,userName");
        // Exporting by relation id returns a alone, as account name and person name.
        assertEquals(exported(post(BASE + "batchAccountLabel/asyncExportAccountLabelByIds", ids), "2"), Arrays.asList(Arrays.asList(a, userName(a))));
        query.remove("titleNames");
        // Once titleNames is removed, the same query ends with status "3" and a message row
        // instead of data.
        assertEquals(exported(post(BASE + "batchAccountLabel/asyncExportAccountLabelByQuery", query), "3").get(0).get(0), "未选择要导出的列");
    }

    @Test
    public void accountsAreImportedIntoAGroupAndExported() throws Exception {
        String org = organization();
        String a = account(org), b = account(org);
        String group = "it-" + rnd(), code = "it" + rnd();
        // The group row is inserted directly with TYPE '1'. The import endpoint takes its id in
        // the path.
        jdbc.update("insert into TB_B_GROUP (ID, DELETED, CODE, NAME, TYPE, STATE, IS_DATA_CENTER) values (?,0,?,?,'1',1,0)", group, code, "group" + rnd());

        // Rows are a, an account name that cannot exist, then b. Only the middle row should fail.
        JSONObject log = awaitLog("import", uploadJson(BASE + "batchAccountGroup/" + group + "/asyncImportGroupAccount",
                xls(0, new String[]{"*账号"}, new String[]{a}, new String[]{"nosuch" + rnd()}, new String[]{b})).getString("id"));
        assertEquals(log.getString("importStatus"), "2");
        assertEquals(log.getIntValue("failureCount"), 1);
        // With a single account column, the error message lands in column 1 of the failed row.
        assertEquals(sheet(log.getString("resultFile")).get(1).get(1), "账号不存在");
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT_GROUP where GROUP_ID = ?", Integer.class, group), Integer.valueOf(2));
        // Importing a again into the same group is rejected as already present. The result row
        // shows the account and its message.
        log = awaitLog("import", uploadJson(BASE + "batchAccountGroup/" + group + "/asyncImportGroupAccount",
                xls(0, new String[]{"*账号"}, new String[]{a})).getString("id"));
        assertEquals(sheet(log.getString("resultFile")).get(1), Arrays.asList(a, "账号已在用户组中"));

        JSONObject query = new JSONObject();
        query.put("groupId", group);
        query.put("titleNames", "groupCode,accountName");
        assertEquals(exported(post(BASE + "batchAccountGroup/asyncExportAccountGroupByQuery", query), "2").size(), 2);
        JSONObject ids = new JSONObject();
        // idStr is the id of b's TB_B_ACCOUNT_GROUP row, so the export returns that one relation.
        ids.put("idStr", jdbc.queryForObject("select g.ID from TB_B_ACCOUNT_GROUP g join TB_B_ACCOUNT a on g.ACCOUNT_ID = a.ID where a.ACCOUNT_NAME = ?", String.class, b));
        ids.put("titleNames", "groupCode,accountName");
        // Cells follow titleNames, giving the group code first and then the account name.
        assertEquals(exported(post(BASE + "batchAccountGroup/asyncExportAccountGroupByIds", ids), "2"), Arrays.asList(Arrays.asList(code, b)));
    }
}
