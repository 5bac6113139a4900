// Stands in for the Hardware of org.opennms:ocs.inventory.client, which Maven Central does not serve.
package org.opennms.ocs.inventory.client.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The HARDWARE section of a computer; only IPADDR is read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Hardware {

	@XmlElement(name = "IPADDR")
	private String ipaddr;

	public String getIpaddr() {
		return this.ipaddr;
	}

}
