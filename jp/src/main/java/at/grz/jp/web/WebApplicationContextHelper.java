/*
 * Servlet listener that stores the web application's root Spring context in a static field at
 * startup and clears it at shutdown, so the static getter returns null outside that span.
 */
package at.grz.jp.web;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class WebApplicationContextHelper implements ServletContextListener {

	private static ApplicationContext applicationContext;

	@Override
	public void contextDestroyed( final ServletContextEvent event ) {

		applicationContext = null;
	}

	@Override
	public void contextInitialized( final ServletContextEvent event ) {

		// Throws IllegalStateException if no root web application context is registered in the
		// servlet context.
		applicationContext = WebApplicationContextUtils.getRequiredWebApplicationContext( event.getServletContext() );
	}

	public static ApplicationContext getApplicationContext() {

		return applicationContext;
	}
}
