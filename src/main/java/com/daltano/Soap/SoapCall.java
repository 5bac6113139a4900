package com.daltano.Soap;

import com.daltano.entities.InitObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.opennms.ocs.inventory.client.request.Tag;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Calls the server's SOAP web service (getMethod(), get_computers_V1 by default) for one page of
 * computers and hands back its answer as the XML of a COMPUTERS element.
 */
public class SoapCall {

	private InitObject initObject;

	public SoapCall(InitObject initObject) {
		this.initObject = initObject;
	}

	/**
	 * The request XML goes as the text of the method's one child, not as child elements.
	 */
	public SOAPMessage createSoapMessage(Integer offset, List<Tag> m_tags) throws SOAPException {
		StringBuilder request = new StringBuilder("<REQUEST>");
		request.append("<ENGINE>").append(InitObject.ENGINE).append("</ENGINE>");
		request.append("<ASKING_FOR>").append(this.initObject.getAskingFor()).append("</ASKING_FOR>");
		request.append("<CHECKSUM>").append(this.initObject.getChecksum()).append("</CHECKSUM>");
		request.append("<OFFSET>").append(offset).append("</OFFSET>");
		request.append("<WANTED>").append(InitObject.WANTED).append("</WANTED>");
		for (Tag tag : m_tags) {
			request.append("<TAG>").append(tag.getValue()).append("</TAG>");
		}
		request.append("</REQUEST>");

		SOAPMessage message = MessageFactory.newInstance().createMessage();
		SOAPElement method = message.getSOAPBody().addChildElement(this.initObject.getMethod(), "ocs",
				this.initObject.getHost() + InitObject.OCS_URL_INTERFACE);
		method.addChildElement("request").addTextNode(request.toString());
		String credentials = this.initObject.getUser() + ":" + this.initObject.getPassword();
		message.getMimeHeaders().addHeader("Authorization",
				"Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		message.saveChanges();
		return message;
	}

	/**
	 * Joins the string parts of the answer in order, decoding those sent as base64. An HTTP error
	 * (such as 401 for wrong credentials) or a SOAP fault throws.
	 */
	public InputStream getResponse(SOAPMessage message) throws SOAPException {
		SOAPConnection connection = SOAPConnectionFactory.newInstance().createConnection();
		try {
			SOAPBody body = connection.call(message, this.initObject.getHost() + InitObject.OCS_URL).getSOAPBody();
			if (body.hasFault())
				throw new SOAPException(body.getFault().getFaultString());
			StringBuilder computers = new StringBuilder();
			for (Node part = body.extractContentAsDocument().getDocumentElement().getFirstChild(); part != null; part = part.getNextSibling()) {
				if (!(part instanceof Element))
					continue;
				String text = part.getTextContent();
				if (((Element) part).getAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "type").endsWith("base64Binary"))
					text = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
				computers.append(text);
			}
			return new ByteArrayInputStream(computers.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			connection.close();
		}
	}

}
