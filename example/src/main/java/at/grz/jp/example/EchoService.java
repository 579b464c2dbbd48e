/*
 * Serves the example's echo operation: it reads the service context the platform holds for the
 * current call and answers with the received text plus that context's identifiers, BLZ and
 * properties, and the request correlation value from the log4j MDC.
 */
package at.grz.jp.example;

import at.grz.jp.core.Platform;
import at.grz.jp.core.ServiceContext;
import at.grz.jp.jaxws.ServerSideLoggingContextHandler;

import java.util.Map;
import java.util.TreeMap;

import javax.jws.WebService;

import org.apache.log4j.MDC;

/**
 * Answers with the text it got and what the server's service context and the MDC hold.
 */
@WebService(targetNamespace = Echo.NAMESPACE, serviceName = "EchoService", endpointInterface = "at.grz.jp.example.Echo")
public class EchoService implements Echo {

	public String echo(String text) {
		ServiceContext context = Platform.getInstance().getServiceContext();
		// A TreeMap orders the properties by name, so the answer always lists them in the same
		// order.
		Map<String, String> properties = new TreeMap<String, String>();
		for (String name : context.getPropertyNames()) {
			properties.put(name, context.getProperty(name));
		}
		return text + " (application " + context.getCustomApplicationIdentifier() + ", request "
				+ context.getRequestIdentifier() + ", BLZ " + context.getBLZ() + ", properties " + properties
				+ ", correlation " + MDC.get(ServerSideLoggingContextHandler.MDC_REQUEST_CORRELATION) + ")";
	}
}
