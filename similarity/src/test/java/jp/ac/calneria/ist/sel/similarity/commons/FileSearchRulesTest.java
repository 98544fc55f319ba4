/*
 * Checks how FileSearch matches patterns and walks folders: the patterns of each listFiles call
 * add to those of earlier calls until clear() drops them.
 */
package jp.ac.calneria.ist.sel.similarity.commons;

import static jp.ac.calneria.ist.sel.similarity.JobTestSupport.write;

import java.io.File;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSearchRulesTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void testPatternsAddUpUntilClear() throws Exception {
		final File root = _tmp.getRoot();
		final File a = write(new File(root, "a.java"), "");
		final File b = write(new File(root, "sub/b.c"), "");
		final File h = write(new File(root, "c.h"), "");
		write(new File(root, "d.javax"), "");
		write(new File(root, "ejava"), "");

		final FileSearch searcher = new FileSearch();
		// d.javax and ejava match neither pattern, while b.c is found in the subfolder.
		Assert.assertEquals(Arrays.asList(a, b), Arrays.asList(searcher.listFiles(root.getPath(), "*.java$|*.c$")));
		Assert.assertEquals(Arrays.asList(a, b, h), Arrays.asList(searcher.listFiles(root.getPath(), "*.h")));

		searcher.clear();
		// A file path rather than a folder gives an empty array; the whole tree holds five files.
		Assert.assertEquals(0, searcher.listFiles(a.getPath(), "*").length);
		Assert.assertEquals(5, searcher.listFiles(root.getPath(), "*").length);
	}
}
