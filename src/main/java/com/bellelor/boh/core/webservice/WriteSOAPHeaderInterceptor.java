/*
 * Adds two SOAP headers, named username and password, to each outgoing SOAP message handled by
 * this CXF interceptor. Each header is a DOM element in one fixed namespace with the icews prefix.
 */
package com.bellelor.boh.core.webservice;

import java.util.List;

import javax.xml.namespace.QName;

import org.apache.cxf.binding.soap.SoapHeader;
import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.headers.Header;
import org.apache.cxf.helpers.DOMUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.phase.Phase;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @category 修改向下游系统发出的soapheader
 */
public class WriteSOAPHeaderInterceptor extends AbstractSoapInterceptor {
	/**
	 * The WRITE phase places this interceptor on the outbound path, while the message is being
	 * serialized.
	 */
	public WriteSOAPHeaderInterceptor() {
		// default constructor
		super(Phase.WRITE);
	}

	@Override
	public void handleMessage(SoapMessage message) throws Fault {
		// Adding to this message's own header list is what puts the elements into the SOAP
		// envelope.
		List<Header> headers = message.getHeaders();
		headers.add(getHeader("username", "username"));
		headers.add(getHeader("password", "password"));
	}

	/**
	 * Builds a SOAP header element in the icews namespace holding the given text.
	 */
	private Header getHeader(String key, String value) {
		QName qName = new QName("http://ws.partner.example/", key, "icews"); //$NON-NLS-1$
		Document document = DOMUtils.createDocument();
		// The element prefix matches the QName prefix, so both name the header consistently.
		Element element = document.createElementNS("http://ws.partner.example/", "icews:" + key); //$NON-NLS-1$
		element.setTextContent(value);
		return new SoapHeader(qName, element);
	}
}
