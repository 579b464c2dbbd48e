/*
 * Keeps the Spring context handed to this bean in a static field, so code that Spring does not
 * create can reach it through the static getter once Spring has called the setter.
 */
package at.grz.jp.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ApplicationContextProvider implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public synchronized void setApplicationContext( ApplicationContext applicationContext ) throws BeansException {
		ApplicationContextProvider.applicationContext = applicationContext;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}
}
