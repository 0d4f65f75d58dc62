/*
 * Supplies random labels to tests: newRandom only builds one, and newRandomAndSave also stores it
 * through the label repository.
 */
package com.mirario.goa.system.repo;

import com.mirario.goa.common.utils.RandomUtils;
import com.mirario.goa.system.domain.Label;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LabelTestFactory {

    @Autowired
    private LabelRepository labelRepository;

    /**
     * An account label (type 1) with random name and code in a random category.
     */
    public Label newRandom() {
        Label label = new Label();
        label.setName(RandomUtils.getRandomChar(12));
        // A six-character code, the same length the label service generates when none is given.
        label.setCode(RandomUtils.getRandomChar(6));
        label.setType(1);
        label.setLabelCategoryId(RandomUtils.getRandomChar(12));
        label.setIsDataCenter(false);
        // The sort value is the creation time in milliseconds, so labels made later get larger
        // values.
        label.setSort(System.currentTimeMillis());
        return label;
    }

    public Label newRandomAndSave() {
        Label label = newRandom();
        labelRepository.save(label);
        return label;
    }

}
