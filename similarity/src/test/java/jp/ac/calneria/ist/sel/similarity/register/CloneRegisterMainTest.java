/*
 * Runs CloneRegisterMain end to end with different argument sets against the default database
 * path. Before each test it drops five tables, so every run starts without them. A test passes
 * only if main returns without throwing; the stored results are not inspected. Most data
 * directories are relative paths into a sibling resource folder, so the tests depend on the
 * working directory.
 */
package jp.ac.calneria.ist.sel.similarity.register;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;

import jp.ac.calneria.ist.sel.similarity.commons.Settings;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;
import jp.ac.calneria.ist.sel.similarity.fileclone.register.CloneRegisterMain;

import org.apache.log4j.BasicConfigurator;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class CloneRegisterMainTest {

    /**
     * Uses the default database path from Settings.
     */
    private static String _dbname = Settings._defaultDatabasePath;
    private static String _workspace = "FC_TMP";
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
        // Adds a console appender to the log4j root logger so the program's log output is shown
        // during the test.
        BasicConfigurator.configure();

        // Drops the clone, hash, token, file and domain tables in that order; a false result is
        // only printed, so a table that cannot be dropped does not stop the test.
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

    private static boolean dropTable(final TableType tableType) throws SQLException {
        TransactionManager transactionManager = null;
        try {
            transactionManager = new TransactionManager(_dbname);

            // The table name comes from the TableType's string form.
            final String sql = "DROP TABLE " + tableType;
            final PreparedStatement pstmt = transactionManager.prepareStatement(sql);

            // Returns true only when the update count is zero; any other count falls through to
            // false.
            if (transactionManager.executeUpdate(pstmt) == 0) {
                return true;
            }
        } catch (final SQLSyntaxErrorException e) {
            // A syntax error counts as a failed drop, while other SQLExceptions propagate out of
            // setUp.
            return false;
        } finally {
            // The connection is closed on every path; a close failure is printed and swallowed so
            // it does not replace the result.
            if (transactionManager != null) {
                try {
                    transactionManager.close();
                } catch (final SQLException se) {
                    se.printStackTrace();
                }
            }
        }

        return false;
    }

    @Test
	public void testMain1_1() {
		// Java language with src, testcase and the text data directory after -d, and no -w option.
		final String[] args = { "-jdb", _dbname, "-l", "JAVA", "-d", _java1, _java2, _txt1 };
        try {
            CloneRegisterMain.main(args);
        } catch (final Exception e) {
            e.printStackTrace();
            // Any exception, not only SQLException, fails the test.
            Assert.fail("catch a SQLException");
        }
    }

    @Test
	public void testMain1_2() {
		// Same as testMain1_1 plus -w with the FC_TMP workspace.
		final String[] args = { "-w", _workspace, "-jdb", _dbname, "-l", "JAVA", "-d", _java1, _java2, _txt1 };
        try {
            CloneRegisterMain.main(args);
        } catch (final Exception e) {
            e.printStackTrace();
            Assert.fail("catch a SQLException");
        }
    }

    @Test
	public void testMain1_3() {
		// Same as testMain1_1 with -a added before -d.
		final String[] args = { "-jdb", _dbname, "-l", "JAVA", "-a", "-d", _java1, _java2, _txt1 };
        try {
            CloneRegisterMain.main(args);
        } catch (final Exception e) {
            e.printStackTrace();
            Assert.fail("catch a SQLException");
        }
    }

    @Test
	public void testMain1_4() {
		// Like testMain1_2 with -a added, but without the -l language option.
		final String[] args = { "-w", _workspace, "-jdb", _dbname, "-a", "-d", _java1, _java2, _txt1 };
        try {
            CloneRegisterMain.main(args);
        } catch (final Exception e) {
            e.printStackTrace();
            Assert.fail("catch a SQLException");
        }
    }

    @Test
	public void testMain2() {
		// CPP language over the httpd test tree with the workspace set.
		final String args[] = { "-w", _workspace, "-jdb", _dbname, "-l", "CPP", "-d", _cpp3 };
        try {
            CloneRegisterMain.main(args);
        } catch (final Exception e) {
            e.printStackTrace();
            Assert.fail("catch a SQLException");
        }
    }

    @Test
	public void testMain3() {
		// CPP language over the root of the C/C++ test data.
		final String[] args = { "-w", _workspace, "-jdb", _dbname, "-l", "CPP", "-d", _cpp1 };
        try {
            CloneRegisterMain.main(args);
        } catch (final Exception e) {
            e.printStackTrace();
            Assert.fail("catch a SQLException");
        }
    }

    @Test
	public void testMain4() {
		// CPP language over the failed subfolder of the C/C++ test data.
		final String[] args = { "-w", _workspace, "-jdb", _dbname, "-l", "CPP", "-d", _cpp2 };
        try {
            CloneRegisterMain.main(args);
        } catch (final Exception e) {
            e.printStackTrace();
            Assert.fail("catch a SQLException");
        }
    }

    @Test
	public void testMain5_1() {
		// Java test data with the workspace set.
		final String[] args = { "-w", _workspace, "-jdb", _dbname, "-l", "JAVA", "-d", _java3 };
        try {
            CloneRegisterMain.main(args);
        } catch (final Exception e) {
            e.printStackTrace();
            Assert.fail("catch a SQLException");
        }
    }

    @Test
	public void testMain5_2() {
		// Same directory as testMain5_1 but without -w.
		final String args[] = { "-jdb", _dbname, "-l", "JAVA", "-d", _java3 };
        try {
            CloneRegisterMain.main(args);
        } catch (final Exception e) {
            e.printStackTrace();
            Assert.fail("catch a SQLException");
        }
    }

    @Test
	public void testMain6() {
		// Java language over the failed subfolder of the Java test data.
		final String[] args = { "-w", _workspace, "-jdb", _dbname, "-l", "JAVA", "-d", _java4 };
        try {
            CloneRegisterMain.main(args);
        } catch (final Exception e) {
            e.printStackTrace();
            Assert.fail("catch a SQLException");
        }
    }

    @Test
	public void testMain7() {
		// CPP language over the freebsd-ports tree with the workspace set.
		final String args[] = { "-w", _workspace, "-jdb", _dbname, "-l", "CPP", "-d", _cpp4 };
        try {
            CloneRegisterMain.main(args);
        } catch (final Exception e) {
            e.printStackTrace();
            Assert.fail("catch a SQLException");
        }
    }
}
