package com.mirario.goa.account.rabbitmq.dto;

import com.mirario.goa.account.domain.Account;

import java.util.Map;

import org.springframework.beans.BeanUtils;

/**
 * account同步到jobs需要用到的传输数据: the account plus its extension-table attributes.
 */
public class AccountMQ extends Account {

    private static final long serialVersionUID = -1570926617254019434L;

    /**
     * Extension-table attributes. convertFrom leaves this null, so the sender must set it before
     * the message goes out.
     */
    private Map<String, Object> attributes;

    /**
     * Copies the account's properties (a shallow copy) into a new message; attributes stay null.
     */
    public static AccountMQ convertFrom(Account account) {
        AccountMQ accountMQ = new AccountMQ();
        BeanUtils.copyProperties(account, accountMQ);
        return accountMQ;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
}
