/*
 * Loads connection settings when the class initializes, from the properties file named by the
 * ocs.location system property, then builds an InitObject and AbstractHost and prints each
 * inventory computer's IP address, one per line. A missing or empty property or an unreadable file
 * stops class initialization, so main never runs.
 */
package com.daltano.main;

import com.daltano.abstraction.AbstractHost;
import com.daltano.entities.InitObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {
	private static Logger LOGGER = LoggerFactory.getLogger(Main.class);
	private static final String PATH_NAME  = "ocs.location";
	private static Properties properties;
	static {
		try {
			_loadProperties();
		} catch (IOException e) {
			// An exception thrown from a static initializer reaches the caller wrapped in
			// ExceptionInInitializerError.
			throw new RuntimeException(e);
		}
	}
	private static void _loadProperties() throws IOException {
		String path = System.getProperty(PATH_NAME);
		if(path == null || path.equalsIgnoreCase("")) 
			throw new RuntimeException("No path to properties file found.");
		 // Try-with-resources closes the file even if loading fails.
		 try (InputStream inputStream = new FileInputStream(path)) {
			 properties = new Properties();
			 properties.load(inputStream);
		 }
	}

	
	public static void main(String [ ] args) throws Exception
	{
		// Keys absent from the file come back null, and the constructor keeps defaults for
		// checksum, asking_for and method.
		InitObject initObject = new InitObject(properties);
		AbstractHost abstractHost = new AbstractHost(initObject);
		List<String> ips = abstractHost.getListOfComputersIPs();
		for (Iterator<String> iterator = ips.iterator(); iterator.hasNext();) {
			System.out.println(iterator.next());
		}
	}
	
}
