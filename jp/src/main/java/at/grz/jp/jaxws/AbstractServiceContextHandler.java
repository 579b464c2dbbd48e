/*
 * Base SOAP handler for JAX-WS chains that supplies the qualified names of the service context
 * header and of the system fault detail, plus helpers that turn exceptions into SOAP faults. Its
 * handler callbacks pass every message and fault on unchanged, so subclasses override
 * handleMessage or handleFault and call these helpers. The createFault methods build a standalone
 * SOAPFaultException for the caller to throw, while the static addFault methods rewrite the body
 * of the message held by the context. Plain exceptions are reported under the 1.4 namespace with a
 * fixed status code; status exceptions use the 2.5 namespace and carry their own code.
 */
package at.grz.jp.jaxws;

import at.grz.jp.core.SystemException;
import at.wsi4j.commons.system.Status;
import at.wsi4j.commons.system.StatusException;
import at.wsi4j.commons.system.StatusRuntimeException;

import java.util.Iterator;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.xml.namespace.QName;
import javax.xml.soap.Detail;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;

public abstract class AbstractServiceContextHandler implements SOAPHandler<SOAPMessageContext> {

	private static final Logger LOGGER = Logger
			.getLogger(AbstractServiceContextHandler.class);

	/**
	 * Two schema namespaces are in use: the header elements and the generic fault use the 1.4
	 * namespace, and the status-based faults use the 2.5 one.
	 */
	public static final String SERVICE_CONTEXT_NS = "http://www.services.example/jp/ServiceLayerTypes-1.4";
	public static final String SERVICE_CONTEXT_NS_25 = "http://www.services.example/jp/ServiceLayerTypes-2.5";
	public static final String SERVICE_CONTEXT_PREFIX_25 = "jp2";
	public static final String SERVICE_CONTEXT_PREFIX = "jp";

	/**
	 * Outer header element; application identifier, request identifier, blz and property are its
	 * children, with property-name and property-value nested inside each property element.
	 */
	public static final QName SERVICE_CONTEXT_HEADER_NAME = new QName(
			SERVICE_CONTEXT_NS, "ServiceContext", SERVICE_CONTEXT_PREFIX);

	public static final QName APPLICATION_ID_NAME = new QName(
			SERVICE_CONTEXT_NS, "applicationIdentifier", SERVICE_CONTEXT_PREFIX);

	public static final QName REQUEST_ID_NAME = new QName(SERVICE_CONTEXT_NS,
			"requestIdentifier", SERVICE_CONTEXT_PREFIX);

	public static final QName BLZ_NAME = new QName(SERVICE_CONTEXT_NS, "blz",
			SERVICE_CONTEXT_PREFIX);

	public static final QName PROPERTY_NAME = new QName(SERVICE_CONTEXT_NS,
			"property", SERVICE_CONTEXT_PREFIX);

	public static final QName PROPERTY_NAME_NAME = new QName(
			SERVICE_CONTEXT_NS, "property-name", SERVICE_CONTEXT_PREFIX);

	public static final QName PROPERTY_VALUE_NAME = new QName(
			SERVICE_CONTEXT_NS, "property-value", SERVICE_CONTEXT_PREFIX);

	public static final String SOAP_ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	/**
	 * Detail layout shared by every fault built here: a SystemException element holding a
	 * statuscode and a statusmessage child.
	 */
	public static final QName SYSTEM_FAULT_NAME = new QName(SERVICE_CONTEXT_NS,
			"SystemException", SERVICE_CONTEXT_PREFIX);

	public static final QName STATUS_CODE_NAME = new QName(
			SERVICE_CONTEXT_NS, "statuscode", SERVICE_CONTEXT_PREFIX);

	public static final QName STATUS_MESSAGE_NAME = new QName(
			SERVICE_CONTEXT_NS, "statusmessage", SERVICE_CONTEXT_PREFIX);

	public static final QName SYSTEM_FAULT_NAME_25 = new QName(
			SERVICE_CONTEXT_NS_25, "SystemException", SERVICE_CONTEXT_PREFIX);

	public static final QName STATUS_CODE_NAME_25 = new QName(
			SERVICE_CONTEXT_NS_25, "statuscode", SERVICE_CONTEXT_PREFIX);

	public static final QName STATUS_MESSAGE_NAME_25 = new QName(
			SERVICE_CONTEXT_NS_25, "statusmessage", SERVICE_CONTEXT_PREFIX);

	@PostConstruct
	public void initHandler() {
	}

	@Override
	public void close(MessageContext messageContext) {
	}

	@Override
	public Set<QName> getHeaders() {
		return null;
	}

	/**
	 * Both callbacks return true, which lets the chain continue; subclasses override them to act
	 * on messages.
	 */
	@Override
	public boolean handleFault(SOAPMessageContext messageContext) {
		return true;
	}

	@Override
	public boolean handleMessage(SOAPMessageContext messageContext) {
		return true;
	}

