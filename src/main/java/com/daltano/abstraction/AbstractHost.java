/*
 * Fetches computer inventory records from a SOAP service, unmarshals them with JAXB and returns
 * them as lists of computers or IP addresses, optionally filtered by tag names. Each listing
 * method turns tag strings into Tag objects with getTags, then getComputers requests page after
 * page until an empty page arrives. The soapCall field must be set, by the InitObject constructor
 * or setSoapCall, before any listing call. Checked exceptions from paging are rethrown as
 * RuntimeException.
 */
package com.daltano.abstraction;

import com.daltano.Soap.SoapCall;
import com.daltano.entities.InitObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.opennms.ocs.inventory.client.request.Tag;
import org.opennms.ocs.inventory.client.response.Computer;
import org.opennms.ocs.inventory.client.response.Computers;

public class AbstractHost {

	private InitObject initObject;
	private Properties initProperties;
	private SoapCall soapCall;


	public AbstractHost(InitObject initObject) throws Exception {
		this.initObject = initObject;
		this.soapCall = new SoapCall(this.initObject);	
	}

	/**
	 * Leaves soapCall null, so setSoapCall must be called before any listing method.
	 */
	public AbstractHost() {
	}

	public void setInitObject(InitObject initObject) {
		this.initObject = initObject;
	}

	public void setSoapCall(SoapCall soapCall) {
		this.soapCall = soapCall;
	}

	public List<Computer> getListOfComputers()
	{
		Computers computers = null;
		try {
			// An empty name list yields an empty Tag list, so no tags go into the request.
			computers = getComputers(getTags(new ArrayList<String>()));
		} catch (Exception e) {

			throw new RuntimeException("Could Not Initialize"+Computers.class.getName(), e);
		}
		// Unlike getListOfComputersByTags, there is no null check here.
		return computers.getComputers();
	}

	public List<String> getListOfComputersIPs()
	{
		List<Computer> computersList = getListOfComputers();
		List<String> computerIPs = new ArrayList<String>();
		// One entry per computer, so the IP list keeps the computer list's order and length.
		for(Computer computer : computersList)
		{
			String computerIP = computer.getHardware().getIpaddr();
			computerIPs.add(computerIP);
		}
		return computerIPs;

	}
	public List<String> getListOfComputersIPsByTags(List<String> tags)
	{
		List<Computer> computersList = getListOfComputersByTags(tags);
		List<String> computerIPs = new ArrayList<String>();
		for(Computer computer : computersList)
		{
			String computerIP = computer.getHardware().getIpaddr();
			computerIPs.add(computerIP);
		}
		return computerIPs;

	}
	public List<Computer> getListOfComputersByTags(List<String> tags)
	{
		Computers computers = null;
		try {
			computers = getComputers(getTags(tags));
		} catch (Exception e) {

			throw new RuntimeException("Could Not Initialize"+Computers.class.getName(), e);
		}
		if(computers != null)
			return computers.getComputers();
		else throw new NullPointerException("Could Not Initialize"+Computers.class.getName());

	}

	public Computers getComputers(List<Tag> m_tags) throws Exception {
		Computers computers = new Computers();
		JAXBContext jaxbContext = JAXBContext.newInstance(Computers.class);
		Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
		// Offset counts pages, not records: if pages 0 and 1 hold computers and page 2 is empty,
		// three requests are made and offset ends at 3.
		Integer offset = 0;
		Boolean isEverythingRequested = false;
		// Request page after page until the server returns an empty one
		while(!isEverythingRequested){
			InputStream is = soapCall.getResponse(soapCall.createSoapMessage(offset, m_tags));
			Computers computersFromThisRequest = (Computers) jaxbUnmarshaller.unmarshal(is);
			if (computersFromThisRequest.getComputers().isEmpty()) {
				isEverythingRequested = true; 
			}
			// Adding the final empty page changes nothing, so appending after the check is
			// harmless.
			computers.getComputers().addAll(computersFromThisRequest.getComputers());
			offset++;
		}
		return computers;	
	}
	private List<Tag> getTags(List<String> tags) {
		List<Tag> m_tags = new ArrayList<Tag>();
		// A null tag list is treated the same as an empty one.
		if(tags != null)
		{ 
			for (String tagName : tags ){
				Tag aTag = new Tag();
				aTag.setValue(tagName);
				m_tags.add(aTag);
			}
		}
		return m_tags;
	}

}
