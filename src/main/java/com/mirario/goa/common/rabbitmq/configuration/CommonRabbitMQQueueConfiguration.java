/*
 * Declares 24 queues and binds each one to the exchange bean named userSaDirectExchange, using a
 * routing key equal to the queue name. A message published there therefore lands only in the queue
 * whose name matches its key. The class has no @Configuration and is loaded through the producer
 * configuration's @Import, so its @Bean methods are not proxied. For that reason the bindings
 * receive queues and the exchange as method parameters; calling the queue methods directly would
 * build fresh objects that are not the registered beans.
 */
package com.mirario.goa.common.rabbitmq.configuration;

import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;

public class CommonRabbitMQQueueConfiguration {
	
	/**
	 * The single-name Queue constructor makes a durable, non-exclusive, non-auto-delete queue, so
	 * the queue outlives broker restarts and consumer disconnects.
	 */
	@Bean
	public Queue userSaUserPasswordUpdateQueue() {
		return new Queue("user-sa-user-password-update");
	}

	/**
	 * Accounts, organizations, groups, labels and userscopes each get insert, update and delete
	 * queues named in kebab case as entity then action.
	 */
	@Bean
	public Queue userSaAccountInsertQueue() {
		return new Queue("user-sa-account-insert");
	}
	@Bean
	public Queue userSaAccountUpdateQueue() {
		return new Queue("user-sa-account-update");
	}
	@Bean
	public Queue userSaAccountDeleteQueue() {
		return new Queue("user-sa-account-delete");
	}
	/**
	 * Each queue name here must match, character for character, the routing key typed in its
	 * binding below; the helper does not derive one from the other.
	 */
	@Bean
	public Queue userSaOrganizationInsertQueue() {
		return new Queue("user-sa-organization-insert");
	}
	@Bean
	public Queue userSaOrganizationUpdateQueue() {
		return new Queue("user-sa-organization-update");
	}
	@Bean
	public Queue userSaOrganizationDeleteQueue() {
		return new Queue("user-sa-organization-delete");
	}
	/**
	 * The bean method name is also the bean name, and the matching binding's Queue parameter is
	 * resolved by that name.
	 */
	@Bean
	public Queue userSaGroupInsertQueue() {
		return new Queue("user-sa-group-insert");
	}
	@Bean
	public Queue userSaGroupUpdateQueue() {
		return new Queue("user-sa-group-update");
	}
	@Bean
	public Queue userSaGroupDeleteQueue() {
		return new Queue("user-sa-group-delete");
	}
	/**
	 * If one of these methods is renamed without renaming the binding parameter, the binding sees
	 * 24 Queue candidates by type and startup fails as ambiguous.
	 */
	@Bean
	public Queue userSaLabelInsertQueue() {
		return new Queue("user-sa-label-insert");
	}
	@Bean
	public Queue userSaLabelUpdateQueue() {
		return new Queue("user-sa-label-update");
	}
	@Bean
	public Queue userSaLabelDeleteQueue() {
		return new Queue("user-sa-label-delete");
	}
	@Bean
	public Queue userSaUserscopeInsertQueue() {
		return new Queue("user-sa-userscope-insert");
	}
	@Bean
	public Queue userSaUserscopeUpdateQueue() {
		return new Queue("user-sa-userscope-update");
	}
	@Bean
	public Queue userSaUserscopeDeleteQueue() {
		return new Queue("user-sa-userscope-delete");
	}
	/**
	 * Relations between entities use add/del pairs instead of insert/update/delete, for example
	 * account-organization-add and account-organization-del.
	 */
	@Bean
	public Queue userSaAccountOrganizationAddQueue() {
		return new Queue("user-sa-account-organization-add");
	}
	@Bean
	public Queue userSaAccountOrganizationDelQueue() {
		return new Queue("user-sa-account-organization-del");
	}
	@Bean
	public Queue userSaAccountGroupAddQueue() {
		return new Queue("user-sa-account-group-add");
	}
	@Bean
	public Queue userSaAccountGroupDelQueue() {
		return new Queue("user-sa-account-group-del");
	}
	@Bean
	public Queue userSaAccountLabelAddQueue() {
		return new Queue("user-sa-account-label-add");
	}
	@Bean
	public Queue userSaAccountLabelDelQueue() {
		return new Queue("user-sa-account-label-del");
	}
	/**
	 * The group-organization-account pair completes the add/del relation queues; each pair has two
	 * separate queues, so additions and removals are consumed independently.
	 */
	@Bean
	public Queue userSaGroupOrganizationAccountAddQueue() {
		return new Queue("user-sa-group-organization-account-add");
	}
	@Bean
	public Queue userSaGroupOrganizationAccountDelQueue() {
		return new Queue("user-sa-group-organization-account-del");
	}

