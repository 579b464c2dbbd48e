/*
 * Handles SOAP messages on the server side. On an inbound request it looks in the SOAP header for
 * the service context element, builds a context from that element's children and activates it on
 * the Platform singleton. On an outbound response or a fault it clears the platform's context by
 * activating null. When requiresServiceContext is true, a missing header or element raises a
 * SystemException. That exception, like a SOAPException raised while reading the header, releases
 * the context, becomes a fault on the message context and makes handleMessage return false.
 * createServiceContext uses a flag kept in the message context to decide whether to reuse the
 * platform's current context or start a new one.
 */
package at.grz.jp.jaxws;

import at.grz.jp.core.DefaultServiceContext;
import at.grz.jp.core.Platform;
import at.grz.jp.core.ServiceContext;
import at.grz.jp.core.SystemException;
import at.wsi4j.commons.system.Status;

import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.apache.log4j.Logger;

/**
 * This implementation of SOAP handler should be used on server side. It bases on the
 * platform. If the platform is not initialized properly, handler may not work properly or
 * will not work at all.
 * 
 */
public class ServerSideServiceContextHandler extends AbstractServiceContextHandler {

    private static final Logger LOGGER = Logger.getLogger(ServerSideServiceContextHandler.class);

    /**
     * Set to false by the constructor. When true, an inbound request without a service context
     * header is rejected with a fault instead of being passed on.
     */
    private boolean requiresServiceContext;

    public ServerSideServiceContextHandler() {
        super();
        setRequiresServiceContext(false);
    }

    public boolean isRequiresServiceContext() {
        return requiresServiceContext;
    }

