package at.grz.jp.example;

import javax.jws.WebService;

/**
 * The example's service interface, which the client's port implements.
 */
@WebService(targetNamespace = Echo.NAMESPACE)
public interface Echo {

	/**
	 * Shared by this interface and EchoService, so the client and the server use the same
	 * namespace.
	 */
	String NAMESPACE = "http://example.jp.grz.at/echo";

	String echo(String text);
}
