/*
 * SAX handler that builds a list of AdventureMarker objects: an s element starts a fresh list and
 * each m element adds one marker built from its p attribute. The list is static, so getAdventures
 * returns the latest parse from any instance.
 */
package com.vellemex.mcamps;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class AdventureXmlParser extends DefaultHandler
{
	public static ArrayList adventures = null;
	Boolean expectingText = false;
	String text = null;

	public static ArrayList getAdventures()
	{
		return adventures;
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		if (expectingText)
		{
			text = new String(ch, start, length);
			expectingText = false;
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
	{
		expectingText = false;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
	{
		expectingText = true;
		if (localName.equals("s"))
		{
			// An s element must come before the first m, since m appends to the list created here.
			adventures = new ArrayList();
		}
		else if (localName.equals("m"))
		{
			String attribute = attributes.getValue("p");
			// Splits on each backslash or pipe character and keeps empty tokens, so "a||b" yields
			// "a", "" and "b".
			String tokens[] = StringUtils.splitPreserveAllTokens(attribute, "\\|");
			AdventureMarker adventure = new AdventureMarker(tokens);
			adventures.add(adventure);
		}
	}
}
