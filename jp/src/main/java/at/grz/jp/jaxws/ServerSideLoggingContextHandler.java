/*
 * Server-side handler that copies request details from the Platform's ServiceContext into the
 * log4j MDC while a request is processed and removes them again afterwards. Inbound messages fill
 * the entries, and outgoing replies and faults clear them, so the entries are present for logging
 * done between the request and its reply. It never blocks the chain, since every callback returns
 * true.
 */
package at.grz.jp.jaxws;

import at.grz.jp.core.Platform;
import at.grz.jp.core.ServiceContext;
import at.grz.jp.util.KeyGenerator;

import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

public class ServerSideLoggingContextHandler extends AbstractServiceContextHandler {

	private static final Logger LOGGER = Logger.getLogger(ServerSideLoggingContextHandler.class);

	public static final String MDC_APPLICATION = "RBG_APPLICATION";
	
	public static final String MDC_USER = "RBG_USER";

	public static final String MDC_UNIT = "RBG_UNIT";

	public static final String MDC_REQUEST_CORRELATION = "RBG_REQUEST_CORRELATION";

	@Override
	public boolean handleMessage(SOAPMessageContext messageContext) {
		Boolean outbound = (Boolean) messageContext
				.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
		// Outbound means the reply is leaving, so the entries set on the request side are dropped
		// here.
		if (outbound) {
			release();
		} else {
			ServiceContext serviceContext = Platform.getInstance()
					.getServiceContext();
			// Without a ServiceContext nothing is written; each value is put only when it is
			// non-null.
			if (serviceContext != null) {
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("Set MDC Context");
				String application = serviceContext.getApplicationIdentifier();					
				if (application != null)
					MDC.put(MDC_APPLICATION, application);
				// User and unit come from the security context, not from the ServiceContext's own
				// BLZ.
				if (serviceContext.getSecurityContext() != null) {
					String user = serviceContext.getSecurityContext().getName();					
					if (user != null)
						MDC.put(MDC_USER, user);
					String blz = serviceContext.getSecurityContext().getBLZ();					
					if (blz != null)
						MDC.put(MDC_UNIT, blz);
				}
				String requestId = serviceContext.getRequestIdentifier();
				// When no request identifier was sent, a generated key is used so each request
				// still gets a correlation value.
				if (requestId==null)
					requestId = Long.toString(KeyGenerator.generateKey());
				MDC.put(MDC_REQUEST_CORRELATION, requestId);
			} 
		}
		return true;

	}

	/**
	 * Faults go through handleFault instead of handleMessage, so the entries are cleared here as
	 * well.
	 */
	@Override
	public boolean handleFault(SOAPMessageContext messageContext) {
		release();
		return true;
	}

	/**
	 * Removes all four MDC entries, so none stays on the thread after the response.
	 */
	public void release() {
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("Release MDC Context");
		MDC.remove(MDC_APPLICATION);
		MDC.remove(MDC_USER);
		MDC.remove(MDC_UNIT);
		MDC.remove(MDC_REQUEST_CORRELATION);
	}

}
