/*
 * Reads and writes directory lists through FileMapXmlParser, so both share its XML format.
 */
package jp.ac.calneria.ist.sel.similarity.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.xml.sax.SAXException;

/**
 * The directory list is the register-target XML with domains and no files.
 */
public class DirListXmlParser {

	private DirListXmlParser() {

	}

	public static List<String> parseXml(final String xmlPath) throws ParserConfigurationException, SAXException,
			IOException {
		// Keeps basepaths in document order and drops each domain's files. A basepath repeated in
		// the XML yields one entry.
		return new ArrayList<String>(FileMapXmlParser.parseXml(xmlPath).keySet());
	}

	public static void outputXml(final List<String> dirPathList, final String xmlPath) throws IOException,
			XMLStreamException {
		final Map<String, Set<String>> fileMap = new LinkedHashMap<String, Set<String>>();
		for (final String dirPath : dirPathList) {
			// An empty set writes the domain with no file children. A directory repeated in the
			// list is written once.
			fileMap.put(dirPath, Collections.<String> emptySet());
		}
		FileMapXmlParser.outputXml(fileMap, xmlPath);
	}
}
