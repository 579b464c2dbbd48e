package at.grz.jp.jaxws;

import java.util.ArrayList;
import java.util.List;

import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.HandlerResolver;
import javax.xml.ws.handler.PortInfo;

/**
 * Handler resolver that keeps one list of handlers and hands a copy of it to each port.
 */
public class ConfigurableHandlerResolver implements HandlerResolver {

	private final List<Handler> handlers = new ArrayList<Handler>();

	/**
	 * @return the live list of handlers, for adding to.
	 */
	public List<Handler> getHandlers() {
		return handlers;
	}

	@Override
	public List<Handler> getHandlerChain(PortInfo portInfo) {
		// Each port gets its own copy, so later changes through getHandlers reach only ports
		// resolved afterwards.
		return new ArrayList<Handler>(handlers);
	}
}
