/*
 * Parses an XML stream with SAX and collects the text of every element with one given tag name,
 * one single-entry map per element, in the order the elements appear.
 */
package com.tortetec.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

public class SaxService {

	/**
	 * Each element named tag becomes a map from tag to the element's text, in document order.
	 */
	public static List<HashMap<String, String>> readXML(InputStream inputStream, final String tag) throws Exception {
		final List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		SAXParserFactory.newInstance().newSAXParser().parse(inputStream, new DefaultHandler() {
			// Non-null only between a start and an end tag of the wanted name, so text outside
			// those elements is dropped.
			private StringBuilder text;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				if (qName.equals(tag))
					text = new StringBuilder();
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				// The parser may deliver one element's text in several chunks, so the chunks are
				// appended, not assigned.
				if (text != null)
					text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				if (qName.equals(tag)) {
					HashMap<String, String> map = new HashMap<String, String>();
					// For tag "NAME", the element <NAME>a.jpg</NAME> adds the map {NAME=a.jpg}.
					map.put(tag, text.toString());
					list.add(map);
					text = null;
				}
			}
		});
		return list;
	}
}
