/*
 * Drives one label through the label API bean from creation to deletion, checking each step by
 * reading the label back. A fresh random name and category keep the run separate, so the category
 * filter of the page query sees only this label. The id taken from that page feeds every later
 * call.
 */
package com.mirario.goa.system;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.expectThrows;

import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.goa.GoaServerTestBase;
import com.mirario.goa.system.api.v1.LabelAPI;
import com.mirario.goa.system.dto.LabelModel;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.testng.annotations.Test;

/**
 * Labels, called as a bean behind the licence check.
 */
public class LabelIT extends GoaServerTestBase {

    @Test
    public void aLabelIsPagedLoadedUpdatedSortedAndDeleted() {
        LabelAPI labels = applicationContext.getBean(LabelAPI.class);
        String name = "it" + UUID.randomUUID().toString().substring(0, 8);
        String category = UUID.randomUUID().toString();
        LabelModel model = new LabelModel();
        model.setName(name);
        model.setLabelCategoryId(category);
        model.setType(1);
        labels.create(model);
        // The second create with the same model must be rejected by validation, so exactly one
        // label exists for the count below.
        expectThrows(GoaValidateException.class, () -> labels.create(model));

        Map<String, Object> querys = new HashMap<>();
        querys.put("labelCategoryId", category);
        PageModel<Map> page = labels.pageList(querys, 0, 20);
        assertEquals(page.getTotalCount(), 1);
        String id = String.valueOf(page.getItems().get(0).get("id"));
        // No code was set on the model, so the service must generate one, six characters long.
        assertEquals(labels.get(id).getCode().length(), 6);

        model.setDescription("described");
        labels.update(id, model);
        assertEquals(labels.get(id).getDescription(), "described");
        assertEquals(labels.get(id).getName(), name);

        labels.sortTop(id);
        // sortTop sets the sort to 1; sort(id, "50") then leaves 51, so the offset is added to the
        // current value (1 + 50 = 51).
        assertEquals(labels.get(id).getSort().longValue(), 1L);
        labels.sort(id, "50");
        assertEquals(labels.get(id).getSort().longValue(), 51L);

        labels.delete(id);
        // After delete, loading by id throws and the category page is empty again.
        expectThrows(GoaSystemException.class, () -> labels.get(id));
        assertEquals(labels.pageList(querys, 0, 20).getTotalCount(), 0);
    }
}
