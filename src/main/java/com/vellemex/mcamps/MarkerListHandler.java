/*
 * SAX handler that turns a marker list XML document into MarkerData objects. An s element starts a
 * new list in the static markers field, and every m element's p attribute becomes one MarkerData
 * added to it. Because the list is static, the latest parse replaces what callers see through
 * getMarkers.
 */
package com.vellemex.mcamps;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MarkerListHandler extends DefaultHandler {
	public static ArrayList getMarkers()
	{
		return markers;
	}
	
	public MarkerListHandler() {
		super();
	}
	public static ArrayList markers = null;
	/**
	 * characters stores only the first text chunk after a start tag in currentValue, and
	 * endElement clears the flag.
	 */
	Boolean currentElement = false;
	String currentValue = null;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		currentElement = true;
		// An m element adds to the list that the last s created, so an s must come before any m.
		if (localName.equals("s"))
			markers = new ArrayList();
		else if (localName.equals("m")) {
			
		    // The "p" attribute is split on its pipes (every character of "\\|" separates, the
		    // backslash too), and MarkerData is built from the tokens.
		    String[] tokens = StringUtils.splitPreserveAllTokens(attributes.getValue("p"), "\\|");
			
			MarkerData markerData = new MarkerData(tokens);
			markers.add(markerData);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;

		}
    }

	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		currentElement = false;
		
	}
}
