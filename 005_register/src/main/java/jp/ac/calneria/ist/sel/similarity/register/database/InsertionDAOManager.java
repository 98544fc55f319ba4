package jp.ac.calneria.ist.sel.similarity.register.database;

import java.sql.SQLException;

import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

/**
 * Owns one transaction manager shared by both DAOs. Each DAO loads its cache from the database
 * when built.
 */
public class InsertionDAOManager {

	/**
	 * トランザクション管理器
	 */
	private TransactionManager _transactionManager;
	
	/**
	 * アプリケーションDAO
	 */
	private InsertionAppDAO _appDAO;
	
	/**
	 * ファイルDAO
	 */
	private InsertionFileDAO _fileDAO;
	
	public InsertionDAOManager(final String dbPath) throws SQLException {
		_transactionManager = new TransactionManager(dbPath);

		// アプリケーションDAOの初期化
		_appDAO = new InsertionAppDAO(_transactionManager);

		// ファイルDAOの初期化
		_fileDAO = new InsertionFileDAO(_transactionManager);
	}
	
	/**
	 * アプリケーションDAOを取得する
	 * @return アプリケーションDAO
	 */
	public InsertionAppDAO getAppDAO(){
		return _appDAO;
	}

	/**
	 * ファイルDAOを取得する
	 * @return ファイルDAO
	 */
	public InsertionFileDAO getFileDAO(){
		return _fileDAO;
	}
	
	/**
	 * Closes the transaction manager that both DAOs use.
	 */
	public void close() throws SQLException{
		_transactionManager.close();
	}
}
