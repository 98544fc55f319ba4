package jp.ac.calneria.ist.sel.similarity.database;

/**
 * Constant names go into SQL as column names through their string form, so renaming a constant
 * renames that column in every generated statement.
 */
public enum ColumnName {

  /** ID. */
  ID,

  /** ファイル名・ドメイン名 */
  NAME,

  /** ファイルのパス */
  PATH,

  /** 拡張子 */
  EXT,

  /** ファイルサイズ */
  FILE_SIZE,

  /** ドメイン */
  DOMAIN_ID,

  /** トークン数 */
  NUM_OF_TOK,

  /** MD5ハッシュ値 */
  MD5_HASH,

  /** 類似グループID */
  GROUP_ID,
  
  /** 最終変更日付 */
  MODIFIED;
  
  /** カラム型の取得 */
  public static String getColumnType(final ColumnName column) {
    // Sized types take their length from getColumnLength, e.g. PATH gives "VARCHAR(1024)" and
    // MD5_HASH gives "VARCHAR(32) FOR BIT DATA", a binary type Derby can index.
    switch (column) {
    case ID:
      return "INT";
    case NAME:
      return "VARCHAR(" + getColumnLength(column) + ")";
    case PATH:
      return "VARCHAR(" + getColumnLength(column) + ")";
    case EXT:
      return "VARCHAR(" + getColumnLength(column) + ")";
    case FILE_SIZE:
      return "BIGINT";
    case DOMAIN_ID:
      return "INT";
    case NUM_OF_TOK:
      return "INT";
    case MD5_HASH:
      return "VARCHAR(" + getColumnLength(column) + ") FOR BIT DATA";
    case GROUP_ID:
      return "INT";
    case MODIFIED:
        return "BIGINT";
    default:
      return null;
    }
  }

  /** カラム長の取得 */
  public static int getColumnLength(final ColumnName column) {
    // The value 1 is returned for types that take no size and never reaches their SQL text.
    switch (column) {
    case ID:
      return 1;
    case NAME:
      return 1024;
    case PATH:
      return 1024;
    case EXT:
      return 64;
    case FILE_SIZE:
      return 1;
    case DOMAIN_ID:
      return 1;
    case NUM_OF_TOK:
      return 1;
    case MD5_HASH:
      return 32;
    case GROUP_ID:
      return 1;
    case MODIFIED:
        return 1;
    default:
      return 0;
    }
  }

}