	/**
	 * Used for arbitrary exceptions: the fault string is left empty and the status code is the
	 * fixed WSS001E, so the exception message only appears as the statusmessage text under the 1.4
	 * names.
	 */
	protected SOAPFaultException createFault(Exception exception) {
		try {
			SOAPFactory factory = SOAPFactory.newInstance();
			SOAPFault fault = factory.createFault();
			// Fault code is Server in the SOAP 1.1 envelope namespace for all three createFault
			// variants.
			fault.setFaultCode(new QName(SOAP_ENV_NS, "Server"));
			fault.setFaultString("");
			Detail detail = fault.addDetail();
			SOAPElement systemfault = detail.addChildElement(SYSTEM_FAULT_NAME);
			SOAPElement statuscode = systemfault
					.addChildElement(STATUS_CODE_NAME);
			statuscode.addTextNode("WSS001E");
			SOAPElement statusmessage = systemfault
					.addChildElement(STATUS_MESSAGE_NAME);
			statusmessage.addTextNode(exception.getMessage());
			return new SOAPFaultException(fault);
		} catch (SOAPException ex) {
			LOGGER.warn("", exception);
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Status variant: the exception message becomes the fault string, and the Status supplies both
	 * code and message, placed under the 2.5 names; the StatusRuntimeException overload below
	 * builds the same structure.
	 */
	protected SOAPFaultException createFault(StatusException exception) {
		try {
			SOAPFactory factory = SOAPFactory.newInstance();
			SOAPFault fault = factory.createFault();
			fault.setFaultCode(new QName(SOAP_ENV_NS, "Server"));
			fault.setFaultString(exception.getMessage());
			Detail detail = fault.addDetail();
			SOAPElement systemfault = detail
					.addChildElement(SYSTEM_FAULT_NAME_25);
			SOAPElement statuscode = systemfault
					.addChildElement(STATUS_CODE_NAME_25);
			statuscode.addTextNode(exception.getStatus().getCode());
			SOAPElement statusmessage = systemfault
					.addChildElement(STATUS_MESSAGE_NAME_25);
			statusmessage
					.addTextNode(exception.getStatus().getMessage(2));
			return new SOAPFaultException(fault);
		} catch (SOAPException ex) {
			LOGGER.warn("", exception);
			throw new IllegalStateException(ex);
		}
	}

	protected SOAPFaultException createFault(StatusRuntimeException exception) {
		try {
			SOAPFactory factory = SOAPFactory.newInstance();
			SOAPFault fault = factory.createFault();
			fault.setFaultCode(new QName(SOAP_ENV_NS, "Server"));
			fault.setFaultString(exception.getMessage());
			Detail detail = fault.addDetail();
			SOAPElement systemfault = detail
					.addChildElement(SYSTEM_FAULT_NAME_25);
			SOAPElement statuscode = systemfault
					.addChildElement(STATUS_CODE_NAME_25);
			statuscode.addTextNode(exception.getStatus().getCode());
			SOAPElement statusmessage = systemfault
					.addChildElement(STATUS_MESSAGE_NAME_25);
			statusmessage
					.addTextNode(exception.getStatus().getMessage(2));
			return new SOAPFaultException(fault);
		} catch (SOAPException ex) {
			LOGGER.warn("", exception);
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Linear scan over the direct children that compares local names only, so an element with that
	 * local name in any namespace matches; the first match wins and null means none. Non-element
	 * children such as text nodes are skipped.
	 */
	protected SOAPElement getChildElement(SOAPElement parent, String localName)
			throws SOAPException {
		Iterator<Object> it = parent.getChildElements();
		while (it.hasNext()) {
			Object object = it.next();
			if (object instanceof SOAPElement) {
				SOAPElement element = (SOAPElement) object;
				Name name = element.getElementName();
				if (name.getLocalName().equals(localName))
					return element;
			}
		}
		return null;
	}

	/**
	 * Unlike createFault, this changes the message held by the context: the existing body content
	 * is removed first so the fault becomes the only body child, then the same 2.5 detail is
	 * added. Failures surface as a SystemException with code JPCOR500E rather than an
	 * IllegalStateException.
	 */
	public static void addFault(SOAPMessageContext context,
			StatusException exception) {
		try {
			SOAPBody body = context.getMessage().getSOAPBody();
			body.removeContents();

			SOAPFault fault = context.getMessage().getSOAPBody().addFault();
			fault.setFaultString(exception.getMessage());
			Detail detail = fault.addDetail();
			SOAPElement systemfault = detail
					.addChildElement(SYSTEM_FAULT_NAME_25);
			SOAPElement statuscode = systemfault
					.addChildElement(STATUS_CODE_NAME_25);
			statuscode.addTextNode(exception.getStatus().getCode());
			SOAPElement statusmessage = systemfault
					.addChildElement(STATUS_MESSAGE_NAME_25);
			statusmessage
					.addTextNode(exception.getStatus().getMessage(2));
		} catch (SOAPException ex) {
			Status status = new Status("JPCOR500E",
					"The system fault could not be created.");
			status.setException(ex);
			throw new SystemException(status);
		}
	}

	/**
	 * Same body rewrite as the StatusException overload, for unchecked status exceptions.
	 */
	public static void addFault(SOAPMessageContext context,
			StatusRuntimeException exception) {
		try {

			SOAPBody body = context.getMessage().getSOAPBody();
			body.removeContents();

			SOAPFault fault = context.getMessage().getSOAPBody().addFault();
			fault.setFaultString(exception.getMessage());
			Detail detail = fault.addDetail();
			SOAPElement systemfault = detail
					.addChildElement(SYSTEM_FAULT_NAME_25);
			SOAPElement statuscode = systemfault
					.addChildElement(STATUS_CODE_NAME_25);
			statuscode.addTextNode(exception.getStatus().getCode());
			SOAPElement statusmessage = systemfault
					.addChildElement(STATUS_MESSAGE_NAME_25);
			statusmessage
					.addTextNode(exception.getStatus().getMessage(2));
		} catch (SOAPException ex) {
			Status status = new Status("JPCOR500E",
					"The system fault could not be created.");
			status.setException(ex);
			throw new SystemException(status);
		}
	}

}
