/*
 * SAX handler that builds CampMarker objects into its own static camps list, kept apart from
 * CampXmlParser's. An s element starts a fresh list, each m element adds one marker from its p
 * attribute, and getCamps returns the latest parse.
 */
package com.vellemex.mcamps;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class FreedomXmlParser extends DefaultHandler
{
	public static ArrayList camps = null;
	Boolean expectingText = false;
	String text = null;

	public static ArrayList getCamps()
	{
		return camps;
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
			camps = new ArrayList();
		}
		else if (localName.equals("m"))
		{
			String attribute = attributes.getValue("p");
			// Splits on each backslash or pipe character and keeps empty tokens, so "a||b" yields
			// "a", "" and "b".
			String tokens[] = StringUtils.splitPreserveAllTokens(attribute, "\\|");
			CampMarker camp = new CampMarker(tokens);
			camps.add(camp);
		}
	}
}
