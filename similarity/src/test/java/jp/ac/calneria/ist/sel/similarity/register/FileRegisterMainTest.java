/*
 * Runs FileRegisterMain end to end against a database named easydb, once per argument combination.
 * The combinations cover directory lists in XML and text form, a file list, and a single source
 * directory, with the -a option added to some of them. Before every test the FILE_INFO and
 * DOMAIN_INFO tables are dropped, so earlier runs leave no rows behind. A test fails only if main
 * lets an exception escape; no other result is checked.
 */
package jp.ac.calneria.ist.sel.similarity.register;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;

import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

import org.apache.log4j.BasicConfigurator;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class FileRegisterMainTest {

	private static String _dbname = "easydb";
	private static String _workingPath = ".";
	private static String _dirpath = "src";
	/**
	 * These paths are relative to the process working directory and point outside the module into
	 * a sibling resource directory.
	 */
	private static String _filelistxml = "../fc-resources/resource/xml/filelist.xml";
	private static String _dirlistxml = "../fc-resources/resource/xml/dirPathList.xml";
	private static String _dirlisttxt = "../fc-resources/resource/xml/dirlist.txt";

	@Before
	public void setUp() throws Exception {
		BasicConfigurator.configure();

		// A false result only prints a message; setUp carries on and the test still runs.
		if (!dropTable(TableType.FILE_INFO)) {
			System.err.println("Not yet implemented");
		}

		if (!dropTable(TableType.DOMAIN_INFO)) {
			System.err.println("Not yet implemented");
		}

	}

	/**
	 * Returns true only when the DROP statement reports zero affected rows. A
	 * SQLSyntaxErrorException gives false, while any other SQLException propagates and fails
	 * setUp. The connection is closed in every case, and a failure to close is only printed.
	 */
	private static boolean dropTable(TableType tableType) throws SQLException {

		TransactionManager transactionManager = null;

		try {
			transactionManager = new TransactionManager(_dbname);

			String sql = "DROP TABLE " + tableType;
			PreparedStatement pstmt = transactionManager.prepareStatement(sql);

			if (transactionManager.executeUpdate(pstmt) == 0) {
				return true;
			}
		} catch (SQLSyntaxErrorException e) {
			return false;
		} finally {
			if (transactionManager != null) {
				try {
					transactionManager.close();
				} catch (SQLException se) {
					se.printStackTrace();
				}
			}
		}
		return false;
	}

	@Test
	public void testMain1() {

		String[] args = { "-w", _workingPath, "-jdb", _dbname, "-l", "JAVA", "-dl", _dirlistxml };

		try {
			FileRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}

	}

	@Test
	public void testMain2() {
		String[] args = { "-w", _workingPath, "-jdb", _dbname, "-l", "JAVA", "-fl", _filelistxml };

		try {
			FileRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	@Test
	public void testMain3() {
		String[] args = { "-w", _workingPath, "-jdb", _dbname, "-l", "JAVA", "-dl", _dirlisttxt };

		try {
			FileRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}

	}

	@Test
	public void testMain4() {
		String[] args = { "-w", _workingPath, "-jdb", _dbname, "-l", "JAVA", "-d", _dirpath };

		try {
			FileRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}

	}

	@Test
	public void testMain5() {
		String[] args = { "-w", _workingPath, "-jdb", _dbname, "-a", "-d", _dirpath };

		try {
			FileRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}

	}

	@Test
	public void testMain6() {
		String[] args = { "-w", _workingPath, "-jdb", _dbname, "-l", "JAVA", "-a", "-d", _dirpath };

		try {
			FileRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}

	}

	@Test
	public void testMain7() {
		String[] args = { "-w", _workingPath, "-jdb", _dbname, "-l", "JAVA", "-a", "-dl", _dirlisttxt };

		try {
			FileRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}

	}
}
