/*
 * Spring factory bean that produces a JAX-WS client port proxy for a configured port interface.
 * WSDL location, namespace and service name are forwarded to an inner
 * LocalJaxWsServiceFactoryBean, which builds the Service during afterPropertiesSet. That step must
 * run before getObject, which takes the Service, installs the handler resolver, creates the port
 * (with MTOM when enabled) and optionally overrides the endpoint address from the WSDL. When no
 * resolver is configured and the default flag is set, an inner resolver supplies the optional
 * ticket handler and the service context handler.
 */
package at.grz.jp.jaxws;

import java.net.URL;

import javax.annotation.PostConstruct;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.HandlerResolver;
import javax.xml.ws.soap.MTOMFeature;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.jaxws.LocalJaxWsServiceFactoryBean;

public class LocalJaxwsServicePortFactoryBean implements FactoryBean,
		InitializingBean {

	private final static Logger logger = Logger
			.getLogger(LocalJaxwsServicePortFactoryBean.class);

	/**
	 * Holds the WSDL and service settings; the delegating getters and setters below read and write
	 * it directly.
	 */
	private LocalJaxWsServiceFactoryBean serviceFactory = new LocalJaxWsServiceFactoryBean();

	private Class portInterface;

	private String portName;

	private HandlerResolver handlerResolver;

	/**
	 * Only consulted when handlerResolver is null; it defaults to false, so no handlers are added
	 * unless this is switched on.
	 */
	private boolean defaultHandlerResolver;

	/**
	 * When set, replaces the address the WSDL gives the port.
	 */
	private URL endpointAddress;

	private boolean mtom;

	protected LocalJaxWsServiceFactoryBean getServiceFactory() {
		return serviceFactory;
	}

	protected void setServiceFactory(LocalJaxWsServiceFactoryBean serviceFactory) {
		this.serviceFactory = serviceFactory;
	}

	public URL getWsdlDocumentUrl() {
		return getServiceFactory().getWsdlDocumentUrl();
	}

	public void setWsdlDocumentUrl(URL wsdlDocumentUrl) {
		getServiceFactory().setWsdlDocumentUrl(wsdlDocumentUrl);
	}

	public String getNamespaceUri() {
		return getServiceFactory().getNamespaceUri();
	}

	public void setNamespaceUri(String namespaceUri) {
		getServiceFactory().setNamespaceUri(namespaceUri);
	}

	public String getServiceName() {
		return getServiceFactory().getServiceName();
	}

	public void setServiceName(String serviceName) {
		getServiceFactory().setServiceName(serviceName);
	}

	public Class getPortInterface() {
		return portInterface;
	}

	public void setPortInterface(Class portInterface) {
		this.portInterface = portInterface;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public HandlerResolver getHandlerResolver() {
		return handlerResolver;
	}

	public void setHandlerResolver(HandlerResolver handlerResolver) {
		this.handlerResolver = handlerResolver;
	}

	public void setDefaultHandlerResolver(boolean defaultHandlerResolver) {
		this.defaultHandlerResolver = defaultHandlerResolver;
	}

	public boolean isDefaultHandlerResolver() {
		return defaultHandlerResolver;
	}

	public boolean isMtom() {
		return this.mtom;
	}

	public void setMtom(boolean mtom) {
		this.mtom = mtom;
	}

	@Override
	public Object getObject() throws Exception {
		// The resolver is installed on the Service before getPort because a port takes its handler
		// chain when it is created; setHandlerResolver is called even when the resolver is null.
		Service service = getServiceFactory().getObject();
		service.setHandlerResolver(getHandlerResolver());

		Object port = null;
		// MTOM is enabled by passing an MTOMFeature when the port is created.
		if (mtom)
			port = service.getPort(getPortInterface(), new MTOMFeature()); 
		else
			port = service.getPort(getPortInterface());

		// Override only when an address is configured and the proxy exposes a request context; for
		// example, a WSDL address on host A and a configured one on host B logs the swap and puts
		// B's external form into the request context, while equal strings leave the context as is.
		if (getEndpointAddress() != null && port instanceof BindingProvider) {
			String old = (String)((BindingProvider)port).getRequestContext().get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY); 
			if (!getEndpointAddress().toExternalForm().equals(old)) {
				logger.info("Endpoint from WSDL: " + old + " replaced by: " + getEndpointAddress());
				((BindingProvider)port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY,getEndpointAddress().toExternalForm());
			}
		}
		return port;

	}

	@Override
	public Class getObjectType() {
		return getPortInterface();
	}

	/**
	 * Reported as a singleton, so Spring calls getObject once and reuses the port.
	 */
	@Override
	public boolean isSingleton() {
		return true;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Builds the Service first; getObject relies on it.
		serviceFactory.afterPropertiesSet();
		// An explicitly set resolver always takes precedence over the default one.
		if (getHandlerResolver() == null && isDefaultHandlerResolver()) {
			ClientSideHandlerResolver resolver = new ClientSideHandlerResolver();
			resolver.addDefaultHandlers();
			setHandlerResolver(resolver);
		}
	}

	@Override
	public String toString() {
		return getWsdlDocumentUrl().toString();
	}

	public URL getEndpointAddress() {
		return endpointAddress;
	}

	public void setEndpointAddress(URL endpointAddress) {
		this.endpointAddress = endpointAddress;
	}

	/**
	 * Inner non-static class, so it is created through an outer factory instance, as
	 * afterPropertiesSet does.
	 */
	public class ClientSideHandlerResolver extends
			ConfigurableHandlerResolver {

		private boolean defaultHandlers = true;

		public boolean isDefaultHandlers() {
			return defaultHandlers;
		}

		public void setDefaultHandlers(boolean defaultHandlers) {
			this.defaultHandlers = defaultHandlers;
		}

		@PostConstruct
		public void addDefaultHandlers() {
			// Each call appends handlers, so the ticket handler, when it loads, sits before the
			// service context handler in the list.
			if (isDefaultHandlers()) {
				// the ticket handler is optional and only added when it is on the classpath
				try {
					// Loaded by name, so there is no compile-time dependency; any exception from
					// loading, instantiating or casting is swallowed and the chain continues with
					// the context handler alone.
					Class handlerClass = Class
							.forName("at.grz.jp.rci.ClientSideTicketHandler");
					Handler handler = (Handler) handlerClass.newInstance();
					getHandlers().add(handler);
				} catch (Exception exception) {
				}
				getHandlers().add(new ClientSideServiceContextHandler());
			}
		}
	}
}
