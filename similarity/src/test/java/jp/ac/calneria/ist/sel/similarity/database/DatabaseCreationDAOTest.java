/*
 * Checks that each DatabaseCreationDAO create method builds its table. setUpBeforeClass drops
 * existing tables once, so the create tests do not collide with tables left by an earlier run.
 * Each test opens and closes its own TransactionManager, so a table reaches the next test only
 * through the database itself, not through shared objects.
 */
package jp.ac.calneria.ist.sel.similarity.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Creates each table in its own test against the separate "TestDatabase", leaving the default
 * database untouched. The tests run in name order, which is the order they are written, since
 * each table refers to the one created before it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DatabaseCreationDAOTest {

  private static String _dbname = "TestDatabase";

  @BeforeClass
  public static void setUpBeforeClass() throws Exception {

    // CLONE_INFO, HASH_INFO and TOKEN_INFO reference FILE_INFO, which references DOMAIN_INFO, and
    // Derby will not drop a still-referenced table, so this order must hold.
    if (!dropTable(TableType.CLONE_INFO)) {
      // On a fresh database the table is missing and dropTable returns false; that only prints a
      // note.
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
   * Returns true when the DROP reports 0, as JDBC executeUpdate does for DDL. It returns false on
   * SQLSyntaxErrorException, which Derby throws for a missing table. Other SQLExceptions propagate
   * and stop the class before any test runs.
   */
  private static boolean dropTable(TableType tableType) throws SQLException {
    TransactionManager transactionManager = null;
    try {
      transactionManager = new TransactionManager(_dbname);
      //プリペアド・ステートメントの作成
      String sql = "DROP TABLE " + tableType;
      PreparedStatement pstmt = transactionManager.prepareStatement(sql);
      if (transactionManager.executeUpdate(pstmt) == 0) {
        return true;
      }
    } catch (SQLSyntaxErrorException e) {
      return false;

    } finally {
      // Closing in finally runs even when the statement throws; a failure to close is only
      // printed.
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

  /**
   * Nothing is dropped afterwards, so the tables stay in TestDatabase until the next run's
   * setUpBeforeClass.
   */
  @AfterClass
  public static void tearDownAfterClass() throws Exception {
  }

  @Test
  public void test1CreateDomainInfo() throws SQLException {
    TransactionManager transactionManager = null;
    try {
      transactionManager = new TransactionManager(_dbname);
      DatabaseCreationDAO creationDAO = new DatabaseCreationDAO(transactionManager);
      // A false result becomes a failure. A SQLException, such as one for a table that still
      // exists, propagates and fails the test too.
      if (!creationDAO.createDomainInfo()) {
        Assert.fail("Not yet implemented");
      }

    } finally {
      if (transactionManager != null) {
        try {
          transactionManager.close();
        } catch (SQLException se) {
          se.printStackTrace();
        }
      }
    }

  }

  @Test
  public void test2CreateFileInfo() throws SQLException {
    TransactionManager transactionManager = null;
    try {
      transactionManager = new TransactionManager(_dbname);
      DatabaseCreationDAO creationDAO = new DatabaseCreationDAO(transactionManager);
      // Needs DOMAIN_INFO from test1 for its foreign key, so it fails when run alone on an empty
      // database.
      if (!creationDAO.createFileInfo()) {
        Assert.fail("Not yet implemented");
      }

    } finally {
      if (transactionManager != null) {
        try {
          transactionManager.close();
        } catch (SQLException se) {
          se.printStackTrace();
        }
      }
    }

  }

  @Test
  public void test3CreateTokenInfo() throws SQLException {
    TransactionManager transactionManager = null;
    try {
      transactionManager = new TransactionManager(_dbname);
      DatabaseCreationDAO creationDAO = new DatabaseCreationDAO(transactionManager);
      // Relies on FILE_INFO from test2 for its foreign key, as do test4 and test5.
      if (!creationDAO.createTokenInfo()) {
        Assert.fail("Not yet implemented");
      }

    } finally {
      if (transactionManager != null) {
        try {
          transactionManager.close();
        } catch (SQLException se) {
          se.printStackTrace();
        }
      }
    }

  }

  @Test
  public void test4CreateHashInfo() throws SQLException {
    TransactionManager transactionManager = null;
    try {
      transactionManager = new TransactionManager(_dbname);
      DatabaseCreationDAO creationDAO = new DatabaseCreationDAO(transactionManager);
      if (!creationDAO.createHashInfo()) {
        Assert.fail("Not yet implemented");
      }

    } finally {
      if (transactionManager != null) {
        try {
          transactionManager.close();
        } catch (SQLException se) {
          se.printStackTrace();
        }
      }
    }

  }

  @Test
  public void test5CreateCloneInfo() throws SQLException {
    TransactionManager transactionManager = null;
    try {
      transactionManager = new TransactionManager(_dbname);
      DatabaseCreationDAO creationDAO = new DatabaseCreationDAO(transactionManager);
      if (!creationDAO.createCloneInfo()) {
        Assert.fail("Not yet implemented");
      }

    } finally {
      if (transactionManager != null) {
        try {
          transactionManager.close();
        } catch (SQLException se) {
          se.printStackTrace();
        }
      }
    }

  }

}
