package at.grz.jp.example;

import at.grz.jp.core.ServiceContext;
import at.grz.jp.jaxws.ServerSideLoggingContextHandler;
import at.grz.jp.jaxws.ServerSideServiceContextHandler;

import java.util.Arrays;

import javax.xml.ws.Endpoint;
import javax.xml.ws.handler.Handler;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Publishes the echo service, calls it through the Spring-configured client and prints the answer.
 * <p>
 * Arguments: [port (8089)] [property name=value (color=blue)] [text (hello)].
 */
public class Example {

	public static void main(String[] args) {
		String port = args.length > 0 ? args[0] : "8089";
		// The limit of 2 keeps any further "=" in the value; for example "a=b=c" gives the name
		// "a" and the value "b=c".
		String[] property = (args.length > 1 ? args[1] : "color=blue").split("=", 2);
		String text = args.length > 2 ? args[2] : "hello";

		String address = "http://localhost:" + port + "/echo";
		Endpoint endpoint = Endpoint.create(new EchoService());
		endpoint.getBinding().setHandlerChain(Arrays.<Handler>asList(new ServerSideLoggingContextHandler(),
				new ServerSideServiceContextHandler()));
		endpoint.publish(address);

		// Set before the client context is created on the next line, so its configuration can use
		// the address just published.
		System.setProperty("example.address", address);
		ClassPathXmlApplicationContext client = new ClassPathXmlApplicationContext("client-context.xml", Example.class);
		try {
			// the service context bean is activated for this thread when it is first asked for
			client.getBean(ServiceContext.class).setProperty(property[0], property[1]);
			System.out.println(client.getBean(Echo.class).echo(text));
		} finally {
			// The client closes before the endpoint stops, and both run even when the echo call
			// throws.
			client.close();
			endpoint.stop();
		}
	}
}
