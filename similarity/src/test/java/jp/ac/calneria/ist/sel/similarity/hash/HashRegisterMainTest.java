/*
 * JUnit tests that run HashRegisterMain.main with different option sets over Java, C++ and plain
 * text test directories, all against the database path from Settings. Before each test, five
 * tables are dropped, each through its own TransactionManager, so every run starts without them. A
 * test passes when main returns without throwing an Exception; nothing in the database is checked
 * afterwards.
 */
package jp.ac.calneria.ist.sel.similarity.hash;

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

public class HashRegisterMainTest {

	/**
	 * Shared by setUp and every test, so the tables are dropped from the same database that main
	 * then writes.
	 */
	private static String _dbname = Settings._defaultDatabasePath;

	/**
	 * Passed after "-w" in the tests that use it; the other tests leave that option out.
	 */
	private static String _workspace = "FC_TMP";
	/* 対象ディレクトリ */
	String _cpp1 = "../fc-resources/resource/testdata/cpp";
	/**
	 * Relative paths resolve against the working directory, so the tests must run from the module
	 * folder where these paths exist.
	 */
	String _cpp2 = "../fc-resources/resource/testdata/cpp/failed";
	String _cpp3 = "../fc-resources/resource/testdata/cpp/httpd-2.2.19";
	String _cpp4 = "../fc-resources/resource/testdata/cpp/freebsd-ports";
	/**
	 * Unlike the other paths, "src" and "testcase" point inside the module itself.
	 */
	String _java1 = "src";
	String _java2 = "testcase";
	String _java3 = "../fc-resources/resource/testdata/java";
	String _java4 = "../fc-resources/resource/testdata/java/failed";
	String _txt1 = "../fc-resources/resource/testdata/txt";

	/**
	 * log4jの設定とDB領域の設定を最初にします．
	 * 
	 * @throws java.lang.Exception
	 */
	@Before
	public void setUp() throws Exception {
		// Each call adds another console appender to the root logger, so output repeats more often
		// with each later test in the same JVM.
		BasicConfigurator.configure();
		// A false result only prints a message; setUp goes on and the test still runs.
		// FILE_MANAGE_INFO is not among the dropped tables.
		if (!dropTable(TableType.CLONE_INFO))
			System.err.println("Not yet implemented");
		if (!dropTable(TableType.HASH_INFO))
			System.err.println("Not yet implemented");
		if (!dropTable(TableType.TOKEN_INFO))
			System.err.println("Not yet implemented");
		if (!dropTable(TableType.FILE_INFO))
			System.err.println("Not yet implemented");
		if (!dropTable(TableType.DOMAIN_INFO))
			System.err.println("Not yet implemented");
	}

	/**
	 * Returns true only when executeUpdate reports 0 rows for the DROP statement, and false when a
	 * SQLSyntaxErrorException is raised. Any other SQLException propagates to setUp after the
	 * finally block has tried to close.
	 */
	private static boolean dropTable(final TableType tableType) throws SQLException {
		TransactionManager transactionManager = null;
		try {
			// A fresh manager per table means each drop is committed and its connection closed
			// before the next table is handled.
			transactionManager = new TransactionManager(_dbname);
			final String sql = "DROP TABLE " + tableType;

			final PreparedStatement pstmt = transactionManager.prepareStatement(sql);

			// The update passes through executeUpdate, which counts toward the periodic commit;
			// close below then commits the drop.
			if (transactionManager.executeUpdate(pstmt) == 0) {
				return true;
			}
		} catch (SQLSyntaxErrorException e) {
			return false;
		} finally {
			if (transactionManager != null) {
				try {
					// A failure while closing is only printed, so it cannot replace the value or
					// exception already leaving the try.
					transactionManager.close();
				} catch (SQLException se) {
					se.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * すべてのファイルからの登録のテストを行います。
	 */
	@Test
	public void testMain1_1() {
		// Each array is handed to main as it stands; which options it accepts is decided by main,
		// not by these tests.
		final String[] args = { "-jdb", _dbname, "-l", "JAVA", "-d", _java1, _java2, _txt1 };
		try {
			HashRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			// Any Exception fails the test with this message, whatever its type; an Error is not
			// caught here and reaches JUnit directly.
			Assert.fail("catch a SQLException");
		}

	}

	/**
	 * すべてのファイルからの登録のテストを行います。
	 */
	@Test
	public void testMain1_2() {
		final String[] args = { "-w", _workspace, "-jdb", _dbname, "-l", "JAVA", "-d", _java1, _java2, _txt1 };
		try {
			HashRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	/**
	 * すべてのファイルからの登録のテストを行います。
	 */
	@Test
	public void testMain1_3() {
		// Same as testMain1_1 plus "-a" placed before "-d".
		final String[] args = { "-jdb", _dbname, "-l", "JAVA", "-a", "-d", _java1, _java2, _txt1 };
		try {
			HashRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}

	}

	/**
	 * すべてのファイルからの登録のテストを行います。
	 */
	@Test
	public void testMain1_4() {
		// This set gives "-a" and no "-l" option, unlike the other Java set that uses "-a".
		final String[] args = { "-w", _workspace, "-jdb", _dbname, "-a", "-d", _java1, _java2, _txt1 };
		try {
			HashRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	/**
	 * cppのファイルに対する登録テスト
	 */
	@Test
	public void testMain2_1() {
		final String[] args = { "-w", _workspace, "-jdb", _dbname,
				"-l", "CPP", "-d", _cpp3 };
		try {
			HashRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	/**
	 * cppのファイルに対する登録テスト
	 */
	@Test
	public void testMain2_2() {
		// Same directory as testMain2_1 but without "-w".
		final String[] args = { "-jdb", _dbname, "-l", "CPP", "-d", _cpp3 };
		try {
			HashRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	/**
	 * cppのfileに対する登録のテスト
	 */
	@Test
	public void testMain3() {
		final String[] args = { "-w", _workspace, "-jdb", _dbname,
				"-l", "CPP", "-d", _cpp1 };
		try {
			HashRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	/**
	 * cppのfileに対する登録のテスト
	 */
	@Test
	public void testMain4() {
		final String[] args = { "-w", _workspace, "-jdb", _dbname,
				"-l", "CPP", "-d", _cpp2 };
		try {
			HashRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	/**
	 * javaのfileに対する登録のテスト
	 */
	@Test
	public void testMain5_1() {
		final String[] args = { "-w", _workspace, "-jdb", _dbname,
				"-l", "JAVA", "-d", _java3 };
		try {
			HashRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	/**
	 * javaのfileに対する登録のテスト
	 */
	@Test
	public void testMain5_2() {
		// Same directory as testMain5_1 but without "-w".
		final String[] args = { "-jdb", _dbname,
				"-l", "JAVA", "-d", _java3 };
		try {
			HashRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	/**
	 * javaのfileに対する登録のテスト
	 */
	@Test
	public void testMain6() {
		final String[] args = { "-w", _workspace, "-jdb", _dbname,
				"-l", "JAVA", "-d", _java4 };
		try {
			HashRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

	/**
	 * freebsdに対する登録のテスト
	 */
	@Test
	public void testMain7() {
		final String[] args = { "-w", _workspace, "-jdb", _dbname,
				"-l", "CPP", "-d", _cpp4 };
		try {
			HashRegisterMain.main(args);
		} catch (Exception e) {
			e.printStackTrace();
			Assert.fail("catch a SQLException");
		}
	}

}
