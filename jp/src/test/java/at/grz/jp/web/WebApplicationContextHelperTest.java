/*
 * Acts out web application startup and shutdown on a mock servlet context. Spring's
 * ContextLoaderListener builds the root context from beans.xml, then the helper starts. Both the
 * helper and ApplicationContextProvider must hand out that same root context, whose logging
 * configuration points to first.properties. After shutdown the helper holds no context.
 */
package at.grz.jp.web;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import at.grz.jp.logging.LoggerConfiguration;
import at.grz.jp.spring.ApplicationContextProvider;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class WebApplicationContextHelperTest {

	/** The listeners as web.xml lists them: Spring's ContextLoaderListener, then the helper. */
	@Test
	public void helperAndProviderHoldTheRootWebContextUntilShutdown() {
		MockServletContext servletContext = new MockServletContext();
		servletContext.addInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "classpath:at/grz/jp/spring/beans.xml");
		ServletContextEvent event = new ServletContextEvent(servletContext);
		ContextLoaderListener loader = new ContextLoaderListener();
		WebApplicationContextHelper helper = new WebApplicationContextHelper();
		// The order is the one web.xml gives: the root context must exist before the helper's
		// contextInitialized runs.
		loader.contextInitialized(event);
		helper.contextInitialized(event);

		ApplicationContext root = WebApplicationContextUtils.getWebApplicationContext(servletContext);
		assertSame(root, WebApplicationContextHelper.getApplicationContext());
		assertSame(root, ApplicationContextProvider.getApplicationContext());
		String location = root.getBean(LoggerConfiguration.class).getConfigurationLocation().toExternalForm();
		assertTrue(location, location.endsWith("/at/grz/jp/logging/first.properties"));

		// Shutdown runs in reverse order, helper before loader, as a servlet container notifies
		// listeners when it destroys the context.
		helper.contextDestroyed(event);
		loader.contextDestroyed(event);
		assertNull(WebApplicationContextHelper.getApplicationContext());
	}
}
