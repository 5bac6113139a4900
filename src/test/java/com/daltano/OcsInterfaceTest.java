/*
 * Runs the client end to end against an in-process HTTP server that fakes the inventory SOAP
 * endpoint, and records each request's text so tests can check what the client sent. Each test
 * builds an AbstractHost, or runs Main with a temporary properties file, pointed at that server,
 * then checks the computers or addresses returned. The fake serves pages of at most two matching
 * computers chosen by OFFSET. It answers 401 unless the Authorization header equals one fixed
 * value, and returns a fault unless the method is get_computers_V1 and the checksum is all digits.
 */
package com.daltano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import com.daltano.abstraction.AbstractHost;
import com.daltano.entities.InitObject;
import com.daltano.main.Main;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.opennms.ocs.inventory.client.response.Computer;
import org.w3c.dom.Document;

/**
 * The jobs against a fake /ocsinterface that answers as the server does: pages of two computers,
 * 401 for wrong credentials, a fault for a checksum that is no number, non-ASCII parts in base64.
 */
public class OcsInterfaceTest {

	/**
	 * Each row is address, tag, name. The third name has a non-ASCII character, so its part goes
	 * out as base64, and two rows share the tag paris.
	 */
	private static final String[][] COMPUTERS = { { "10.0.0.11", "paris", "pc1" }, { "10.0.0.12", "paris", "pc2" },
			{ "10.0.0.13", "lyon", "pc\u00e9" } };

