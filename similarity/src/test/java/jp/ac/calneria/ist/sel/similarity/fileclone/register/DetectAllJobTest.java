/*
 * Runs clone registration with -a on four text files, then checks which files get a digest in
 * HASH_INFO and which land in a clone group.
 */
package jp.ac.calneria.ist.sel.similarity.fileclone.register;

import static jp.ac.calneria.ist.sel.similarity.JobTestSupport.rows;
import static jp.ac.calneria.ist.sel.similarity.JobTestSupport.write;

import java.io.File;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * -a: files of no target language are compared byte for byte.
 */
public class DetectAllJobTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void testEqualTextFilesShareAGroup() throws Exception {
		final File dir = _tmp.newFolder("t");
		// one, two and three are each 9 bytes long, so they share a size and are hashed; four is
		// 24 bytes.
		write(new File(dir, "one.txt"), "same text");
		write(new File(dir, "two.txt"), "same text");
		write(new File(dir, "three.txt"), "diff text");
		write(new File(dir, "four.txt"), "a size no other file has");
		final String db = new File(_tmp.getRoot(), "db").getPath();

		CloneRegisterMain.main(new String[] { "-a", "-d", dir.getPath(), "-jdb", db });

		// four.txt's size is unique, so it is not even hashed
		Assert.assertEquals(Arrays.asList(dir + "/one.txt", dir + "/three.txt", dir + "/two.txt"),
				rows(db, "select f.PATH from HASH_INFO h join FILE_INFO f on h.ID = f.ID order by f.PATH"));
		// three.txt has the same size but other bytes, so it gets a digest yet no group; only one
		// and two form group 1.
		Assert.assertEquals(Arrays.asList(dir + "/one.txt,1", dir + "/two.txt,1"),
				rows(db, "select f.PATH, c.GROUP_ID from CLONE_INFO c join FILE_INFO f on c.ID = f.ID order by f.PATH"));
	}
}
