package com.vellemex.mcamps;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Class that implements a HTML tag handler that is capable of
 * translating <li> tags into bullet characters.
 */
public class ListItemTagHandler implements Html.TagHandler {
	/**
	 * The flag flips on every li tag, opening and closing alike. A bullet is written on the first,
	 * third and fifth call, and so on.
	 */
	boolean bulletOpen = true;
	
	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		if (tag.equals("li")) {
			// 0 marks "no previous character", so empty output gets a newline before its first
			// bullet.
			char lastChar = 0;
			if (output.length() > 0)
				lastChar = output.charAt(output.length() - 1);
			//Add a bullet
			if (bulletOpen) {
				// Skips the newline when the text already ends in one, which avoids blank lines.
				if (lastChar == '\n') {
					output.append("\t\u2022  ");
				} else {
					output.append("\n\t\u2022  ");
				}
				bulletOpen = false;
			} else {
				bulletOpen = true;
			}
		}
	}
}
