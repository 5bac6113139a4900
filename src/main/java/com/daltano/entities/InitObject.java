package com.daltano.entities;

import java.util.Map;
import java.util.Properties;

/**
 * Connection settings for the inventory call. Checksum, asking_for and method keep their field
 * defaults where a constructor is given null for them.
 */
public class InitObject {

	private static final String HOST = "host";
	private static final String USER = "user";
	private static final String PASSWORD = "password";
	private static final String CHECKSUM = "checksum";
	private static final String ASKING_FOR = "asking_for";
	private static final String METHOD = "method";

	public static final String ENGINE = "FIRST";
	public static final String DEFAULT_CHECKSUM = "4099";
	public static final String OCS_URL_INTERFACE = "/Apache/Ocsinventory/Interface";
	public static final String OCS_URL = "/ocsinterface";
	public static final String WANTED = "1";

	private String host;
	private String user;
	private String password;
	private String checksum = "11111111111111111";
	private String asking_for = "INVENTORY";
	private String method = "get_computers_V1";

	// CONSTRUCTORS


	public InitObject(String host, String user, String password, String checksum, String asking_for, String method) {
		// A null value, such as a key missing from Properties, keeps that field's default.
		this(host,user,password);
		setChecksum(checksum);
		setAsking_for(asking_for);
		if (method != null) this.method = method;
	}

	public InitObject(String host, String user, String password) {
		this.host = host;
		this.user = user;
		this.password = password;
	}

	public InitObject(Properties properties) {
		this( 
				properties.getProperty(HOST),
				properties.getProperty(USER),
				properties.getProperty(PASSWORD),
				properties.getProperty(CHECKSUM),
				properties.getProperty(ASKING_FOR),
				properties.getProperty(METHOD)
				);

	}

	/**
	 * Only checksum is read from the map; if that key is absent, checksum keeps its default.
	 * asking_for and method keep their defaults.
	 */
	public InitObject(Map<String, String> propertiesMap) {
		this(propertiesMap.get(HOST),
				propertiesMap.get(USER),
				propertiesMap.get(PASSWORD));
		setChecksum(propertiesMap.get(CHECKSUM));
	}


	//GETTERS

	public String getHost() {
		return this.host;
	}

	public String getUser() {
		return this.user;
	}

	public String getChecksum() {
		return this.checksum;

	}

	public String getPassword() {
		return this.password;
	}

	public String getAskingFor() {
		return this.asking_for;
	}

	public String getMethod() {
		return this.method;
	}

	//OVERRIDES

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof InitObject)) return false;

		InitObject that = (InitObject) o;

		// Only user and host count for equality. A null user or host throws NullPointerException.
		return this.user.equals(that.user) &&
				this.host.equals(that.host);
	}

	@Override
	public int hashCode() {
		// Hashing host alone stays consistent with equals, since equal objects share a host.
		return this.host.hashCode();
	}

	//SETTERS
	public void setChecksum(String checksum) {
		// Null is ignored and keeps the current checksum.
		if(checksum != null)
			this.checksum = checksum;
	}

	private void setPassword(String password) {
		this.password = password;
	}

	private void setAsking_for(String asking_for) {
		if(asking_for != null)
			this.asking_for = asking_for;
	}

	private void setMethod(String method) {
		this.method = method;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
