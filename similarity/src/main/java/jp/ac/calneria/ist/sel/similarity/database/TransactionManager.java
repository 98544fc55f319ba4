package jp.ac.calneria.ist.sel.similarity.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * トランザクション管理クラス
 * 
 * 
 */
public class TransactionManager {

	final private Logger _log = Logger.getLogger("TransactionManager");

	/**
	 * DBのパス
	 */
	private String _dbPath;

	/**
	 * DBへのコネクション
	 */
	private Connection _conn;

	/**
	 * クエリ実行回数
	 */
	private int _transactionCount;

	/**
	 * コミットする最大クエリ回数
	 */
	final private static int _TRANSACTION_MAX_COUNT = 10000;

	/**
	 * コンストラクタ
	 * 
	 * @param dbPath
	 *            DB名
	 */
	public TransactionManager(final String dbPath) {

		_transactionCount = 0;

		// A failed connection is only logged here. Every later call that needs the connection
		// tries getConnection again.
		try {

			// DBのパスを設定する
			_dbPath = dbPath;

			// コネクションの設定を行う
			getConnection();
		} catch (SQLException e) {
			_log.error("Failed to access the database.");
			_log.error(e.getMessage(), e);
		}

	}

	/**
	 * コミットする
	 * 
	 * @throws SQLException
	 *             コミット不能な場合
	 */
	public synchronized void commit() throws SQLException {

		// コネクションの設定を行う
		getConnection();

		try {
			// コミットする
			_conn.commit();
		} catch (SQLException e) {

			// エラーが生じたのでロールバックする
			_log.error("A rollback has occured.");
			// If the rollback itself throws, that exception replaces the commit failure.
			_conn.rollback();
			throw (e);
		}
	}

	/**
	 * SQLを実行する
	 * 
	 * @param pstmt
	 *            実行する文
	 * @return 帰ってきた結果セット
	 * @throws SQLException
	 *             実行に失敗した場合
	 */
	public synchronized ResultSet executeQuery(final PreparedStatement pstmt) throws SQLException {

		return pstmt.executeQuery();
	}

	/**
	 * SQL文を実行する
	 * 
	 * @param pstmt
	 *            実行するSQL文
	 * @return 作用された行の数
	 * @throws SQLException
	 *             実行に失敗した場合
	 */
	public synchronized int executeUpdate(final PreparedStatement pstmt) throws SQLException {

		int executed = pstmt.executeUpdate();

		// Post-increment compares the old count, so after a reset the commit runs on the 10002nd
		// update, not the 10000th.
		if (_transactionCount++ > TransactionManager._TRANSACTION_MAX_COUNT) {

			// 定期的にコミットしていく
			_transactionCount = 0;
			commit();
		}

		return executed;
	}

	/**
	 * コミットしてコネクションをクローズする
	 * 
	 * @throws SQLException
	 *             クローズに失敗した場合
	 */
	public synchronized void close() throws SQLException {

		// コネクションを取得する
		getConnection();

		// The connection is closed in finally even when the commit throws.
		try {
			// コミットする
			commit();
		} finally {

			// コネクションを閉じる
			if (_conn != null) {
				_conn.close();
			}
		}
	}

	/**
	 * 引数で指定されたSQL文を準備する
	 * 
	 * @param sql
	 *            準備するSQL文
	 * @return 準備された文
	 * @throws SQLException
	 *             準備に失敗した場合
	 */
	public PreparedStatement prepareStatement(final String sql) throws SQLException {
		// This may open a fresh connection, so statements prepared before close belong to the old
		// connection.
		getConnection();
		return _conn.prepareStatement(sql);
	}

	/**
	 * DBのコネクションを取得する
	 * 
	 * @throws SQLException
	 *             コネクションの取得に失敗した場合
	 */
	private void getConnection() throws SQLException {

		if (_conn == null || _conn.isClosed()) {

			// Derbyへのコネクションが設定されていないか，すでに閉じてしまった場合
			// 新しく設定し直す

			File dbFile = new File(_dbPath);
			// Only a missing parent directory is rejected. A bare name with no parent directory
			// passes.
			if (dbFile.getParentFile() != null && !dbFile.getParentFile().exists()) {
				throw new RuntimeException("no such directory:\t" + dbFile.getParent());
			}

			// With create=true, Derby creates the database if it does not exist yet.
			_conn = DriverManager.getConnection("jdbc:derby:" + _dbPath + ";create=true");

			// DBへのコネクションを設定できたので，自動コミットを無効化する
			_conn.setAutoCommit(false);
			// With auto-commit off, updates stay uncommitted until commit or close.
			_conn.setSavepoint();
		}
	}
}
