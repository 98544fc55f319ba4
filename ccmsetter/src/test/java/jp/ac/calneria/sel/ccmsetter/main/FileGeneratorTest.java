/*
 * Checks that FileGenerator writes label-and-text lines, leaves out options whose text is empty,
 * and refuses a path whose directory does not exist.
 */
package jp.ac.calneria.sel.ccmsetter.main;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileGeneratorTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void testLabelAndTextLines() throws Exception {
		final File file = new File(_tmp.getRoot(), "settings.txt");
		final FileGenerator generator = new FileGenerator();

		Assert.assertTrue(generator.init(file.getPath()));
		Assert.assertTrue(generator.write("-l ", "JAVA"));
		// Empty text makes write return false, and the expected lines show that it adds no line.
		Assert.assertFalse(generator.write("-w ", ""));
		Assert.assertTrue(generator.write("-o ", "clones.csv"));
		generator.end();

		Assert.assertEquals(Arrays.asList("-l JAVA", "-o clones.csv"), Files.readAllLines(file.toPath()));
	}

	@Test
	public void testPathThatCannotBeWritten() {
		// The "missing" subfolder is never created, so init returns false.
		Assert.assertFalse(new FileGenerator().init(new File(_tmp.getRoot(), "missing/settings.txt").getPath()));
	}
}
