/*
 * A round-trip test of the file-map XML format, which maps each directory to a set of file paths.
 * testOutputXml writes a two-directory map to resource/filePathList.xml, and testParseXml parses
 * that same file and requires an equal map. The parse test relies on the file already being
 * present.
 */
package jp.ac.calneria.ist.sel.similarity.commons;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import jp.ac.calneria.ist.sel.similarity.xml.FileMapXmlParser;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXException;

public class FileMapXmlParserTest {

	/**
	 * HashMap and HashSet equality ignore order, so only contents matter. For example, dir1 must
	 * map to exactly {path1, path2} and dir2 to {path3}.
	 */
	static Map<String, Set<String>> _filePathMap = new HashMap<String, Set<String>>();

	static String _xmlPath = "resource/filePathList.xml";

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {

		Set<String> filePathSet = new HashSet<String>();
		filePathSet.add("path1");
		filePathSet.add("path2");
		_filePathMap.put("dir1", filePathSet);

		filePathSet = new HashSet<String>();
		filePathSet.add("path3");
		_filePathMap.put("dir2", filePathSet);
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Test
	public void testOutputXml() {
		try {
			FileMapXmlParser.outputXml(_filePathMap, _xmlPath);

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
			Map<String, Set<String>> resultFileMap = FileMapXmlParser.parseXml(_xmlPath);

			// Map.equals compares each key's set by contents, so an extra or missing path in any
			// directory fails. The printout below follows hash order, which may differ between the
			// two dumps.
			if (!_filePathMap.equals(resultFileMap)) {

				System.err.println("expected:");

				for (String dirPath : _filePathMap.keySet()) {
					System.err.println(dirPath);
					for (String filePath : _filePathMap.get(dirPath)) {
						System.err.println("\t" + filePath);
					}
				}

				System.err.println("\n");
				System.err.println("result:");

				for (String dirPath : resultFileMap.keySet()) {
					System.err.println(dirPath);
					for (String filePath : resultFileMap.get(dirPath)) {
						System.err.println("\t" + filePath);
					}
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
