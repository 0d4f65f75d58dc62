/*
 * Removes the account-label links that point at a label once that label is deleted, running on the
 * eventListenerExecutor pool. It lists the AccountLabel rows for the label id and deletes them by
 * their own ids in a single call.
 */
package com.mirario.goa.account.event.listener;

import com.mirario.goa.account.domain.AccountLabel;
import com.mirario.goa.account.repo.AccountLabelRepository;
import com.mirario.goa.common.event.LabelDeletedEvent;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class RenewAccountLabelByLabelEventListener {

    private static final Logger log = LoggerFactory.getLogger(RenewAccountLabelByLabelEventListener.class);

    @Autowired
    private AccountLabelRepository accountLabelRepository;

    @Async("eventListenerExecutor")
    @EventListener(classes = LabelDeletedEvent.class)
    public void handleLabelDeletedEvent(LabelDeletedEvent event) {
        try {
            String labelId = event.getLabelId();

            log.debug("handleAccountDeletedEvent labelId is {}", labelId);

            // A null or empty label id stops here, so no query runs for it.
            if (StringUtils.isEmpty(labelId)) {
                return;
            }

            List<AccountLabel> accountLabels = accountLabelRepository.getAccountLabelListLabelId(labelId);

            // No links found means nothing to remove; an empty list ends the run at the next
            // check.
            if (accountLabels == null) {
                return;
            }

            List<String> ids = accountLabels.stream().map(accountLabel -> accountLabel.getId())
                    .collect(Collectors.toList());

            if (ids == null || ids.isEmpty()) {
                return;
            }
            // Keys are the AccountLabel row ids, not the label id; for example, two links with ids
            // a1 and a2 become the array [a1, a2].
            accountLabelRepository.deleteByKeys(ids.toArray(new String[ids.size()]));
        } catch (Exception ex) {
            // Any failure is printed and not rethrown, and since the handler is async, the label
            // delete that raised the event is unaffected.
            ex.printStackTrace();
        }
    }
}
