/*
 * On a fixed delay, reads the default password strategy and computes a cutoff date from it. It
 * then pages through the last password use of each user that selectPasswordHistoryBefore returns
 * for that cutoff and writes a state for each through UserService. Nothing is written when there
 * is no strategy or expireDays is zero or less. Users the query does not return keep their stored
 * state.
 */
package com.mirario.goa.user.autorefresh;

import com.mirario.goa.user.repo.PasswordHistoryRepository;
import com.mirario.goa.user.domain.PasswordStrategy;
import com.mirario.goa.user.service.PasswordHistoryService;
import com.mirario.goa.user.service.PasswordStrategyService;
import com.mirario.goa.user.service.UserService;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.scheduling.annotation.Scheduled;

/**
 * Sets each user's password expiry state from the time of the last password change and the
 * default strategy's expireDays / expireRemindDays: -1 once expired, n while n days remain within
 * the reminder window.
 */
public class UserPasswordStateAutoRefresh {
    private static final Logger log = LoggerFactory.getLogger(UserPasswordStateAutoRefresh.class);

    private final PasswordStrategyService passwordStrategyService;
    private final PasswordHistoryService passwordHistoryService;
    private final UserService userService;

    @Value("${userPasswordStateAutoRefresh.schedule.pageSize:500}")
    private int pageSize = 500;

    public UserPasswordStateAutoRefresh(PasswordStrategyService passwordStrategyService,
                                        PasswordHistoryService passwordHistoryService,
                                        UserService userService) {
        this.passwordStrategyService = passwordStrategyService;
        this.passwordHistoryService = passwordHistoryService;
        this.userService = userService;
    }

    @Scheduled(
            initialDelayString = "${userPasswordStateAutoRefresh.schedule.startDelay:60000}",
            fixedDelayString = "${userPasswordStateAutoRefresh.schedule.fixDelay:3600000}"
    )
    public void refresh() {
        PasswordStrategy strategy = passwordStrategyService.getPasswordStrategy();
        if (strategy == null || strategy.getExpireDays() <= 0) {
            log.info("UserPasswordStateAutoRefresh.refresh, no password expiry configured");
            return;
        }
        int expireDays = strategy.getExpireDays();
        // A negative reminder count is treated as 0, which makes the cutoff now minus expireDays.
        int remindDays = Math.max(strategy.getExpireRemindDays(), 0);
        Date now = new Date();
        // Users whose last change is older than (expireDays - remindDays) days are expired or
        // within the reminder window.
        Date useTimeBefore = addDays(now, -(expireDays - Math.min(remindDays, expireDays)));
        log.info("UserPasswordStateAutoRefresh.refresh, expireDays={}, remindDays={}", expireDays, remindDays);

        int pageIndex = 0;
        Page<PasswordHistoryRepository.LastPasswordUse> page;
        do {
            page = passwordHistoryService.selectPasswordHistoryBefore(false, pageIndex, pageSize, useTimeBefore);
            for (PasswordHistoryRepository.LastPasswordUse passwordHistory : page.getContent()) {
                // toDays truncates, so 84 days and 23 hours counts as 84 days.
                long daysUsed = TimeUnit.MILLISECONDS.toDays(now.getTime() - passwordHistory.getUseTime().getTime());
                long daysLeft = expireDays - daysUsed;
                // Continuing the example, 85 days used leaves 5 and stores 5. Exactly 90 or more
                // days gives 0 or less and stores -1.
                int passwordState = daysLeft <= 0 ? -1 : (int) daysLeft;
                userService.updatePasswordState(passwordHistory.getUserId(), passwordState);
            }
            pageIndex++;
        } while (page.hasNext());
    }

    /**
     * Calendar uses the default time zone and adds calendar days, not fixed 24-hour blocks, across
     * a daylight-saving change.
     */
    private static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
