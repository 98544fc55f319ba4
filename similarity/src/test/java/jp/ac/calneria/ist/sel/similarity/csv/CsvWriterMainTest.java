/*
 * Runs CsvWriterMain.main end to end against the database at Settings._defaultDatabasePath, once
 * per source set and language, and passes only when main throws nothing. Before every test, setUp
 * drops the tables there, so each run starts with none. Tables are dropped children first:
 * CLONE_INFO, HASH_INFO and TOKEN_INFO reference FILE_INFO, which references DOMAIN_INFO, and
 * Derby refuses to drop a table another one still references.
 */
package jp.ac.calneria.ist.sel.similarity.csv;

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

public class CsvWriterMainTest {

	/**
	 * This is the default database path, so these tests drop tables in that database rather than
	 * in a separate test one.
	 */
	private static String _dbname = Settings._defaultDatabasePath;
	
	private static String _workspace = "FC_TMP";
	
	private static String _csvpath = "info.csv";
	
	/**
	 * Source directories are relative to the working directory the tests run in.
	 */
	String _cpp1 = "../fc-resources/resource/testdata/cpp";

	String _cpp2 = "../fc-resources/resource/testdata/cpp/failed";

	String _cpp3 = "../fc-resources/resource/testdata/cpp/httpd-2.2.19";

	String _cpp4 = "../fc-resources/resource/testdata/cpp/freebsd-ports";

	String _java1 = "src";

	String _java2 = "testcase";

	String _java3 = "../fc-resources/resource/testdata/java";

	String _java4 = "../fc-resources/resource/testdata/java/failed";

	String _txt1 = "../fc-resources/resource/testdata/txt";
	
	@Before
	public void setUp() throws Exception {
		
		BasicConfigurator.configure();
		
		// A false result only prints a note and setUp goes on, since a table missing on a first
		// run is expected.
		if (!dropTable(TableType.CLONE_INFO)) {
			System.err.println("Not yet implemented " + TableType.CLONE_INFO);
		}

		if (!dropTable(TableType.HASH_INFO)) {
			System.err.println("Not yet implemented " + TableType.HASH_INFO);
		}

		if (!dropTable(TableType.TOKEN_INFO)) {
			System.err.println("Not yet implemented " + TableType.TOKEN_INFO);
		}

		if (!dropTable(TableType.FILE_INFO)) {
			System.err.println("Not yet implemented " + TableType.FILE_INFO);
		}

		if (!dropTable(TableType.DOMAIN_INFO)) {
			System.err.println("Not yet implemented " + TableType.DOMAIN_INFO);
		}

	}
	
	/**
	 * Opens a separate TransactionManager per table and closes it in finally, whether the drop
	 * succeeds or throws. Returns true when executeUpdate reports 0, as JDBC does for DDL. A
	 * SQLSyntaxErrorException, which Derby raises for a table that does not exist, yields false,
	 * while any other SQLException escapes and fails setUp.
	 */
	private static boolean dropTable(TableType tableType) throws SQLException {
		TransactionManager transactionManager = null;
		try {
			transactionManager = new TransactionManager(_dbname);
			// プリペアド・ステートメントの作成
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
	public void testMain1_1() {
		String[] args = {
				"-jdb", _dbname,
				"-l", "JAVA",
				"-d", _java1, _java2, _txt1,
				"-o", _csvpath
		};
		
		try {
			// Any exception main throws, not only SQLException, is printed and turned into a
			// failure.
			CsvWriterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}
	
	@Test
	public void testMain2() {
		String[] args = {
				"-jdb", _dbname,
				"-l", "CPP",
				"-d", _cpp3,
				"-o", _csvpath
		};
		try {
			CsvWriterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}
	
	@Test
	public void testMain3() {
		
		// Same arguments as testMain2, so it repeats that run over freshly dropped tables.
		String[] args = {
				"-jdb", _dbname,
				"-l", "CPP",
				"-d", _cpp3,
				"-o", _csvpath
		};
		try {
			CsvWriterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}
	
	
	@Test
	public void testMain4() {
		String[] args = {
				"-jdb", _dbname,
				"-l", "CPP",
				"-d", _cpp2,
				"-o", _csvpath
		};
		try {
			CsvWriterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}
	
	@Test
	public void testMain5_1() {
		String[] args = {
				"-jdb", _dbname,
				"-l", "JAVA",
				"-d", _java3,
				"-o", _csvpath
		};
		try {
			CsvWriterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}
	
	@Test
	public void testMain6() {
		String[] args = {
				"-w", _workspace,
				"-jdb", _dbname,
				"-l", "JAVA",
				"-d", _java4,
				"-o", _csvpath
		};
		try {
			CsvWriterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}
	
	@Test
	public void testMain7() {
		String[] args = {
				"-w", _workspace,
				"-jdb", _dbname,
				"-l", "CPP",
				"-d", _cpp4,
				"-o", _csvpath
		};
		try {
			CsvWriterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}
	
	
}
