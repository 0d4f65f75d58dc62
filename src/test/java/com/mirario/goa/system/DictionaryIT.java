/*
 * Exercises dictionary types and their items through the two API beans: create with a duplicate
 * check, update, enable flags, sorting and guarded deletion. Helpers create a type or item,
 * confirm that a second create of the same model is rejected, and find the new id by listing; the
 * tests build on those ids. Items form a tree through parentDictionaryId, and the tests check how
 * enable and delete treat parents and children.
 */
package com.mirario.goa.system;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.goa.GoaServerTestBase;
import com.mirario.goa.system.api.v1.DictionaryAPI;
import com.mirario.goa.system.api.v1.DictionaryTypeAPI;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.domain.DictionaryType;
import com.mirario.goa.system.dto.DictionaryModel;
import com.mirario.goa.system.dto.DictionaryTypeModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Dictionary types and dictionary items, called as beans behind the licence check.
 */
public class DictionaryIT extends GoaServerTestBase {

    private DictionaryTypeAPI types;
    private DictionaryAPI items;

    /**
     * Both beans are fetched once per class and shared by all tests.
     */
    @BeforeClass
    public void apis() {
        types = applicationContext.getBean(DictionaryTypeAPI.class);
        items = applicationContext.getBean(DictionaryAPI.class);
    }

    /**
     * Codes are "it" plus 10 hex digits of a random UUID, so each test works on its own types and
     * items.
     */
    private static String random() {
        return "it" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    /**
     * Creates the type, expects GoaValidateException when the same model is created again, then
     * scans the full type list for the code to learn its id, failing the test if the code is not
     * listed.
     */
    private String newType(String code) {
        DictionaryTypeModel model = new DictionaryTypeModel();
        model.setCode(code);
        model.setName(code);
        model.setEnable(true);
        model.setMultiLevel(true);
        types.create(model);
        expectThrows(GoaValidateException.class, () -> types.create(model));
        for (Map type : types.list()) {
            if (code.equals(type.get("code"))) {
                return String.valueOf(type.get("id"));
            }
        }
        throw new AssertionError("type " + code + " not listed");
    }

    /**
     * Same pattern for an item; the list filtered by the new code must return exactly one row,
     * whose id is returned.
     */
    private String newItem(String typeId, String code, String parentId) {
        DictionaryModel model = new DictionaryModel();
        model.setCode(code);
        model.setName(code);
        model.setDictionaryTypeId(typeId);
        model.setParentDictionaryId(parentId);
        model.setEnable(true);
        items.create(model);
        expectThrows(GoaValidateException.class, () -> items.create(model));
        List<Map> list = items.list(query("code", code));
        assertEquals(list.size(), 1);
        return String.valueOf(list.get(0).get("id"));
    }

    /**
     * Copies one filter entry into a HashMap, giving a mutable map unlike the singletonMap it
     * starts from.
     */
    private static Map<String, Object> query(String key, Object value) {
        return new HashMap<>(Collections.singletonMap(key, value));
    }

    @Test
    public void aDictionaryTypeIsLoadedUpdatedEnabledSortedAndDeleted() {
        String code = random();
        String id = newType(code);

        DictionaryTypeModel model = new DictionaryTypeModel();
        model.setCode(code);
        model.setName(code + "-2");
        model.setEnable(true);
        model.setMultiLevel(false);
        // The update replaces the name and turns multiLevel off for the same code.
        types.update(id, model);
        assertEquals(types.get(id).getName(), code + "-2");
        assertFalse(types.get(id).getMultiLevel());

        // editEnable answers with the success key, and the type then reads as disabled.
        assertEquals(types.editEnable(id, false).getSuccess(), "info.DictionaryType-enable.update.success");
        assertFalse(types.get(id).getEnable());

        // sortTop puts the type at 1; sort with "40" then stores 41, one above the given value.
        types.sortTop(id);
        assertEquals(types.get(id).getSort().longValue(), 1L);
        types.sort(id, "40");
        assertEquals(types.get(id).getSort().longValue(), 41L);

        // After delete, get returns null rather than throwing.
        types.delete(id);
        assertNull(types.get(id));
    }

    @Test
    public void dictionaryItemsArePagedListedUpdatedEnabledAndSorted() {
        String typeId = newType(random());
        String parent = newItem(typeId, random(), null);
        String child = newItem(typeId, random(), parent);

        Map<String, Object> byType = query("dictionaryTypeId", typeId);
        // The type holds the parent and the child, so a page of 20 counts 2; filtering by parent
        // returns the child first.
        assertEquals(items.pageList(byType, 0, 20).getTotalCount(), 2);
        assertEquals(items.list(query("parentDictionaryId", parent)).get(0).get("id"), child);

        DictionaryModel model = new DictionaryModel();
        model.setCode("c-" + child);
        model.setName("renamed");
        model.setDictionaryTypeId(typeId);
        model.setParentDictionaryId(parent);
        model.setEnable(true);
        // The update changes code and name but keeps the link to the parent.
        items.update(child, model);
        Dictionary updated = items.get(child);
        assertEquals(updated.getName(), "renamed");
        assertEquals(updated.getParentDictionary().getId(), parent);

        // Making an item its own parent is refused with a RuntimeException.
        model.setParentDictionaryId(child);
        expectThrows(RuntimeException.class, () -> items.update(child, model));

        // editSubsEnable changes the children and editEnable only the item itself: the parent
        // comes back on while the child stays off.
        items.editSubsEnable(parent, false);
        assertFalse(items.get(child).getEnable());
        items.editEnable(parent, true);
        assertEquals(items.get(parent).getEnable(), Boolean.TRUE);
        assertFalse(items.get(child).getEnable());

        // Items sort as types do: top gives 1, and "30" gives 31.
        items.sortTop(child);
        assertEquals(items.get(child).getSort().longValue(), 1L);
        items.sort(child, "30");
        assertEquals(items.get(child).getSort().longValue(), 31L);
    }

    @Test
    public void dictionaryItemsAreDeletedOnlyWithoutChildrenAndTypesOnlyWithoutItems() {
        String typeId = newType(random());
        String parent = newItem(typeId, random(), null);
        String child = newItem(typeId, random(), parent);
        String other = newItem(typeId, random(), null);
        String another = newItem(typeId, random(), null);

        // Neither a parent with a child nor a type that still has items can be deleted.
        expectThrows(GoaValidateException.class, () -> items.delete(parent));
        expectThrows(GoaValidateException.class, () -> types.delete(typeId));

        // deleteSubs clears the child, after which the parent deletes; the two roots go by key,
        // and the type, now empty, deletes too.
        items.deleteSubs(parent);
        assertTrue(items.list(query("ids", child)).isEmpty());
        items.delete(parent);
        assertTrue(items.list(query("ids", parent)).isEmpty());
        items.deleteByKeys(new String[]{other, another});
        assertEquals(items.pageList(query("dictionaryTypeId", typeId), 0, 20).getTotalCount(), 0);
        types.delete(typeId);
        assertNull(types.get(typeId));
    }
}
