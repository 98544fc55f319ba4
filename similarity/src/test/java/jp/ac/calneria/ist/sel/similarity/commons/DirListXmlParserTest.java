/*
 * A round-trip test of the directory-list XML format. testOutputXml writes three paths to
 * resource/dirPathList.xml, and testParseXml reads that same file back and compares it with the
 * list. testParseXml depends on the file already existing, and if it runs first it reads whatever
 * the file held before.
 */
package jp.ac.calneria.ist.sel.similarity.commons;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import jp.ac.calneria.ist.sel.similarity.xml.DirListXmlParser;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXException;

public class DirListXmlParserTest {

	/**
	 * Filled once in setUpBeforeClass. List.equals is order-sensitive, so the parsed paths must
	 * come back as path1, path2, path3.
	 */
	static List<String> _dirPathList = new ArrayList<String>();

	static String _xmlPath = "resource/dirPathList.xml";

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {

		_dirPathList.add("path1");
		_dirPathList.add("path2");
		_dirPathList.add("path3");

	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Test
	public void testOutputXml() {
		try {
			DirListXmlParser.outputXml(_dirPathList, _xmlPath);

		} catch (IOException e) {
			e.printStackTrace();
			Assert.fail("An exception occured.");

		} catch (XMLStreamException e) {
			e.printStackTrace();
			Assert.fail("An exception occured.");
		}
	}

	@Test
	public void testParseXml() {
		try {
			List<String> dirPathList = DirListXmlParser.parseXml(_xmlPath);

			// On a mismatch both lists are printed to stderr before the test fails.
			if (!_dirPathList.equals(dirPathList)) {

				System.err.println("expected:");
				for (String dirPath : _dirPathList) {
					System.err.println(dirPath);
				}
				System.err.println("\n");
				System.err.println("result:");
				for (String dirPath : dirPathList) {
					System.err.println(dirPath);
				}
				Assert.fail("test failed.");
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			Assert.fail("An exception occured.");

		} catch (SAXException e) {
			e.printStackTrace();
			Assert.fail("An exception occured.");

		} catch (IOException e) {
			e.printStackTrace();
			Assert.fail("An exception occured.");
		}
	}

}
