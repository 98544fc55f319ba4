/*
 * Builds SQL text by string concatenation for plain selects, selects with one equality filter, MAX
 * queries and updates. Tables appear by their enum name and columns by their string form. Values
 * are inserted verbatim with no quoting or escaping, so string values must already carry any
 * quotes SQL needs.
 */
package jp.ac.calneria.ist.sel.similarity.database;

/**
 * クローン検出で使用するSQL文の生成クラス
 * 
 * 
 */
public class SQLGenerator {

	public static String getSelectStatement(final TableType table, final ColumnName[] columns) {

		String sql = "select ";

		// Commas go only between columns, so columns {A, B} on FILE_INFO give "select A,B from
		// FILE_INFO"; an empty array gives "select  from FILE_INFO".
		for (int i = 0; i < columns.length; i++) {
			sql += columns[i];

			if (i < columns.length - 1) {
				sql += ',';
			}
		}

		sql += " from " + table;

		return sql;
	}

	public static String getWhereSelectStatement(final TableType table, final ColumnName[] columns, final ColumnName constraintType,
			final String constraintValue) {

		String sql = "select ";

		for (int i = 0; i < columns.length; i++) {
			sql += columns[i];

			if (i < columns.length - 1) {
				sql += ',';
			}
		}

		sql += " from " + table;
		// The filter is a single equality with the value appended as is, for example "where ID =
		// 7".
		sql += " where " + constraintType + " = " + constraintValue;

		return sql;
	}

	public static String getWhereSelectStatement(final TableType table, final ColumnName[] columns, final ColumnName constraintType,
			final int constraintValue) {

		// The number goes through String.valueOf, so it lands in the SQL unquoted.
		return getWhereSelectStatement(table, columns, constraintType, String.valueOf(constraintValue));
	}

	public static String getSelectMaxStatement(final TableType table, final ColumnName column) {

		String sql = "select MAX(";
		sql += column;
		sql += ") from ";
		sql += table;

		return sql;
	}

	public static String getUpdateStatement(final TableType table, final ColumnName[] columns, final String[] values,
			final ColumnName whereColumn, final String whereValue) {

		// The assert runs only with assertions enabled; otherwise a shorter values array throws
		// ArrayIndexOutOfBoundsException and a longer one has its extras ignored.
		assert columns.length == values.length;

		String sql = "update " + table + " set ";

		for (int i = 0; i < columns.length; i++) {
			sql += columns[i] + "=" + values[i];

			if (i < columns.length - 1) {
				sql += ',';
			}
		}

		sql += " where " + whereColumn + "=" + whereValue;

		return sql;
	}
}
