/*
 * Runs the command-line entry point end to end in a temporary folder, checking the clone-group CSV
 * it writes and that an output path it cannot create makes it throw.
 */
package jp.ac.calneria.ist.sel.similarity.cli;

import static jp.ac.calneria.ist.sel.similarity.JobTestSupport.writeJavaSources;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CliJobTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void testCsvOfCloneGroups() throws Exception {
		final String[] dirs = writeJavaSources(_tmp.getRoot());
		final File csv = new File(_tmp.getRoot(), "clones.csv");

		CliMain.main(new String[] { "-l", "JAVA", "-d", dirs[0], dirs[1], dirs[2], "-o", csv.getPath(), "-jdb",
				new File(_tmp.getRoot(), "db").getPath() });

		final File a = new File(dirs[0], "Hello.java");
		final File b = new File(dirs[1], "Hello.java");
		// Only the two Hello.java files appear, both in group 1; DOMAIN_ID follows the order of
		// -d, so the first folder gets 1 and the second 2.
		Assert.assertEquals(Arrays.asList("GROUP_ID,PATH,EXT,FILE_SIZE,DOMAIN_ID", "1," + a + ",java," + a.length() + ",1",
				"1," + b + ",java," + b.length() + ",2"), Files.readAllLines(csv.toPath()));
	}

	@Test(expected = FileNotFoundException.class)
	public void testFailedRunThrows() throws Exception {
		// The output path lies in a folder that does not exist, so writing the CSV fails.
		CliMain.main(new String[] { "-l", "JAVA", "-d", _tmp.getRoot().getPath(), "-o",
				new File(_tmp.getRoot(), "missing/clones.csv").getPath(), "-jdb", new File(_tmp.getRoot(), "db").getPath() });
	}
}