	/**
	 * Binds a queue to a direct exchange. The exchange routes to this queue only when the
	 * published key equals the given key exactly, so a message sent with user-sa-label-update
	 * reaches only the user-sa-label-update queue.
	 */
	private Binding bindingQueueToDirectExchange(Queue queue, DirectExchange exchange, String routingKey) {
		return BindingBuilder.bind(queue).to(exchange).with(routingKey);
	}
	/**
	 * The Queue parameter is matched by name and the exchange by qualifier, so a second
	 * DirectExchange bean would not disturb injection; the routing key is a literal repeated from
	 * the queue.
	 */
	@Bean
	public Binding userSaUserPasswordUpdateBinding(Queue userSaUserPasswordUpdateQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaUserPasswordUpdateQueue, userSaDirectExchange, "user-sa-user-password-update");
	}
	@Bean
	public Binding userSaAccountInsertBinding(Queue userSaAccountInsertQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaAccountInsertQueue, userSaDirectExchange, "user-sa-account-insert");
	}
	@Bean
	public Binding userSaAccountUpdateBinding(Queue userSaAccountUpdateQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaAccountUpdateQueue, userSaDirectExchange, "user-sa-account-update");
	}
	@Bean
	public Binding userSaAccountDeleteBinding(Queue userSaAccountDeleteQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaAccountDeleteQueue, userSaDirectExchange, "user-sa-account-delete");
	}
	@Bean
	public Binding userSaOrganizationInsertBinding(Queue userSaOrganizationInsertQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaOrganizationInsertQueue, userSaDirectExchange, "user-sa-organization-insert");
	}
	@Bean
	public Binding userSaOrganizationUpdateBinding(Queue userSaOrganizationUpdateQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaOrganizationUpdateQueue, userSaDirectExchange, "user-sa-organization-update");
	}
	@Bean
	public Binding userSaOrganizationDeleteBinding(Queue userSaOrganizationDeleteQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaOrganizationDeleteQueue, userSaDirectExchange, "user-sa-organization-delete");
	}
	/**
	 * A mistyped routing key still starts up cleanly, but messages sent with the intended key then
	 * match no binding and are not routed to this queue.
	 */
	@Bean
	public Binding userSaGroupInsertBinding(Queue userSaGroupInsertQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaGroupInsertQueue, userSaDirectExchange, "user-sa-group-insert");
	}
	@Bean
	public Binding userSaGroupUpdateBinding(Queue userSaGroupUpdateQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaGroupUpdateQueue, userSaDirectExchange, "user-sa-group-update");
	}
	@Bean
	public Binding userSaGroupDeleteBinding(Queue userSaGroupDeleteQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaGroupDeleteQueue, userSaDirectExchange, "user-sa-group-delete");
	}
	@Bean
	public Binding userSaLabelInsertBinding(Queue userSaLabelInsertQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaLabelInsertQueue, userSaDirectExchange, "user-sa-label-insert");
	}
	@Bean
	public Binding userSaLabelUpdateBinding(Queue userSaLabelUpdateQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaLabelUpdateQueue, userSaDirectExchange, "user-sa-label-update");
	}
	@Bean
	public Binding userSaLabelDeleteBinding(Queue userSaLabelDeleteQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaLabelDeleteQueue, userSaDirectExchange, "user-sa-label-delete");
	}
	@Bean
	public Binding userSaUserscopeInsertBinding(Queue userSaUserscopeInsertQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaUserscopeInsertQueue, userSaDirectExchange, "user-sa-userscope-insert");
	}
	@Bean
	public Binding userSaUserscopeUpdateBinding(Queue userSaUserscopeUpdateQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaUserscopeUpdateQueue, userSaDirectExchange, "user-sa-userscope-update");
	}
	@Bean
	public Binding userSaUserscopeDeleteBinding(Queue userSaUserscopeDeleteQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaUserscopeDeleteQueue, userSaDirectExchange, "user-sa-userscope-delete");
	}
	/**
	 * Relation bindings follow the same rule, with each add and del queue bound under its own key.
	 */
	@Bean
	public Binding userSaAccountOrganizationAddBinding(Queue userSaAccountOrganizationAddQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaAccountOrganizationAddQueue, userSaDirectExchange, "user-sa-account-organization-add");
	}
	@Bean
	public Binding userSaAccountOrganizationDelBinding(Queue userSaAccountOrganizationDelQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaAccountOrganizationDelQueue, userSaDirectExchange, "user-sa-account-organization-del");
	}
	@Bean
	public Binding userSaAccountGroupAddBinding(Queue userSaAccountGroupAddQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaAccountGroupAddQueue, userSaDirectExchange, "user-sa-account-group-add");
	}
	@Bean
	public Binding userSaAccountGroupDelBinding(Queue userSaAccountGroupDelQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaAccountGroupDelQueue, userSaDirectExchange, "user-sa-account-group-del");
	}
	@Bean
	public Binding userSaAccountLabelAddBinding(Queue userSaAccountLabelAddQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaAccountLabelAddQueue, userSaDirectExchange, "user-sa-account-label-add");
	}
	@Bean
	public Binding userSaAccountLabelDelBinding(Queue userSaAccountLabelDelQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaAccountLabelDelQueue, userSaDirectExchange, "user-sa-account-label-del");
	}
	@Bean
	public Binding userSaGroupOrganizationAccountAddBinding(Queue userSaGroupOrganizationAccountAddQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaGroupOrganizationAccountAddQueue, userSaDirectExchange, "user-sa-group-organization-account-add");
	}
	/**
	 * The last of the 24 bindings. Adding a queue takes three things: a Queue bean, a Binding bean
	 * whose parameter name equals that bean name, and the same string used as both queue name and
	 * routing key.
	 */
	@Bean
	public Binding userSaGroupOrganizationAccountDelBinding(Queue userSaGroupOrganizationAccountDelQueue,
			@Qualifier(value = "userSaDirectExchange") DirectExchange userSaDirectExchange) {
		return bindingQueueToDirectExchange(userSaGroupOrganizationAccountDelQueue, userSaDirectExchange, "user-sa-group-organization-account-del");
	}

}
