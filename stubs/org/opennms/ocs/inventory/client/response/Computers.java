// Stands in for the Computers of org.opennms:ocs.inventory.client, which Maven Central does not serve.
package org.opennms.ocs.inventory.client.response;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The COMPUTERS answer of the server: one COMPUTER element each.
 */
@XmlRootElement(name = "COMPUTERS")
@XmlAccessorType(XmlAccessType.FIELD)
public class Computers {

	@XmlElement(name = "COMPUTER")
	private List<Computer> computers = new ArrayList<Computer>();

	public List<Computer> getComputers() {
		return this.computers;
	}

}