    public void setRequiresServiceContext(boolean requiresServiceContext) {
        this.requiresServiceContext = requiresServiceContext;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(SOAPMessageContext soapMessageContext) {
        try {
            // JAX-WS sets this property for each message. True means a response leaving the
            // endpoint, false means an incoming request.
            Boolean outbound = (Boolean) soapMessageContext.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);

            if (LOGGER.isDebugEnabled()) {
                Status status = new Status("JPCOR600D",
                        "Handling SOAP Message - Outbound {0}, requiresServiceContext {1}");
                status.addArgument(outbound);
                status.addArgument(isRequiresServiceContext());
                LOGGER.debug(status);
            }
            // On the response the context activated for the request is released, and no header is
            // read or written here.
            if (outbound.booleanValue()) {
                releaseServiceContext(soapMessageContext);
                return true;
            }

            if (LOGGER.isDebugEnabled()) {
                Status status = new Status("JPCOR300D", "Reading service context header");
                LOGGER.debug(status);
            }

            SOAPHeader header = soapMessageContext.getMessage().getSOAPPart().getEnvelope().getHeader();
            // A request without any SOAP header is let through unchanged unless a context is
            // required.
            if (header == null && !isRequiresServiceContext()) {
                return true;
            }
            if (header == null && isRequiresServiceContext()) {
                Status status = new Status("JPCOR300E", "No service context header has been sent.");
                throw new SystemException(status);
            }

            ServiceContext context = null;
            Iterator headerIterator = header.getChildElements();
            // Only the first matching header element is used, because the loop stops once a
            // context exists. Matching compares the local name only, not the namespace, and
            // non-element children such as text nodes are skipped.
            while (headerIterator.hasNext() && context == null) {
                // Process SOAP header
                Object nextItem = headerIterator.next();
                if (nextItem instanceof SOAPElement) {
                    SOAPElement soapElement = (SOAPElement) nextItem;
                    // for debugging purpose construct QName for the element,
                    // must be always the same as source namespace
                    QName qname = new QName(soapElement.getElementName().getURI(), soapElement
                            .getElementName().getLocalName());
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("JPWSS008D: processing SOAP header " + qname.getLocalPart());
                    }
                    // ServiceContext header found
                    if (soapElement.getLocalName().equals(SERVICE_CONTEXT_HEADER_NAME.getLocalPart())) {
                        // Builds the context from the element's children; a SOAPException thrown
                        // here ends up in the catch block below.
                        context = getServiceContext(soapMessageContext, soapElement);
                    }
                }
            }

            // ServiceContext header found, activate service context
            if (context != null) {
                // The context stays active on the platform until the outbound response or a fault
                // releases it.
                activateServiceContext(soapMessageContext, context);
                return true;
            }

            // no ServiceContext found, but required
            if (isRequiresServiceContext()) {
                // The header exists but holds no service context element, which is treated the
                // same as a missing header.
                Status status = new Status("JPCOR300E", "No service context header has been sent.");
                throw new SystemException(status);
            }

            // no ServiceContext found, ignored, since not required
            if (LOGGER.isInfoEnabled()) {
                Status status = new Status("JPCOR301I", "Service context not set, but not required");
                LOGGER.info(status);
            }
            return true;
        } catch (SOAPException e) {
            // The SOAPException is wrapped in a SystemException with its own status, so both
            // failure kinds reach addFault the same way.
            LOGGER.error("", e);
            Status status = new Status("JPCOR500E", "The service context header could not be read.");
            status.setException(e);
            // Releasing here keeps any context set earlier from staying active after a failed
            // request. Returning false tells JAX-WS to stop normal handler processing.
            releaseServiceContext(soapMessageContext);
            addFault(soapMessageContext, new SystemException(status));
            return false;
        } catch (SystemException e) {
            LOGGER.error("", e);
            releaseServiceContext(soapMessageContext);
            addFault(soapMessageContext, e);
            return false;
        }
    }

    protected void releaseServiceContext(SOAPMessageContext soapMessageContext) {
        if (LOGGER.isDebugEnabled()) {
            Status status = new Status("JPCOR300D", "Deactivating service context");
            LOGGER.debug(status);
        }
        // Passing null to the platform is how the active context is cleared. The message context
        // argument is not used.
        Platform.getInstance().activateServiceContext(null);

    }

    @Override
    public boolean handleFault(SOAPMessageContext messageContext) {
        if (LOGGER.isDebugEnabled()) {
            Status status = new Status("JPCOR600D", "Handling SOAP Fault Message - requiresServiceContext {0}");
            status.addArgument(isRequiresServiceContext());
            LOGGER.debug(status);
        }

        // Faults also clear the context, and returning true lets the remaining handlers process
        // the fault.
        releaseServiceContext(messageContext);
        return true;
    }

    protected void activateServiceContext(SOAPMessageContext soapMessageContext, ServiceContext context) {
        if (LOGGER.isDebugEnabled()) {
            Status status = new Status("JPCOR300D", "Activating service context");
            LOGGER.debug(status);
        }
        Platform.getInstance().activateServiceContext(context);
    }

    /**
     * Takes a context from createServiceContext and copies the text value of each recognised child
     * element into it: application id, request id, BLZ and property pairs. Unknown and non-element
     * children are ignored, and a repeated child calls the same setter again. The context is
     * returned but not activated; handleMessage does that.
     */
    public ServiceContext getServiceContext(SOAPMessageContext messageContext, SOAPElement serviceContextHeader)
            throws SOAPException {
        // get current or new context
        DefaultServiceContext context = createServiceContext(messageContext);

        // set service context information
        Iterator headerElementChildren = serviceContextHeader.getChildElements();
        while (headerElementChildren.hasNext()) {
            Object nextItem = headerElementChildren.next();
            if (nextItem instanceof SOAPElement) {
                SOAPElement soapElement = (SOAPElement) nextItem;
                String localName = soapElement.getLocalName();
                if (APPLICATION_ID_NAME.getLocalPart().equals(localName)) {
                    context.setCustomApplicationIdentifier(soapElement.getValue());
                } else if (REQUEST_ID_NAME.getLocalPart().equals(localName)) {
                    // request id
                    context.setRequestIdentifier(soapElement.getValue());
                } else if (BLZ_NAME.getLocalPart().equals(localName)) {
                    // BLZ
                    context.setBLZ(soapElement.getValue());
                } else if (PROPERTY_NAME.getLocalPart().equals(localName)) {
                    // properties
                    SOAPElement propertyNameNode = getChildElement(soapElement, PROPERTY_NAME_NAME.getLocalPart());
                    SOAPElement propertyValueNode = getChildElement(soapElement, PROPERTY_VALUE_NAME.getLocalPart());
                    // A property element lacking either its name or its value child is skipped
                    // without error.
                    if (propertyNameNode == null || propertyValueNode == null) {
                        // ignore
                    } else {
                        context.setProperty(propertyNameNode.getValue(), propertyValueNode.getValue());
                    }
                }
            }
        }

        // add custom information
        addCustomServiceContextInformation(serviceContextHeader, context);

        return context;
    }

    /**
     * Decides between reusing and creating a context. The flag in the message context records that
     * this exchange already created one. With no flag and no platform context, a new one is made
     * and the flag set. With no flag but a platform context present, that stale context is not
     * reused: a warning is logged and a new one made. With the flag set and the platform holding a
     * DefaultServiceContext, that instance is returned. In any other case a new one is made.
     */
    protected DefaultServiceContext createServiceContext(SOAPMessageContext messageContext) throws SOAPException {
        Boolean created = (Boolean) messageContext.get("at.grz.jp.core.ServiceContext::created");
        ServiceContext context = Platform.getInstance().getServiceContext();
        if (created == null && context == null) {
            if (LOGGER.isDebugEnabled()) {
                Status status = new Status("JPCOR310D", "Creating new service context.");
                LOGGER.debug(status);
            }
            messageContext.put("at.grz.jp.core.ServiceContext::created", new Boolean(true));
            return new DefaultServiceContext();
        } else if (created == null && context != null) {
            Status status = new Status("JPCOR311W",
                    "Previous service context has not been released correctly! Creating new one.");
            LOGGER.warn(status);
            messageContext.put("at.grz.jp.core.ServiceContext::created", new Boolean(true));
            return new DefaultServiceContext();
        } else {
            // The flag is set but the platform context is null or another ServiceContext type, so
            // it cannot be returned as a DefaultServiceContext.
            if (context != null && context instanceof DefaultServiceContext) {
                if (LOGGER.isDebugEnabled()) {
                    Status status = new Status("JPCOR312D",
                            "Reusing existing service context. Created: {0}");
                    status.addArgument(created);
                    LOGGER.debug(status);
                }
                return (DefaultServiceContext) context;
            } else {
                if (LOGGER.isDebugEnabled()) {
                    Status status = new Status("JPCOR310D",
                            "Creating new service context. Created {0}");
                    status.addArgument(created);
                    LOGGER.debug(status);
                }
                messageContext.put("at.grz.jp.core.ServiceContext::created", new Boolean(true));
                return new DefaultServiceContext();
            }
        }
    }

    /**
     * Add other (custom) service context information.
     * 
     * @param serviceContextHeader
     * @param serviceContext
     * @throws SOAPException
     */
    protected void addCustomServiceContextInformation(SOAPElement serviceContextHeader,
                                                      ServiceContext serviceContext) throws SOAPException {
        // set here
    }
}
