/*
 * Spring calls setApplicationContext when it creates this component, and the context is stored in
 * a static field that getBean reads. getBean throws IllegalStateException until that has happened.
 */
package com.mirario.goa.common.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Holds the application context so code outside Spring beans (entities) can look beans up.
 */
@Component
public class SpringContextHolder implements ApplicationContextAware {

	/**
	 * Shared by every caller; it is null until Spring creates the component.
	 */
	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		SpringContextHolder.applicationContext = context;
	}

	public static <T> T getBean(Class<T> requiredType) {
		if (applicationContext == null) {
			throw new IllegalStateException("applicationContext未注入");
		}
		return applicationContext.getBean(requiredType);
	}
}
