/*
 * Runs on a fixed delay and reads undeleted federations from the database one page at a time. Each
 * federation is written into Redis twice, once by federated type and ID and once by federated type
 * and user, both with the configured expiration. The loop ends when a page reports no next page.
 */
package com.mirario.goa.user.autorefresh;

import com.mirario.goa.user.domain.Federation;
import com.mirario.goa.user.redis.RedisFederationRepository;
import com.mirario.goa.user.repo.FederationRepository;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * Copies every undeleted federation into the Redis cache, page by page, under the same keys
 * FederationService writes.
 */
public class FederationRefreshToRedisTimer {
    private static final Logger log = LoggerFactory.getLogger(FederationRefreshToRedisTimer.class);

    @Autowired
    private FederationRepository federationRepository;

    @Autowired
    private RedisFederationRepository redisFederationRepository;

    /**
     * Passed unchanged to both Redis writes; its unit is whatever RedisFederationRepository
     * applies.
     */
    @Value("${federation.redis.expirationTime:1500}")
    private long expirationTime;

    @Value("${federationRefreshToRedisTimer.schedule.pageSize:500}")
    private int pageSize;

    @Scheduled(
            initialDelayString = "${federationRefreshToRedisTimer.schedule.startDelay:5000}",
            fixedDelayString = "${federationRefreshToRedisTimer.schedule.repeatInterval:1200000}"
    )
    public void refresh() {
        log.info("FederationRefreshToRedisTimer.refresh federations");
        Map<String, Object> mapBean = new HashMap<>();
        mapBean.put("deleted", false);
        int pageIndex = 0;
        Page<Federation> page;
        // The do-while runs at least once, so even with no federations one query is made and one
        // debug line is logged. pageIndex starts at 0, matching zero-based Spring Data pages.
        do {
            page = federationRepository.selectPageList(pageIndex, pageSize, mapBean, null);
            for (Federation federation : page.getContent()) {
                redisFederationRepository.setByFederatedTypeId(federation, expirationTime);
                redisFederationRepository.setByFederatedTypeUser(federation, expirationTime);
            }
            log.debug("FederationRefreshToRedisTimer.refresh, pageIndex={}, count={}", pageIndex, page.getNumberOfElements());
            pageIndex++;
        } while (page.hasNext());
    }
}
