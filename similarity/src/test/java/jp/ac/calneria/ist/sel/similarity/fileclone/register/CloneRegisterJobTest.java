/*
 * Runs the clone-registering entry point on three generated Java folders and checks which files
 * the CLONE_INFO table puts together.
 */
package jp.ac.calneria.ist.sel.similarity.fileclone.register;

import static jp.ac.calneria.ist.sel.similarity.JobTestSupport.rows;
import static jp.ac.calneria.ist.sel.similarity.JobTestSupport.writeJavaSources;

import java.io.File;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CloneRegisterJobTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void testEqualTokenStreamsShareAGroup() throws Exception {
		final String[] dirs = writeJavaSources(_tmp.getRoot());
		final String db = new File(_tmp.getRoot(), "db").getPath();

		CloneRegisterMain.main(new String[] { "-l", "JAVA", "-d", dirs[0], dirs[1], dirs[2], "-jdb", db });

		// Each row is the path and group ID joined by a comma; only the two Hello.java files are
		// grouped, both as group 1, and nothing from the third folder shows.
		Assert.assertEquals(Arrays.asList(dirs[0] + "/Hello.java,1", dirs[1] + "/Hello.java,1"),
				rows(db, "select f.PATH, c.GROUP_ID from CLONE_INFO c join FILE_INFO f on c.ID = f.ID order by f.PATH"));
	}
}
