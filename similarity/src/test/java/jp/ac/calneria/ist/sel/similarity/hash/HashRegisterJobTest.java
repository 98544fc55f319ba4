/*
 * Runs the hash-registering entry point with a token output folder, then checks the digests in
 * HASH_INFO and the token files listed in TOKEN_INFO.
 */
package jp.ac.calneria.ist.sel.similarity.hash;

import static jp.ac.calneria.ist.sel.similarity.JobTestSupport.rows;
import static jp.ac.calneria.ist.sel.similarity.JobTestSupport.writeJavaSources;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HashRegisterJobTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void testDigestsAndTokenFiles() throws Exception {
		final String[] dirs = writeJavaSources(_tmp.getRoot());
		final String db = new File(_tmp.getRoot(), "db").getPath();
		final String tokens = new File(_tmp.getRoot(), "tokens").getPath();

		HashRegisterMain.main(new String[] { "-l", "JAVA", "-d", dirs[0], dirs[1], dirs[2], "-w", tokens, "-jdb", db });

		// Tiny.java is under the minimum number of tokens, so it has no digest
		final List<String> hashes = rows(db, "select h.MD5_HASH, f.PATH from HASH_INFO h join FILE_INFO f"
				+ " on h.ID = f.ID order by f.PATH");
		// Rows come sorted by path with Other.java last; the first two must share a digest and
		// Other.java must differ.
		Assert.assertEquals(3, hashes.size());
		Assert.assertTrue(hashes.get(2).endsWith("Other.java"));
		// Each row is its columns joined by commas, so the text before the first comma is the
		// digest.
		final String[] digests = { hashes.get(0).split(",")[0], hashes.get(1).split(",")[0], hashes.get(2).split(",")[0] };
		Assert.assertEquals(digests[0], digests[1]);
		Assert.assertNotEquals(digests[0], digests[2]);

		// with -w, each digested file has its token file, one token a line
		final List<String> tokenRows = rows(db, "select PATH, NUM_OF_TOK, FILE_SIZE from TOKEN_INFO");
		Assert.assertEquals(3, tokenRows.size());
		for (final String row : tokenRows) {
			final String[] columns = row.split(",");
			final File tokenFile = new File(columns[0]);
			Assert.assertEquals(tokens, tokenFile.getParent());
			// Each row must match its file: NUM_OF_TOK equals the file's line count and FILE_SIZE
			// its length in bytes, and the file sits directly in the -w folder.
			Assert.assertEquals(Integer.parseInt(columns[1]), Files.readAllLines(tokenFile.toPath()).size());
			Assert.assertEquals(Long.parseLong(columns[2]), tokenFile.length());
		}
	}
}
