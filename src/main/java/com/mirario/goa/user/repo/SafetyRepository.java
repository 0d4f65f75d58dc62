/*
 * Declares lookups and updates of per-user security data keyed by user id, secure phone or secure
 * email. SafetyBatchQuery holds account ids and names for batch lookups and checks whether they
 * are empty or over the size limit.
 */
package com.mirario.goa.user.repo;

import com.mirario.goa.common.repository.ISimpleBaseRepository;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.dto.SafetyModel;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public interface SafetyRepository extends ISimpleBaseRepository {
    Safety getSafetyByUserId(String userId);

    List<Map> batchQuerySafetyInfo(SafetyBatchQuery safetyBatchQuery);

    List<Safety> getSafetyListBySecurePhone(String securePhone);

    List<Safety> getSafetyListBySecureEmail(String secureEmail);

    Safety getSafetyBySecurePhone(String securePhone);

    Safety getSafetyBySecureEmail(String secureEmail);

    Safety createSafety(User user, Safety userSafety);

    void setPasswordScore(User user, String password);

    void setSecurePhone(User user, String value);

    void setSecureEmail(User user, String value);

    void resetSafety(User user);

    @Deprecated
    Safety updateEntity(String id, SafetyModel model);

    class SafetyBatchQuery {
        private List<String> accountIds;
        private List<String> accountNames;

        /**
         * Returns true only when both lists are null or empty, so a query that carries only names,
         * or only ids, is not empty.
         */
        public boolean isEmpty() {
            return CollectionUtils.isEmpty(accountIds) && CollectionUtils.isEmpty(accountNames);
        }

        /**
         * Each list is checked against 1000 on its own: 1000 ids passes, 1001 ids fails, and 1000
         * ids together with 1000 names still passes.
         */
        public boolean isExceedLimit1000() {
            return (!CollectionUtils.isEmpty(accountIds) && accountIds.size() > 1000) ||
                    (!CollectionUtils.isEmpty(accountNames) && accountNames.size() > 1000);
        }

        public void setAccountIds(List<String> accountIds) {
            this.accountIds = accountIds;
        }

        public List<String> getAccountIds() {
            return accountIds;
        }

        public void setAccountNames(List<String> accountNames) {
            this.accountNames = accountNames;
        }

        public List<String> getAccountNames() {
            return accountNames;
        }
    }
}
