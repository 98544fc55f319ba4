package jp.ac.calneria.ist.sel.similarity.database;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base of every data access object: its statements run on the TransactionManager it is given.
 */
public abstract class AbstractDAO {

	private final TransactionManager _transactionManager;

	public AbstractDAO(final TransactionManager transactionManager) {
		_transactionManager = transactionManager;
	}

	protected PreparedStatement prepareStatement(final String sql) throws SQLException {
		return _transactionManager.prepareStatement(sql);
	}

	protected ResultSet executeQuery(final PreparedStatement pstmt) throws SQLException {
		return _transactionManager.executeQuery(pstmt);
	}

	protected int executeUpdate(final PreparedStatement pstmt) throws SQLException {
		return _transactionManager.executeUpdate(pstmt);
	}

	protected void commit() throws SQLException {
		_transactionManager.commit();
	}

	/**
	 * The first column of the first row, or -1 when there is no row or it is NULL (MAX over an
	 * empty table).
	 */
	protected int getIntegerValue(final ResultSet results) throws SQLException {
		if (!results.next()) {
			return -1;
		}
		final int value = results.getInt(1);
		return results.wasNull() ? -1 : value;
	}

	public static String getPath(final File file) {
		return file.getPath();
	}
}
