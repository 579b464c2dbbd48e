/*
 * Client-side JAX-WS handler that copies the ServiceContext held by the Platform singleton into a
 * ServiceContext SOAP header on each outgoing request, while inbound messages pass through
 * untouched. Any failure, including a missing context, is written as a SOAP fault into the message
 * body through the inherited addFault, and the handler then returns false so the message is not
 * processed further as a normal request.
 */
package at.grz.jp.jaxws;

import at.grz.jp.core.Platform;
import at.grz.jp.core.ServiceContext;
import at.grz.jp.core.SystemException;
import at.wsi4j.commons.system.Status;

import java.util.Collection;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.apache.log4j.Logger;

public class ClientSideServiceContextHandler extends
		AbstractServiceContextHandler {

	private static final Logger LOGGER = Logger
			.getLogger(ClientSideServiceContextHandler.class);

	@Override
	public boolean handleMessage(SOAPMessageContext context) {
		try {
			// Only the outbound direction is handled; replies travel through unchanged and return
			// true.
			Boolean outbound = (Boolean) context
					.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
			if (outbound) {
				if (LOGGER.isDebugEnabled()) {
					Status status = new Status("JPCOR300D",
							"Adding service context to SOAP message");
					LOGGER.debug(status);
				}
				ServiceContext serviceContext = Platform.getInstance()
						.getServiceContext();
				// Without a context there is nothing to send, so this becomes a SystemException
				// that the catch below turns into a fault.
				if (serviceContext == null) {
					Status status = new Status("JPCOR300D",
							"The service context has not been set");
					throw new SystemException(status);
				}
				SOAPMessage message = context.getMessage();
				SOAPHeader header = message.getSOAPPart().getEnvelope()
						.getHeader();
				// An envelope may have no Header element; one is created so the context header can
				// be attached.
				if (header == null) {
					header = message.getSOAPPart().getEnvelope().addHeader();
				}
				SOAPHeaderElement contextHeader = header
						.addHeaderElement(SERVICE_CONTEXT_HEADER_NAME);
				// Application identifier, request identifier and BLZ are written only when set, so
				// a null field yields no element rather than an empty one.
				if (serviceContext.getApplicationIdentifier()!= null) {
					SOAPElement element = contextHeader
							.addChildElement(APPLICATION_ID_NAME);
					element.setValue(serviceContext.getApplicationIdentifier());
				}
				if (serviceContext.getRequestIdentifier() != null) {
					SOAPElement element = contextHeader
							.addChildElement(REQUEST_ID_NAME);
					element.setValue(serviceContext.getRequestIdentifier());
				}
				if (serviceContext.getBLZ() != null) {
					SOAPElement element = contextHeader
							.addChildElement(BLZ_NAME);
					element.setValue(serviceContext.getBLZ());
				}
				// For example, properties a=1 and b=2 produce two property elements, one per name,
				// in whatever order getPropertyNames returns the names.
				Collection<String> names = serviceContext.getPropertyNames();
				// Each property-name and property-value goes inside its property element.
				for (String name : names) {
					String value = serviceContext.getProperty(name);
					SOAPElement propertyElement = contextHeader
							.addChildElement(PROPERTY_NAME);
					SOAPElement nameElement = propertyElement
							.addChildElement(PROPERTY_NAME_NAME);
					nameElement.setValue(name);
					SOAPElement valueElement = propertyElement
							.addChildElement(PROPERTY_VALUE_NAME);
					valueElement.setValue(value);
				}
				// Runs last, so subclasses append their extra children after the standard ones.
				addCustomServiceContextInformation(contextHeader, serviceContext);
			}
			return true;
		} catch (SOAPException exception) {
			LOGGER.error("", exception);
			Status status = new Status("JPCOR500E",
					"The service context header could not be created.");
			status.setException(exception);
			addFault(context, new SystemException(status));
		} catch (SystemException exception) {
			LOGGER.error("", exception);
			addFault(context, exception);
		}
		return false;
	}
	
	/**
	 * Empty by default; an override receives the already filled ServiceContext header and may
	 * throw SOAPException, which handleMessage converts into a fault.
	 */
	protected void addCustomServiceContextInformation(SOAPElement serviceContextHeader, ServiceContext serviceContext)
			throws SOAPException {
		//hook for implementations
	}

}