	private HttpServer server;
	private String host;
	private List<String> requests = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		// Port 0 makes the system pick a free port, so host is read back after start and the
		// namespace check in answer uses that same value.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(InitObject.OCS_URL, this::answer);
		server.start();
		host = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document soap = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			// The client sends REQUEST as one text node, so the whole envelope's text is that XML,
			// with its escapes already decoded by the parser.
			String request = soap.getDocumentElement().getTextContent();
			requests.add(request);
			// The fault is the default answer and is replaced only when both the method and the
			// checksum checks pass.
			String content = "<soap:Fault><faultstring>BAD_CHECKSUM</faultstring></soap:Fault>";
			if (soap.getElementsByTagNameNS(host + InitObject.OCS_URL_INTERFACE, "get_computers_V1").getLength() == 1
					&& request.matches(".*<CHECKSUM>\\d+</CHECKSUM>.*")) {
				// For example, a request holding <OFFSET>1</OFFSET> gives offset 1.
				int offset = Integer.parseInt(request.replaceAll(".*<OFFSET>(\\d+)</OFFSET>.*", "$1"));
				content = part("<COMPUTERS>\n");
				int matched = 0;
				for (String[] computer : COMPUTERS) {
					// matched counts only computers that pass the tag filter, because && skips the
					// increment otherwise. With no TAG, matches 0 and 1 fall on page 0 and match 2
					// on page 1, so offset 2 returns an empty COMPUTERS.
					if ((!request.contains("<TAG>") || request.contains("<TAG>" + computer[1] + "</TAG>")) && matched++ / 2 == offset)
						content += part("<COMPUTER><ACCOUNTINFO><ENTRY Name=\"TAG\">" + computer[1] + "</ENTRY></ACCOUNTINFO>"
								+ "<HARDWARE><NAME>" + computer[2] + "</NAME><IPADDR>" + computer[0] + "</IPADDR></HARDWARE></COMPUTER>\n");
				}
				// The parts sit as children of one wrapper element, which is the document element
				// the client walks.
				content = "<r xmlns=\"" + host + InitObject.OCS_URL_INTERFACE + "\">" + content + part("</COMPUTERS>\n") + "</r>";
			}
			byte[] body = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
					+ "<soap:Body>" + content + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/xml");
			// The body is sent even with a 401; only the status tells the client it failed.
			boolean allowed = "Basic YWRtaW46c2VjcmV0".equals(exchange.getRequestHeaders().getFirst("Authorization"));
			exchange.sendResponseHeaders(allowed ? 200 : 401, body.length);
			exchange.getResponseBody().write(body);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			exchange.close();
		}
	}

	private static String part(String text) {
		// ASCII text is escaped and typed xsd:string. Other text goes out as UTF-8 base64 typed
		// base64Binary, which the client decodes by that type suffix.
		if (text.matches("\\p{ASCII}*"))
			return "<p xsi:type=\"xsd:string\">" + text.replace("<", "&lt;") + "</p>";
		return "<p xsi:type=\"xsd:base64Binary\">" + Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)) + "</p>";
	}

	private AbstractHost abstractHost(String password, String checksum) throws Exception {
		return new AbstractHost(new InitObject(host, "admin", password, checksum, "INVENTORY", "get_computers_V1"));
	}

	@Test
	public void mainPrintsTheAddressOfEveryComputer() throws Exception {
		Path settings = Files.createTempFile("ocs", ".properties");
		Files.write(settings, ("host=" + host + "\nuser=admin\npassword=secret\nchecksum=4099\nasking_for=INVENTORY\nmethod=get_computers_V1\n").getBytes());
		// Main finds the settings file through this system property.
		System.setProperty("ocs.location", settings.toString());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured here and restored in finally, even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			Main.main(new String[0]);
		} finally {
			System.setOut(out);
			Files.delete(settings);
		}
		assertEquals(String.join(System.lineSeparator(), "10.0.0.11", "10.0.0.12", "10.0.0.13", ""), printed.toString());
	}

	@Test
	public void listOfComputersGathersEveryPageUntilAnEmptyOne() throws Exception {
		List<Computer> computers = abstractHost("secret", "131071").getListOfComputers();
		assertEquals(3, computers.size());
		assertEquals("10.0.0.13", computers.get(2).getHardware().getIpaddr());
		// Requests 0 and 1 fetch offsets 0 and 1. The third, at offset 2, comes back empty, must
		// be the last one sent, and must carry no TAG.
		assertEquals(Arrays.asList("<REQUEST><ENGINE>FIRST</ENGINE><ASKING_FOR>INVENTORY</ASKING_FOR><CHECKSUM>131071</CHECKSUM>"
				+ "<OFFSET>2</OFFSET><WANTED>1</WANTED></REQUEST>"), requests.subList(2, requests.size()));
		Properties settings = new Properties();
		settings.setProperty("host", host);
		settings.setProperty("user", "admin");
		settings.setProperty("password", "secret");
		// With only host, user and password set, three computers still come back, so the other
		// settings must default to values the fake accepts.
		assertEquals(3, new AbstractHost(new InitObject(settings)).getListOfComputers().size());
	}

	@Test
	public void byTagsOnlyTheTaggedComputersComeBack() throws Exception {
		AbstractHost abstractHost = abstractHost("secret", "4099");
		List<Computer> computers = abstractHost.getListOfComputersByTags(Arrays.asList("paris"));
		assertEquals(2, computers.size());
		assertEquals("10.0.0.12", computers.get(1).getHardware().getIpaddr());
		assertEquals(Arrays.asList("10.0.0.11", "10.0.0.12"), abstractHost.getListOfComputersIPsByTags(Arrays.asList("paris")));
	}

	@Test
	public void failuresThrowAndBase64PartsAreDecoded() throws Exception {
		// A wrong password gets a 401 and a non-numeric checksum gets a fault. Both must surface
		// as a RuntimeException with a cause.
		assertNotNull(assertThrows(RuntimeException.class, () -> abstractHost("wrong", "4099").getListOfComputersByTags(Arrays.asList("paris"))).getCause());
		assertNotNull(assertThrows(RuntimeException.class, () -> abstractHost("secret", "all").getListOfComputers()).getCause());
		// Only the computer tagged lyon matches, and its whole element arrives as base64, so
		// getting its address back shows the decoding works.
		assertEquals(Arrays.asList("10.0.0.13"), abstractHost("secret", "4099").getListOfComputersIPsByTags(Arrays.asList("lyon")));
	}

}
