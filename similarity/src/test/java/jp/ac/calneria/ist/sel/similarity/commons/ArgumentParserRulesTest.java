/*
 * Checks which argument sets ArgumentParser rejects, and how a directory list file and -d combine
 * in the shared Settings instance.
 */
package jp.ac.calneria.ist.sel.similarity.commons;

import static jp.ac.calneria.ist.sel.similarity.JobTestSupport.write;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArgumentParserRulesTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void testRejectedArguments() {
		// neither -l nor -a
		Assert.assertFalse(ArgumentParser.parseArgument(new String[] { "-d", "src" }));
		// -fl beside -d
		Assert.assertFalse(ArgumentParser.parseArgument(new String[] { "-l", "JAVA", "-d", "src", "-fl", "f.xml" }));
		// no source of paths
		Assert.assertFalse(ArgumentParser.parseArgument(new String[] { "-l", "JAVA" }));
		// a minimum that is no number; the directory is kept, and is one the other case names too
		Assert.assertFalse(ArgumentParser.parseArgument(new String[] { "-l", "JAVA", "-d", "fourth", "-m", "many" }));
	}

	@Test
	public void testTextDirectoryListParsedTwice() throws Exception {
		// The list file's names are split on line breaks and spaces, with leading spaces dropped,
		// which gives first, second and third.
		final File list = write(new File(_tmp.getRoot(), "dirs.txt"), "first\n  second third\n");
		final String[] args = { "-l", "JAVA", "-dl", list.getPath(), "-d", "fourth" };

		Assert.assertTrue(ArgumentParser.parseArgument(args));
		// Settings is one shared instance, so the second parse works on what the first left; after
		// both parses the set must still hold just these four names.
		Assert.assertTrue(ArgumentParser.parseArgument(args));

		final Settings settings = Settings.getInstance();
		// With -dl given, the mode is DIR_LIST even though -d appears as well.
		Assert.assertEquals(Settings.ListMode.DIR_LIST, settings.getListMode());
		Assert.assertEquals(new LinkedHashSet<String>(Arrays.asList("first", "second", "third", "fourth")),
				settings.getTargetDirectories());
		Assert.assertEquals(new LinkedHashSet<String>(Arrays.asList("JAVA")), settings.getTargetLanguages());
	}
}
