// Stands in for the Computer of org.opennms:ocs.inventory.client, which Maven Central does not serve.
package org.opennms.ocs.inventory.client.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * One COMPUTER element; only its HARDWARE is read, the other sections are ignored.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Computer {

	@XmlElement(name = "HARDWARE")
	private Hardware hardware;

	public Hardware getHardware() {
		return this.hardware;
	}

}
