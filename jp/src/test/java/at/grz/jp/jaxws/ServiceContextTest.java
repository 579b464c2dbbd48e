/*
 * Runs the service context handlers end to end over HTTP. Each test publishes an echo endpoint on
 * a free local port with its own server handler chain, then calls it either through the Spring
 * client configuration, which sends a service context header, or through a plain JAX-WS port that
 * sends none. The service answers with what its service context and the log4j MDC held, joined by
 * bars. All requests run on one server thread, so a task submitted to that executor after a call
 * sees what the handlers left on it.
 */
package at.grz.jp.jaxws;

import static at.grz.jp.jaxws.AbstractServiceContextHandler.SERVICE_CONTEXT_NS;
import static at.grz.jp.jaxws.AbstractServiceContextHandler.SERVICE_CONTEXT_NS_25;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import at.grz.jp.core.DefaultServiceContext;
import at.grz.jp.core.LocalSecurityContext;
import at.grz.jp.core.Platform;
import at.grz.jp.core.ServiceContext;
import at.wsi4j.commons.system.Status;
import at.wsi4j.commons.system.StatusException;
import at.wsi4j.commons.system.StatusRuntimeException;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jws.WebService;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Service;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPMessageContext;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.MDC;
import org.junit.After;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ServiceContextTest {

	private static final String NS = "http://jp.test/echo";

	@WebService(targetNamespace = NS)
	public interface Echo {
		String echo(String text);
	}

	/** Answers with what the server's service context and the MDC hold during the call. */
	@WebService(targetNamespace = NS, serviceName = "EchoService", endpointInterface = "at.grz.jp.jaxws.ServiceContextTest$Echo")
	public static class EchoService implements Echo {
		public String echo(String text) {
			ServiceContext c = Platform.getInstance().getServiceContext();
			return text + "|" + c.getCustomApplicationIdentifier() + "|" + c.getRequestIdentifier() + "|" + c.getBLZ()
					+ "|" + c.getProperty("color") + "|" + MDC.get(ServerSideLoggingContextHandler.MDC_APPLICATION) + "|"
					+ MDC.get(ServerSideLoggingContextHandler.MDC_USER) + "|" + MDC.get(ServerSideLoggingContextHandler.MDC_UNIT)
					+ "|" + MDC.get(ServerSideLoggingContextHandler.MDC_REQUEST_CORRELATION);
		}
	}

	/** A server handler that authenticates the caller, through the hook the server handler offers. */
	static class AuthenticatingHandler extends ServerSideServiceContextHandler {
		/**
		 * Hook the server handler calls with the received header and its service context; this
		 * override makes every request run as user bert with unit 30222 and role loans.user.
		 */
		@Override
		protected void addCustomServiceContextInformation(SOAPElement header, ServiceContext context) {
			((DefaultServiceContext) context).setSecurityContext(new LocalSecurityContext("bert", "30222", "T2", "loans.user"));
		}
	}

	/** A server handler that refuses each request with a fault built from its exception. */
	static class RefusingHandler extends AbstractServiceContextHandler {
		Exception exception;

		@Override
		public boolean handleMessage(SOAPMessageContext context) {
			if ((Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)) {
				return true;
			}
			// Each status exception type has its own createFault overload, and its fault carries
			// the status code and text under SERVICE_CONTEXT_NS_25.
			if (exception instanceof StatusException) {
				throw createFault((StatusException) exception);
			}
			if (exception instanceof StatusRuntimeException) {
				throw createFault((StatusRuntimeException) exception);
			}
			throw createFault(exception);
		}
	}

	private final ExecutorService serverThread = Executors.newSingleThreadExecutor();
	private Endpoint endpoint;
	private String address;
	private ClassPathXmlApplicationContext client;

	private void publish(Handler... handlers) throws Exception {
		// Port 0 makes the system pick a free port; closing the socket right away leaves that
		// number for the endpoint to bind.
		ServerSocket socket = new ServerSocket(0);
		address = "http://127.0.0.1:" + socket.getLocalPort() + "/echo";
		socket.close();
		endpoint = Endpoint.create(new EchoService());
		endpoint.setExecutor(serverThread);
		endpoint.getBinding().setHandlerChain(Arrays.<Handler>asList(handlers));
		endpoint.publish(address);
	}

	/** The client as users configure it in Spring, with the property color=blue on its service context. */
	private Echo springClient() {
		System.setProperty("jp.test.address", address);
		client = new ClassPathXmlApplicationContext("client-context.xml", getClass());
		client.getBean(ServiceContext.class).setProperty("color", "blue");
		return client.getBean(Echo.class);
	}

	/** A client without handlers, so it sends no service context header. */
	private Echo plainClient() throws Exception {
		return Service.create(new URL(address + "?wsdl"), new QName(NS, "EchoService")).getPort(Echo.class);
	}

	private static SOAPFaultException faultOf(Echo port) {
		try {
			port.echo("hi");
		} catch (SOAPFaultException fault) {
			return fault;
		}
		throw new AssertionError("no fault");
	}

	private static String detail(SOAPFaultException fault, String namespace, String name) {
		// Reads the text of the first detail element with that namespace and local name; a missing
		// element ends in a NullPointerException.
		return fault.getFault().getDetail().getElementsByTagNameNS(namespace, name).item(0).getTextContent();
	}

	private <T> T onServerThread(java.util.concurrent.Callable<T> task) throws Exception {
		// Blocks until the task has run on the endpoint's only thread, so the task sees that
		// thread's service context and MDC after the call has finished.
		return serverThread.submit(task).get();
	}

	@After
	public void stop() {
		if (client != null) {
			client.close();
		}
		endpoint.stop();
		serverThread.shutdown();
		// Clears the context that the Spring client activated on the test thread, so it cannot
		// carry over into the next test.
		Platform.getInstance().activateServiceContext(null);
	}

	@Test
	public void serviceReadsTheClientsContextWhichIsReleasedAfterTheResponse() throws Exception {
		publish(new ServerSideLoggingContextHandler(), new ServerSideServiceContextHandler());

		// Fields: text, custom application, request id, BLZ and color, then the MDC's application,
		// user, unit and correlation. The three MDC user fields stay null here, while the next
		// test's authenticating handler fills them.
		assertEquals("hi|loans|req-1|20111|blue|null|null|null|req-1", springClient().echo("hi"));
		// The server handler has to deactivate the context once the response is sent, or it would
		// stay on this reused thread for the next request.
		assertNull(onServerThread(() -> Platform.getInstance().getServiceContext()));
	}

	@Test
	public void loggingContextHoldsApplicationUserAndUnitDuringTheCall() throws Exception {
		publish(new ServerSideLoggingContextHandler(), new AuthenticatingHandler());

		// The BLZ stays 20111 from the client's context, while the MDC takes application loans,
		// user bert and unit 30222 from the security context the hook set.
		assertEquals("hi|loans|req-1|20111|blue|loans|bert|30222|req-1", springClient().echo("hi"));
		assertEquals("nullnullnull", onServerThread(() -> "" + MDC.get(ServerSideLoggingContextHandler.MDC_APPLICATION)
				+ MDC.get(ServerSideLoggingContextHandler.MDC_USER) + MDC.get(ServerSideLoggingContextHandler.MDC_UNIT)));
	}

	@Test
	public void clientCallWithoutActiveContextEndsInFault() throws Exception {
		publish(new ServerSideServiceContextHandler());
		Echo port = springClient();
		// Deactivating the context on the test thread leaves the client handler nothing to send,
		// and the call ends in a fault with code JPCOR300D.
		Platform.getInstance().activateServiceContext(null);

		assertEquals("JPCOR300D", detail(faultOf(port), SERVICE_CONTEXT_NS_25, "statuscode"));
	}

	@Test
	public void serverRequiringTheHeaderRefusesACallWithout() throws Exception {
		ServerSideServiceContextHandler handler = new ServerSideServiceContextHandler();
		handler.setRequiresServiceContext(true);
		publish(handler);

		SOAPFaultException fault = faultOf(plainClient());
		assertEquals("JPCOR300E", detail(fault, SERVICE_CONTEXT_NS_25, "statuscode"));
		assertEquals("No service context header has been sent.", detail(fault, SERVICE_CONTEXT_NS_25, "statusmessage"));
	}

	@Test
	public void faultsFromExceptions() throws Exception {
		RefusingHandler handler = new RefusingHandler();
		publish(handler);
		Echo port = plainClient();

		// MessageFormat fills {0} in the pattern with the argument 4711.
		Status locked = new Status("APP100E", "Account {0} is locked");
		locked.addArgument("4711");
		handler.exception = new StatusException(locked);
		SOAPFaultException fault = faultOf(port);
		assertEquals("APP100E", detail(fault, SERVICE_CONTEXT_NS_25, "statuscode"));
		assertEquals("Account 4711 is locked", detail(fault, SERVICE_CONTEXT_NS_25, "statusmessage"));

		handler.exception = new StatusRuntimeException(new Status("APP200E", "Limit exceeded"));
		fault = faultOf(port);
		assertEquals("APP200E", detail(fault, SERVICE_CONTEXT_NS_25, "statuscode"));
		assertEquals("Limit exceeded", detail(fault, SERVICE_CONTEXT_NS_25, "statusmessage"));

		handler.exception = new Exception("plain failure");
		fault = faultOf(port);
		// A plain exception carries no Status, so its fault has code WSS001E and the exception's
		// message, under SERVICE_CONTEXT_NS rather than SERVICE_CONTEXT_NS_25.
		assertEquals("WSS001E", detail(fault, SERVICE_CONTEXT_NS, "statuscode"));
		assertEquals("plain failure", detail(fault, SERVICE_CONTEXT_NS, "statusmessage"));
	}
}
