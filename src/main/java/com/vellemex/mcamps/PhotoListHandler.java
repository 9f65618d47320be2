/*
 * SAX handler that turns a photo list XML document into NodePhoto objects. An s element starts a
 * new list in the static photos field, and every m element's p attribute becomes one NodePhoto.
 * Because the list is static, the latest parse replaces what getPhotos returns.
 */
package com.vellemex.mcamps;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PhotoListHandler extends DefaultHandler {
	public static ArrayList getPhotos()
	{
		return photos;
	}
	
	public PhotoListHandler() {
		super();
	}
	public static ArrayList photos = null;
	/**
	 * characters stores only the first text chunk after a start tag, and endElement resets the
	 * flag. Any m element must follow an s element, which creates the list it is added to.
	 */
	Boolean currentElement = false;
	String currentValue = null;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		currentElement = true;
		if (localName.equals("s"))
			photos = new ArrayList();
		else if (localName.equals("m")) {
			
		    // The "p" attribute holds pipe-separated fields. Every character of "\\|" is a
		    // separator, so a backslash splits too.
		    String[] tokens = StringUtils.splitPreserveAllTokens(attributes.getValue("p"), "\\|");
			
			NodePhoto photo = new NodePhoto(tokens);
			photos.add(photo);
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
