/*
 * Nightly job that brings account states in line with their freeze records. refresh builds one
 * cutoff string for today at midnight and runs three filtered passes through refreshByPage. The
 * first two filters select freeze records that apply now, one with an end bound and one with
 * isForever=true, and those accounts are set to FREEZE. The third filter selects non-forever
 * records whose end bound is reached, and those accounts are unfrozen. Each page updates its
 * accounts one by one, sends at most one audit log per direction, and then recurses while more
 * pages remain.
 */
package com.mirario.goa.account.autorefresh;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountFreeze;
import com.mirario.goa.account.repo.AccountFreezeRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.enums.DataType;
import com.mirario.goa.common.authx.log.enums.OperateDataType;
import com.mirario.goa.common.authx.log.enums.OperateType;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.model.PageModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.Scheduled;

public class AccountFreezeStateAutoRefresh {
    private static final Logger log = LoggerFactory.getLogger(AccountFreezeStateAutoRefresh.class);

    /**
     * Rows fetched per page in every pass; defaults to 10000.
     */
    @Value("${accountFreezeStateAutoRefresh.schedule.pageSize:10000}")
    private int pageSize;

    /**
     * The schedule defaults to 02:00 daily. The run executes on the "scheduledExecutor" executor
     * rather than on the scheduler's own thread.
     */
    @Scheduled(cron = "${accountFreezeStateAutoRefresh.schedule.cron:0 0 2 * * *}")//每天晚上凌晨2点执行一次
    @Async("scheduledExecutor")
    public void refresh(){
        log.info("AccountFreezeStateAutoRefresh.refresh accountFreezeState");

        Calendar calNow=Calendar.getInstance();
        Date nowTime = calNow.getTime();
        // The digits and colons in the pattern are literal text, not fields, so only the date part
        // comes from nowTime. The result is always today's date followed by 00:00:00, whatever
        // time the job runs.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        String freezeTime = df.format(nowTime);

        Map<String,Object> mapBean = new HashMap<>();
        mapBean.put("state","FREEZE");
        mapBean.put("endFreezeStartTime",freezeTime);
        mapBean.put("startFreezeEndTime",freezeTime);
        refreshByPage(0,pageSize, mapBean,true);
        Map<String,Object> mapBeanForever = new HashMap<>();
        mapBeanForever.put("state","FREEZE");
        mapBeanForever.put("endFreezeStartTime",freezeTime);
        mapBeanForever.put("isForever",true);
        refreshByPage(0,pageSize, mapBeanForever,true);

        Map<String,Object> mapBeanNormal = new HashMap<>();
        mapBeanNormal.put("state","FREEZE");
        mapBeanNormal.put("endFreezeEndTime",freezeTime);
        mapBeanNormal.put("isForever",false);
        // false selects the unfreeze branch of refreshByPage.
        refreshByPage(0,pageSize, mapBeanNormal,false);
    }

    /**
     * The pageIndex starts at 0 for each pass, and recursion stops when a page reports no next
     * page. Each further page adds one stack frame.
     */
    private void refreshByPage(int pageIndex,int pageSize,Map<String,Object> mapBean,boolean freezeOrUnfreeze) {
        log.debug("AccountFreezeStateAutoRefresh.refreshByPage, pageIndex={}, pageSize={}", pageIndex, pageSize);
        PageModel<Map> pageModel = accountFreezeRepository.getAccountFreezePage(mapBean, pageIndex, pageSize);
        if (pageModel.hasContent()) {
            log.debug("AccountFreezeStateAutoRefresh.refreshByPage, currentItemCount={}", pageModel.getItems().size());

            StringBuffer freezeAccountInfos  = new StringBuffer();
            StringBuffer freezeAccountIds  = new StringBuffer();
            StringBuffer normalAccountInfos  = new StringBuffer();
            StringBuffer normalAccountIds  = new StringBuffer();

            for (Map map : pageModel.getItems()) {
                // Every row must carry an "accountId" key. A missing key becomes the string "null"
                // and is passed to find as is.
                String accountId = String.valueOf(map.get("accountId"));
                Account account= accountRepository.find(Account.class, accountId);
                if(freezeOrUnfreeze){
                    // Separators go only between entries. For accounts named a and b the log text
                    // is 【a】、【b】 and the ids are joined as id1,id2.
                    if (freezeAccountInfos.length() > 0){
                        freezeAccountInfos.append("、");
                        freezeAccountIds.append(",");
                    }
                    freezeAccountInfos.append("【"+account.getAccountName()+"】");
                    freezeAccountIds.append(account.getId());

                    account.setState(AccountState.FREEZE);
                    // The in-memory state change goes with a direct repository state update, and
                    // the row keeps matching the freeze filter afterwards.
                    accountRepository.editStateAutoRefresh(account.getId(),AccountState.FREEZE.name(),"MANUAL");
                }else{
                    if (normalAccountInfos.length() > 0){
                        normalAccountInfos.append("、");
                        normalAccountIds.append(",");
                    }
                    normalAccountInfos.append("【"+account.getAccountName()+"】");
                    normalAccountIds.append(account.getId());

                    // The unfreeze call gets a new record that holds only the account id and
                    // NORMAL state, not the record loaded from the page.
                    AccountFreeze accountFreeze = new AccountFreeze();
                    accountFreeze.setAccount(new Account(accountId));
                    accountFreeze.setState(AccountState.NORMAL);
                    accountFreezeRepository.accountUnFreeze(accountFreeze);

                    account.setState(AccountState.NORMAL);
                    accountRepository.editStateAutoRefresh(account.getId(),AccountState.NORMAL.name(),"MANUAL");
                }
            }
            // One audit entry per page and per direction, with operator 系统, so a page of 10000
            // frozen accounts produces a single log message.
            if(freezeAccountInfos.length()>0) {
                String logContent="冻结账号"+freezeAccountInfos;
                authxLogCallback.sendAuthxLog("系统", logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.ACCOUNT.name(), freezeAccountIds.toString());
            }
            if(normalAccountInfos.length()>0) {
                String logContent="解冻账号"+normalAccountInfos;
                authxLogCallback.sendAuthxLog("系统", logContent, OperateType.UPDATE.name(), DataType.USER.name(), OperateDataType.ACCOUNT.name(), normalAccountIds.toString());
            }
        }
        if (pageModel.hasNext()) {
            // Unfrozen rows leave the filter, so the unfreeze pass reads the same page again.
            if (freezeOrUnfreeze) {
                // Frozen rows still match the freeze filters, so the index must advance. For
                // example, 25000 matches with pageSize 10000 read pages 0, 1 and 2.
                pageIndex++;
            }
            refreshByPage(pageIndex, pageSize,mapBean,freezeOrUnfreeze);
        }
    }

    /**
     * Set once by the constructor; the configure bean supplies them from the context.
     */
    private final AccountFreezeRepository accountFreezeRepository;
    private final AccountRepository accountRepository;
    private final AuthxLogCallback authxLogCallback;

    public AccountFreezeStateAutoRefresh(AccountFreezeRepository accountFreezeRepository, AccountRepository accountRepository, AuthxLogCallback authxLogCallback) {
        this.accountFreezeRepository = accountFreezeRepository;
        this.accountRepository = accountRepository;
        this.authxLogCallback = authxLogCallback;
    }

}
