/*
 * Refreshes one page of accounts into Redis and returns the item count that the cronjob totals.
 */
package com.mirario.goa.security.autorefresh;

import java.util.Map;

public interface RedisAccountRefreshService {
    int refreshByPage(int pageIndex, int pageSize, Map<String, Object> mapBean);
}
