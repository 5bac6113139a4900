// Stands in for the Tag of org.opennms:ocs.inventory.client, which Maven Central does not serve.
package org.opennms.ocs.inventory.client.request;

/**
 * A tag name the computers of a request are filtered by.
 */
public class Tag {

	private String value;

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
