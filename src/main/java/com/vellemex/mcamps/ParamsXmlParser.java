/*
 * SAX handler that collects a small parameter table. An s element creates a fresh Hashtable, and
 * each m element maps its t attribute to its ids attribute. The getters look up the keys c, f, a,
 * r, d and p, and return null before any s element has been parsed or when the key is absent.
 * Unlike the marker parsers, the table belongs to each instance rather than being static.
 */
package com.vellemex.mcamps;

import java.util.Dictionary;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ParamsXmlParser extends DefaultHandler
{
	Boolean expectingText = false;
	String text = null;

	public Dictionary params;

	public String getParamC()
	{
		if (params != null)
			return (String)params.get("c");
		else
			return null;
	}
	public String getParamF()
	{
		if (params != null)
			return (String)params.get("f");
		else
			return null;
	}
	public String getParamA()
	{
		if (params != null)
			return (String)params.get("a");
		else
			return null;
	}
	public String getParamR()
	{
		if (params != null)
			return (String)params.get("r");
		else
			return null;
	}
	public String getParamD()
	{
		if (params != null)
			return (String)params.get("d");
		else
			return null;
	}
	public String getParamP()
	{
		if (params != null)
			return (String)params.get("p");
		else
			return null;
	}

	public ParamsXmlParser()
	{
		super();
		params = null;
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
			params = new Hashtable();
		}
		else if (localName.equals("m"))
		{
			String type = attributes.getValue("t");
			String ids = attributes.getValue("ids");
			
			// Hashtable rejects null keys and values, so every m needs both t and ids, and a
			// repeated t keeps the later ids.
			params.put(type, ids);
		}
	}
}
