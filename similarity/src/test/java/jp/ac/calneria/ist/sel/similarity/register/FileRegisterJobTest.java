/*
 * Runs file registration with folders and with an XML file list, then reads FILE_INFO joined to
 * DOMAIN_INFO to see which files were kept and under which domain.
 */
package jp.ac.calneria.ist.sel.similarity.register;

import static jp.ac.calneria.ist.sel.similarity.JobTestSupport.rows;
import static jp.ac.calneria.ist.sel.similarity.JobTestSupport.write;

import java.io.File;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileRegisterJobTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/**
	 * Each row is a path and its domain name, which is the -d folder or the list's basepath.
	 */
	private static final String _QUERY = "select f.PATH, d.NAME from FILE_INFO f join DOMAIN_INFO d"
			+ " on f.DOMAIN_ID = d.ID order by f.PATH";

	@Test
	public void testDirectoriesWithNGWordTwice() throws Exception {
		final String a = _tmp.newFolder("a").getPath();
		final String b = _tmp.newFolder("b").getPath();
		write(new File(a, "A.java"), "class A {}");
		write(new File(a, "notes.txt"), "not a target");
		write(new File(b, "B.java"), "class B {}");
		write(new File(b, "generated/C.java"), "class C {}");
		final String db = new File(_tmp.getRoot(), "db").getPath();

		final String[] args = { "-l", "JAVA", "-d", a, b, "-x", "GENERATED", "-jdb", db };
		FileRegisterMain.main(args);
		// Running twice over the same database must leave one row per file, not two.
		FileRegisterMain.main(args);

		// notes.txt is not Java, and generated/C.java is dropped by -x GENERATED even though the
		// word is upper case and the folder name lower case.
		Assert.assertEquals(Arrays.asList(a + "/A.java," + a, b + "/B.java," + b), rows(db, _QUERY));
	}

	@Test
	public void testFileList() throws Exception {
		final String c = _tmp.newFolder("c").getPath();
		write(new File(c, "One.java"), "class One {}");
		write(new File(c, "two.txt"), "listed, so taken whatever its extension");
		write(new File(c, "Three.java"), "class Three {}");
		final File xml = write(new File(_tmp.getRoot(), "files.xml"), "<register-target><domain basepath=\"" + c
				+ "\"><file path=\"" + c + "/One.java\"/><file path=\"" + c + "/two.txt\"/></domain></register-target>");
		final String db = new File(_tmp.getRoot(), "db").getPath();

		FileRegisterMain.main(new String[] { "-l", "JAVA", "-fl", xml.getPath(), "-jdb", db });

		// Only listed files count: Three.java is left out, and two.txt is kept despite -l JAVA.
		Assert.assertEquals(Arrays.asList(c + "/One.java," + c, c + "/two.txt," + c), rows(db, _QUERY));
	}
}
