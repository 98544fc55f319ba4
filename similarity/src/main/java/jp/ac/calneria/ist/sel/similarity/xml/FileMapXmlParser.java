/*
 * Converts between a map of directories to file paths and the register-target XML, parsing with
 * DOM and writing with StAX. Reading and writing use the same element and attribute names from
 * RegisterTarget, so parseXml reads back what outputXml writes. File order within a domain is not
 * kept.
 */
package jp.ac.calneria.ist.sel.similarity.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads and writes the register-target XML: one domain element per directory (its basepath), with
 * one file element per file of that directory (its path).
 */
public class FileMapXmlParser {

	private FileMapXmlParser() {

	}

	/**
	 * Maps each domain's basepath to the paths of its files, in the order the domains are written.
	 */
	public static Map<String, Set<String>> parseXml(final String xmlPath) throws ParserConfigurationException,
			SAXException, IOException {
		final Map<String, Set<String>> fileMap = new LinkedHashMap<String, Set<String>>();
		// Matches domain elements at any depth, in document order.
		final NodeList domains = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlPath))
				.getElementsByTagName(RegisterTarget.Domain._elementName);
		for (int i = 0; i < domains.getLength(); i++) {
			final Element domain = (Element) domains.item(i);
			// A set is used, so a file path listed twice in one domain counts once, and file order
			// is lost.
			final Set<String> filePathSet = new HashSet<String>();
			final NodeList files = domain.getElementsByTagName(RegisterTarget.Domain.File._elementName);
			for (int j = 0; j < files.getLength(); j++) {
				filePathSet.add(((Element) files.item(j)).getAttribute(RegisterTarget.Domain.File._path));
			}
			// A repeated basepath replaces the earlier file set but keeps its first position.
			fileMap.put(domain.getAttribute(RegisterTarget.Domain._basepath), filePathSet);
		}
		return fileMap;
	}

	public static void outputXml(final Map<String, Set<String>> fileMap, final String xmlPath) throws IOException,
			XMLStreamException {
		// Creates the file at xmlPath, or overwrites it.
		final OutputStream out = new FileOutputStream(xmlPath);
		try {
			final XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			writer.writeStartDocument("UTF-8", "1.0");
			writer.writeStartElement(RegisterTarget._elementName);
			for (final String dirPath : fileMap.keySet()) {
				writer.writeStartElement(RegisterTarget.Domain._elementName);
				writer.writeAttribute(RegisterTarget.Domain._basepath, dirPath);
				// Every key needs a non-null set here, or the loop throws NullPointerException.
				for (final String filePath : fileMap.get(dirPath)) {
					writer.writeEmptyElement(RegisterTarget.Domain.File._elementName);
					writer.writeAttribute(RegisterTarget.Domain.File._path, filePath);
				}
				writer.writeEndElement();
			}
			writer.writeEndElement();
			writer.writeEndDocument();
			// Closing the writer does not close the stream, so the finally block closes it, also
			// when writing fails.
			writer.close();
		} finally {
			out.close();
		}
	}
}
