/*
 * Checks that getFileExtension returns "c" for "resource/abbrev.c", printing the actual value to
 * stderr before failing.
 */
package jp.ac.calneria.ist.sel.similarity.commons;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class SupportedLanguageTest {

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
	}

	@Test
	public void testGetFileExtension() {
		String filePath = "resource/abbrev.c";
		String ext = SupportedLanguage.getFileExtension(filePath);
		if(!"c".equals(ext)){
			System.err.println("c is NOT " + ext);
			Assert.fail("Not yet implemented");
		}
	}

}
