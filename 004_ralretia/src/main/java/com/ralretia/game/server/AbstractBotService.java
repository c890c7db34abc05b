/*
 * Base for bot services. It keeps the Spring ApplicationContext, which Spring hands to beans
 * implementing ApplicationContextAware, in a protected field for subclasses.
 */
package com.ralretia.game.server;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public abstract class AbstractBotService implements BotService, ApplicationContextAware {

	protected ApplicationContext context;
	
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.context = applicationContext;
	}
	

}
