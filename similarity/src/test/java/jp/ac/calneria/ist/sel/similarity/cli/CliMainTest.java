/*
 * Runs the whole command-line tool end to end through CliMain.main with different language,
 * directory and working-path options. Each run uses a database at the default path. Before every
 * test, setUp drops the five tables through dropTable so each run starts from a fresh schema. A
 * test fails only when main throws. Data paths are relative to the working directory, and most of
 * them point into a sibling resource directory.
 */
package jp.ac.calneria.ist.sel.similarity.cli;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;

import jp.ac.calneria.ist.sel.similarity.commons.Settings;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

import org.apache.log4j.BasicConfigurator;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class CliMainTest {

	/**
	 * The same path is passed through -jdb and used by dropTable, so the drops hit the database
	 * the run writes to.
	 */
	private static String _dbname = Settings._defaultDatabasePath;
	/**
	 * Passed through -w in the tests that dump parsed files.
	 */
	private static String _workspace = "FC_TMP";

	String _cpp1 = "../fc-resources/resource/testdata/cpp";
	String _cpp2 = _cpp1 + "/failed";
	String _cpp3 = _cpp1 + "/httpd-2.2.19";
	String _cpp4 = _cpp1 + "/freebsd-ports";

	String _java1 = "src";
	String _java2 = "testcase";
	String _java3 = "../fc-resources/resource/testdata/java";
	String _java4 = "../fc-resources/resource/testdata/java/failed";

	String _txt1 = "../fc-resources/resource/testdata/txt";

	@Before
	public void setUp() throws Exception {
		BasicConfigurator.configure();

		// A false result only prints a message, and setup goes on with the remaining tables.
		if (!dropTable(TableType.CLONE_INFO)) {
			System.err.println("Not yet implemented");
		}
		if (!dropTable(TableType.HASH_INFO)) {
			System.err.println("Not yet implemented");
		}
		if (!dropTable(TableType.TOKEN_INFO)) {
			System.err.println("Not yet implemented");
		}
		if (!dropTable(TableType.FILE_INFO)) {
			System.err.println("Not yet implemented");
		}
		if (!dropTable(TableType.DOMAIN_INFO)) {
			System.err.println("Not yet implemented");
		}
	}

	/**
	 * Returns true when the DROP reports zero affected rows. It returns false when the count is
	 * nonzero or a SQLSyntaxErrorException is thrown. Any other SQLException propagates and fails
	 * setUp.
	 */
	private static boolean dropTable(TableType tableType) throws SQLException {
		TransactionManager transactionManager = null;
		try {
			transactionManager = new TransactionManager(_dbname);

			// The table name comes from the enum's string form, because identifiers cannot be
			// bound as statement parameters.
			String sql = "DROP TABLE " + tableType;
			PreparedStatement pstmt = transactionManager.prepareStatement(sql);
			if (transactionManager.executeUpdate(pstmt) != 0) {
				return false;
			}

		} catch (SQLSyntaxErrorException e) {
			return false;

		} finally {
			// The manager is closed on every path, and a failure to close is only printed.
			if (transactionManager != null) {
				try {
					transactionManager.close();
				} catch (SQLException se) {
					se.printStackTrace();
				}
			}
		}

		return true;
	}

	/**
	 * CliMain.main prints and throws on what fails in the run, so a failed run fails the test.
	 */
	@Test
	public void testMain1_1() {

		// Three directories follow -d as separate tokens, including a text-data directory under a
		// JAVA-only run.
		String[] args = new String[] { "-jdb", _dbname, "-l", "JAVA", "-d",
				_java1, _java2, _txt1 };

		try {
			CliMain.main(args);

		} catch (Exception e) {
			e.printStackTrace();
			// Any Exception from main fails the test with this message, not only SQL errors.
			Assert.fail("catch a SQLException");
		}
	}

	@Test
	public void testMain1_2() {

		String[] args = new String[] { "-w", _workspace, "-jdb", _dbname, "-l",
				"JAVA", "-d", _java1, _java2, _txt1 };

		try {
			CliMain.main(args);

		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	@Test
	public void testMain1_3() {

		// Combines -l JAVA with -a, which the parser accepts together.
		String[] args = new String[] { "-jdb", _dbname, "-l", "JAVA", "-a",
				"-d", _java1, _java2, _txt1 };

		try {
			CliMain.main(args);

		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	@Test
	public void testMain1_4() {

		// Uses -a alone, with no language list.
		String[] args = new String[] { "-w", _workspace, "-jdb", _dbname, "-a",
				"-d", _java1, _java2, _txt1 };

		try {
			CliMain.main(args);

		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	@Test
	public void testMain2_1() {

		String[] args = new String[] { "-jdb", _dbname, "-l", "CPP", "-d",
				_cpp3 };

		try {
			CliMain.main(args);

		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	@Test
	public void testMain2_2() {

		String[] args = new String[] { "-w", _workspace, "-jdb", _dbname, "-l",
				"CPP", "-d", _cpp3 };

		try {
			CliMain.main(args);

		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	@Test
	public void testMain3() {

		// Points at the whole C++ data root, so its subdirectories, such as the failed one, are
		// included.
		String[] args = new String[] { "-w", _workspace, "-jdb", _dbname, "-l",
				"CPP", "-d", _cpp1 };

		try {
			CliMain.main(args);

		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	@Test
	public void testMain4() {

		String[] args = new String[] { "-w", _workspace, "-jdb", _dbname, "-l",
				"CPP", "-d", _cpp2 };

		try {
			CliMain.main(args);

		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	@Test
	public void testMain5_1() {

		String[] args = new String[] { "-w", _workspace, "-jdb", _dbname, "-l",
				"JAVA", "-d", _java3 };

		try {
			CliMain.main(args);

		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	@Test
	public void testMain5_2() {

		String[] args = new String[] { "-jdb", _dbname, "-l", "JAVA", "-d",
				_java3 };

		try {
			CliMain.main(args);

		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	@Test
	public void testMain6() {

		String[] args = new String[] { "-w", _workspace, "-jdb", _dbname, "-l",
				"JAVA", "-d", _java4 };

		try {
			CliMain.main(args);

		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	@Test
	public void testMain7() {

		String[] args = new String[] { "-w", _workspace, "-jdb", _dbname, "-l",
				"CPP", "-d", _cpp4 };

		try {
			CliMain.main(args);

		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}
}
