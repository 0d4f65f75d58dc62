/*
 * Maintains organization-label bindings on top of the link repository. Before a link is written,
 * it checks that the organization exists through OrganizationService and that the label exists
 * through LabelRepository. createBatchOrganizationLabel only adds links for every
 * organization-label pair. updateBatch makes each listed organization's links equal to the
 * submitted label ids by keeping matches, creating the missing links and deleting the rest. Each
 * call runs in one transaction.
 */
package com.mirario.goa.organization.service;

import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.domain.OrganizationLabel;
import com.mirario.goa.organization.dto.OrganizationLabelModel;
import com.mirario.goa.organization.repo.OrganizationLabelRepository;
import com.mirario.goa.system.domain.Label;
import com.mirario.goa.system.repo.LabelRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrganizationLabelService {
    /**
     * Writes, reads and deletes the link rows.
     */
    @Autowired
    private OrganizationLabelRepository organizationLabelRepository;
    /**
     * Resolves label ids to Label entities before links are created.
     */
    @Autowired
    private LabelRepository labelRepository;
    /**
     * Resolves organization ids and confirms that each organization exists.
     */
    @Autowired
    private OrganizationService organizationService;

    /**
     * Creates one link per organization-label pair, so 2 organizations and 3 labels give 6 links.
     * A blank id, an unknown organization or an unknown label throws a validation error. An empty
     * label list returns quietly, but an empty organization list is an error. Links that already
     * exist are not checked for.
     */
    @Transactional
    public void createBatchOrganizationLabel(OrganizationLabelModel organizationLabelModel) {
        if (organizationLabelModel == null) {
            throw new GoaValidateException("参数属性不能为空");
        }
        String[] organizationIds = organizationLabelModel.getOrganizationIds();
        String[] labelIds = organizationLabelModel.getLabelIds();
        if (organizationIds == null || organizationIds.length <= 0) {
            throw new GoaValidateException("标签没有绑定组织机构");
        }
        if (labelIds == null || labelIds.length <= 0) {
            return;
        }
        for (String organizationId : organizationIds) {
            for (String labelId : labelIds) {
                if (StringUtils.isBlank(organizationId)) {
                    throw new GoaValidateException("组织机构ID不能为空");
                }
                if (StringUtils.isBlank(labelId)) {
                    throw new GoaValidateException("标签ID不能为空");
                }

                // The organization is fetched again for every label id, because this lookup sits
                // inside the inner loop.
                Organization organization = organizationService.getById(organizationId);
                if (organization == null) {
                    throw new GoaValidateException("组织机构不存在");
                }

                Label label = labelRepository.findByKey(Label.class, labelId);
                if (label == null) {
                    throw new GoaValidateException("标签不存在");
                }

                this.organizationLabelRepository.createOrganizationLabel(organization, label);
            }
        }
    }

    /**
     * Only a null label array skips the update. An empty array still runs and, since no ids are
     * submitted, deletes every existing link of each listed organization. Blank organization ids
     * are skipped rather than rejected. Example: existing labels A and B with submitted labels B
     * and C keeps B, creates C and deletes A.
     */
    @Transactional
    public void updateBatch(OrganizationLabelModel organizationLabelModel) {
        if (organizationLabelModel == null) {
            throw new GoaValidateException("参数属性不能为空");
        }

        String[] organizationIds = organizationLabelModel.getOrganizationIds();
        String[] labelIds = organizationLabelModel.getLabelIds();
        if (labelIds == null) {
            return;
        }
        if (organizationIds == null || organizationIds.length <= 0) {
            throw new GoaValidateException("标签没有绑定组织机构");
        }
        for (String organizationId : organizationIds) {
            if (!StringUtils.isBlank(organizationId)) {
                Organization organization = organizationService.getById(organizationId);
                if (organization == null) {
                    throw new GoaValidateException("组织机构不存在");
                }

                List<OrganizationLabel> organizationLabels = this.organizationLabelRepository.getOrganizationLabelList(organizationId);
                Map<String, OrganizationLabel> existOrganizationLabelMap = new HashMap<>();
                if (organizationLabels != null && organizationLabels.size() > 0) {
                    for (OrganizationLabel organizationLabel : organizationLabels) {
                        // Keys use the same organization__label format as the submitted pairs
                        // below. Because the organization is fixed in this loop, the label id
                        // alone decides a match.
                        String key = String.format("%s__%s", organizationLabel.getOrganization().getId(), organizationLabel.getLabel().getId());
                        existOrganizationLabelMap.put(key, organizationLabel);
                    }
                }

                for (String labelId : labelIds) {

                    if (!StringUtils.isBlank(labelId)) {
                        String key = String.format("%s__%s", organizationId, labelId);
                        // A matched key is removed from the map, so whatever remains afterwards is
                        // the set of links the submission no longer lists.
                        if (existOrganizationLabelMap.containsKey(key)) {
                            existOrganizationLabelMap.remove(key);
                            continue;
                        }

                        Label label = labelRepository.findByKey(Label.class, labelId);
                        if (label == null) {
                            throw new GoaValidateException("标签不存在");
                        }

                        this.organizationLabelRepository.createOrganizationLabel(organization, label);
                    }
                }

                // bindings not present in the submitted label ids are removed
                for (OrganizationLabel groupLabel : existOrganizationLabelMap.values()) {
                    this.organizationLabelRepository.delete(groupLabel);
                }
            }
        }
    }
}
