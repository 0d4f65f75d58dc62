/*
 * Defines an extension column for the TB_B_IT master table through the REST API, then updates it,
 * stores and reads one master row's value, disables the column and deletes it. Column lookups go
 * through page, which loads every column of the _EXT table and keeps those with the test's column
 * name.
 */
package com.mirario.goa.system;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.goa.GoaServerTestBase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.testng.annotations.Test;

/**
 * Extension columns of a master table and a master row's extension values.
 */
public class ExtTableIT extends GoaServerTestBase {

    private static final String MASTER = "TB_B_IT";

    @Test
    public void aColumnIsDefinedAndAMasterRowsValuesAreWrittenAndRead() {
        // A random column name keeps runs apart; a second create with the same model answers 500.
        String column = "it_" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        Map<String, Object> model = new HashMap<>();
        model.put("tableName", MASTER + "_EXT");
        model.put("columnName", column);
        model.put("name", "card");
        model.put("columnType", "varchar");
        model.put("columnLength", 20);
        model.put("verifyType", "idCardVerify");
        assertEquals(JSON.parseObject(rest.postForObject("/api/v1/base/extTables/column", model, String.class)).getString("success"),
                "info.extTableColumn.create.success");
        assertEquals(rest.postForEntity("/api/v1/base/extTables/column", model, String.class).getStatusCode(), HttpStatus.INTERNAL_SERVER_ERROR);

        String id = listed(column).getString("id");
        model.put("name", "card2");
        model.put("columnLength", 40);
        // Posting to the column's id updates it in place, so the name and the length change.
        rest.postForObject("/api/v1/base/extTables/column/" + id, model, String.class);
        assertEquals(listed(column).getString("name"), "card2");
        assertEquals(listed(column).getIntValue("columnLength"), 40);

        String pk = UUID.randomUUID().toString();
        // The row key is a fresh UUID; this value passes the idCardVerify check, while "123" is
        // rejected with 500 and leaves the stored value as it was.
        rest.postForObject("/api/v1/base/extTables/" + MASTER + "/" + pk, Collections.singletonMap(column, "11010519491231002X"), String.class);
        assertEquals(values(pk).getString(column), "11010519491231002X");
        assertEquals(rest.postForEntity("/api/v1/base/extTables/" + MASTER + "/" + pk, Collections.singletonMap(column, "123"), String.class)
                .getStatusCode(), HttpStatus.INTERNAL_SERVER_ERROR);
        assertEquals(values(pk).getString(column), "11010519491231002X");

        // Once the column is disabled, the row's values leave it out entirely.
        rest.put("/api/v1/base/extTables/column/enable/" + id, 0);
        assertFalse(values(pk).containsKey(column));

        // After the delete, no listed column has the name.
        rest.exchange("/api/v1/base/extTables/column/" + id, HttpMethod.DELETE, null, String.class);
        assertEquals(page(column).size(), 0);
    }

    private JSONObject values(String pk) {
        return JSON.parseObject(rest.getForObject("/api/v1/base/extTables/" + MASTER + "/" + pk, String.class));
    }

    /**
     * Exactly one listed column must match the name.
     */
    private JSONObject listed(String column) {
        JSONArray items = page(column);
        assertEquals(items.size(), 1);
        return items.getJSONObject(0);
    }

    private JSONArray page(String column) {
        // loadAll=true asks for every column and the table name fills mapBean[tableName] as a URI
        // variable; the filter by column name runs here.
        JSONObject data = JSON.parseObject(rest.getForObject(
                "/api/v1/base/extTables/column/pageList?loadAll=true&mapBean[tableName]={t}", String.class, MASTER + "_EXT")).getJSONObject("data");
        JSONArray items = new JSONArray();
        for (Object item : data.getJSONArray("items")) {
            if (column.equals(((JSONObject) item).getString("columnName"))) {
                items.add(item);
            }
        }
        return items;
    }
}
