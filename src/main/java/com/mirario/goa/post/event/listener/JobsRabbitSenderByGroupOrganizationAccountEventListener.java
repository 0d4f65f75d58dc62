/*
 * Forwards account-group link changes to a jobs message sender when the group has type "2" and the
 * payload includes an organization. It reads the account, group and organization from the event's
 * JSON, converts them to domain objects, and wraps them in one GroupOrganizationAccount. It then
 * calls the sender's add or delete method according to the relate type, ignoring case.
 */
package com.mirario.goa.post.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.common.event.AccountGroupRelatedEvent;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.post.domain.GroupOrganizationAccount;
import com.mirario.goa.post.rabbitmq.sender.GroupOrganizationAccountUserSvc2JobsRabbitSender;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class JobsRabbitSenderByGroupOrganizationAccountEventListener {
	
	/**
	 * Optional bean: when no sender is configured, every event is dropped at the first check in
	 * the handler.
	 */
	@Autowired(required = false)
	private GroupOrganizationAccountUserSvc2JobsRabbitSender groupOrganizationAccountUserSvc2JobsRabbitSender;
	
	@Async("jobsSendEventListenerExecutor")
    @EventListener
	public void handleGroupOrganizationAccountRelatedEvent(AccountGroupRelatedEvent event) {
		if (null == groupOrganizationAccountUserSvc2JobsRabbitSender) {
			return;
		}

		try {
			// Events whose JSON lacks an organization key are skipped. A missing account or group
			// key leaves a null that fails on conversion below, and the catch only prints that
			// failure.
			JSONObject json = event.getJson();
			if (!json.containsKey("organization")) {
				return;
			}
			
			String relateType = event.getRelateType();
			
			JSONObject jsonAccount = json.getJSONObject("account");
			JSONObject jsonGroup = json.getJSONObject("group");
			JSONObject jsonOrganization = json.getJSONObject("organization");
			
			Account account = jsonAccount.toJavaObject(Account.class);
			Group group = jsonGroup.toJavaObject(Group.class);
			Organization organization = jsonOrganization.toJavaObject(Organization.class);
			
			if ("2".equals(group.getType())) {
				GroupOrganizationAccount data = new GroupOrganizationAccount();
				data.setAccount(account);
				data.setGroup(group);
				data.setOrganization(organization);
				// Relate types other than add or del send nothing.
				if ("add".equalsIgnoreCase(relateType)) {
					groupOrganizationAccountUserSvc2JobsRabbitSender.sendGroupOrganizationAccountUserSvc2JobsAdd(data);
				} else if ("del".equalsIgnoreCase(relateType)) {
					groupOrganizationAccountUserSvc2JobsRabbitSender.sendGroupOrganizationAccountUserSvc2JobsDel(data);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
