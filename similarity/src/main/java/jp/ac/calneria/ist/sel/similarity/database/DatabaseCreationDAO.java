/*
 * Builds the database schema: each create method assembles a CREATE TABLE statement from TableType
 * and the types ColumnName reports, runs it, then adds one index through createIndex. FILE_INFO
 * holds a foreign key to DOMAIN_INFO, and TOKEN_INFO, HASH_INFO, CLONE_INFO and FILE_MANAGE_INFO
 * each key their ID to FILE_INFO. So createDomainInfo must run first, then createFileInfo, then
 * the rest in any order. hasTable lets a caller skip a table that already exists. Each create
 * method returns true only when both its table and its index statement report zero.
 */
package jp.ac.calneria.ist.sel.similarity.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DatabaseCreationDAO extends AbstractDAO {

  public DatabaseCreationDAO(TransactionManager transactionManager) throws SQLException {
    super(transactionManager);
  }

  /**
   * Whether the database already holds the table, asked of Derby's catalog.
   */
  public boolean hasTable(final TableType table) throws SQLException {
    PreparedStatement pstmt = prepareStatement("SELECT COUNT(*) FROM SYS.SYSTABLES WHERE TABLENAME = ?");
    pstmt.setString(1, table.toString());
    // Counts a match only if table.toString() equals the stored name exactly; Derby keeps unquoted
    // identifiers in upper case, so a lower-case name would count zero.
    return getIntegerValue(executeQuery(pstmt)) > 0;
  }

  public boolean createDomainInfo() throws SQLException {
    //プリペアド・ステートメントの作成
    String sql =
        "CREATE TABLE "
            + TableType.DOMAIN_INFO
            + " ("
            + ColumnName.ID
            + " "
            + ColumnName.getColumnType(ColumnName.ID)
            + " NOT NULL PRIMARY KEY, "
            + ColumnName.NAME
            + " "
            + ColumnName.getColumnType(ColumnName.NAME)
            + " NOT NULL"
            + ")";
    // The column part renders as "ID INT NOT NULL PRIMARY KEY, NAME VARCHAR(1024) NOT NULL", with
    // types and lengths taken from ColumnName.
    PreparedStatement pstmt = prepareStatement(sql);
    // JDBC executeUpdate returns 0 for DDL, so 0 marks success here; a failing statement, such as
    // one for a table that already exists, throws SQLException rather than reaching the false
    // branch.
    if (executeUpdate(pstmt) == 0) {
      //IDのインデックスを生成
      return createIndex(TableType.DOMAIN_INFO, ColumnName.ID);
    }

    return false;

  }

  public boolean createFileInfo() throws SQLException {
    //プリペアド・ステートメントの作成
    String sql =
        "CREATE TABLE "
            + TableType.FILE_INFO
            + " ("
            + ColumnName.ID
            + " "
            + ColumnName.getColumnType(ColumnName.ID)
            + " NOT NULL PRIMARY KEY, "
            + ColumnName.PATH
            + " "
            + ColumnName.getColumnType(ColumnName.PATH)
            + " NOT NULL, "
            + ColumnName.EXT
            + " "
            + ColumnName.getColumnType(ColumnName.EXT)
            + " NOT NULL, "
            + ColumnName.FILE_SIZE
            + " "
            + ColumnName.getColumnType(ColumnName.FILE_SIZE)
            + " NOT NULL, "
            + ColumnName.DOMAIN_ID
            + " "
            + ColumnName.getColumnType(ColumnName.DOMAIN_ID)
            + " NOT NULL, "
            + "FOREIGN KEY ("
            + ColumnName.DOMAIN_ID
            + ") REFERENCES "
            + TableType.DOMAIN_INFO
            + "("
            + ColumnName.ID
            + ")"
            + ")";
    // The FOREIGN KEY clause makes Derby reject this statement unless DOMAIN_INFO already exists,
    // and later reject rows whose DOMAIN_ID has no DOMAIN_INFO row.
    PreparedStatement pstmt = prepareStatement(sql);
    if (executeUpdate(pstmt) == 0) {
      //IDのインデックスを生成
      return createIndex(TableType.FILE_INFO, ColumnName.ID);
    }

    return false;
  }

  public boolean createTokenInfo() throws SQLException {
    //プリペアド・ステートメントの作成
    String sql =
        "CREATE TABLE "
            + TableType.TOKEN_INFO
            + " ("
            + ColumnName.ID
            + " "
            + ColumnName.getColumnType(ColumnName.ID)
            + " NOT NULL PRIMARY KEY, "
            + ColumnName.PATH
            + " "
            + ColumnName.getColumnType(ColumnName.PATH)
            + " NOT NULL, "
            + ColumnName.NUM_OF_TOK
            + " "
            + ColumnName.getColumnType(ColumnName.NUM_OF_TOK)
            + " NOT NULL, "
            + ColumnName.FILE_SIZE
            + " "
            + ColumnName.getColumnType(ColumnName.FILE_SIZE)
            + " NOT NULL, "
            + "FOREIGN KEY ("
            + ColumnName.ID
            + ") REFERENCES "
            + TableType.FILE_INFO
            + "("
            + ColumnName.ID
            + ")"
            + ")";
    // ID is both the primary key and a foreign key to FILE_INFO, so each file has at most one
    // token row, and FILE_INFO cannot be dropped while this table exists.
    PreparedStatement pstmt = prepareStatement(sql);
    if (executeUpdate(pstmt) == 0) {
      //FILE_SIZEのインデックスを生成
      return createIndex(TableType.TOKEN_INFO, ColumnName.FILE_SIZE);
    }

    return false;
  }

  public boolean createHashInfo() throws SQLException {
    //プリペアド・ステートメントの作成
    String sql =
        "CREATE TABLE "
            + TableType.HASH_INFO
            + " ("
            + ColumnName.ID
            + " "
            + ColumnName.getColumnType(ColumnName.ID)
            + " NOT NULL PRIMARY KEY, "
            + ColumnName.MD5_HASH
            + " "
            + ColumnName.getColumnType(ColumnName.MD5_HASH)
            + " NOT NULL, "
            + "FOREIGN KEY ("
            + ColumnName.ID
            + ") REFERENCES "
            + TableType.FILE_INFO
            + "("
            + ColumnName.ID
            + ")"
            + ")";
    // Unlike the tables indexed on ID, HASH_INFO is indexed on its hash, so rows can be found by
    // MD5 value without a full scan.
    PreparedStatement pstmt = prepareStatement(sql);
    if (executeUpdate(pstmt) == 0) {
      //HASHのインデックスを生成
      return createIndex(TableType.HASH_INFO, ColumnName.MD5_HASH);
    }

    return false;
  }

  public boolean createCloneInfo() throws SQLException {
    //プリペアド・ステートメントの作成
    String sql =
        "CREATE TABLE "
            + TableType.CLONE_INFO
            + " ("
            + ColumnName.ID
            + " "
            + ColumnName.getColumnType(ColumnName.ID)
            + " NOT NULL PRIMARY KEY, "
            + ColumnName.GROUP_ID
            + " "
            + ColumnName.getColumnType(ColumnName.GROUP_ID)
            + " NOT NULL, "
            + "FOREIGN KEY ("
            + ColumnName.ID
            + ") REFERENCES "
            + TableType.FILE_INFO
            + "("
            + ColumnName.ID
            + ")"
            + ")";
    PreparedStatement pstmt = prepareStatement(sql);
    // GROUP_ID is not unique, since many files can share one group, so createIndex builds a plain,
    // non-unique index here.
    if (executeUpdate(pstmt) == 0) {
      //GROUP_IDのインデックスを生成
      return createIndex(TableType.CLONE_INFO, ColumnName.GROUP_ID);
    }

    return false;
  }
  
  /**
   * ファイル管理情報テーブル
   */
  public boolean createFileManageInfo() throws SQLException {
    //プリペアド・ステートメントの作成
    String sql =
        "CREATE TABLE "
            + TableType.FILE_MANAGE_INFO
            + " ("
            + ColumnName.ID
            + " "
            + ColumnName.getColumnType(ColumnName.ID)
            + " NOT NULL PRIMARY KEY, "
            + ColumnName.MODIFIED
            + " "
            +  ColumnName.getColumnType(ColumnName.MODIFIED)
            + " NOT NULL, "
            + "FOREIGN KEY ("
            + ColumnName.ID
            + ") REFERENCES "
            + TableType.FILE_INFO
            + "("
            + ColumnName.ID
            + ")"
            + ")";
    PreparedStatement pstmt = prepareStatement(sql);
    // Same pattern as the other child tables: ID doubles as a key into FILE_INFO, and the BIGINT
    // MODIFIED column gets the index.
    if (executeUpdate(pstmt) == 0) {
      //MODIFIEDのインデックスを生成
      return createIndex(TableType.FILE_MANAGE_INFO, ColumnName.MODIFIED);
    }
    
    return false;
  }

  /**
   * Names the index IDX_<table>_<column>, e.g. IDX_<table>_GROUP_ID for CLONE_INFO's GROUP_ID, so
   * a second call for the same pair throws because the name is taken. Returns true when the
   * statement reports 0.
   */
  private boolean createIndex(TableType table, ColumnName column) throws SQLException {
    String sql =
        "CREATE INDEX "
            + "IDX_"
            + table
            + "_"
            + column
            + " ON "
            + table
            + "("
            + column
            + ")";
    PreparedStatement pstmt = prepareStatement(sql);
    if (executeUpdate(pstmt) == 0) {
      return true;
    }

    return false;

  }

}
