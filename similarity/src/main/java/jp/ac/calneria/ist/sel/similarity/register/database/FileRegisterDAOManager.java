package jp.ac.calneria.ist.sel.similarity.register.database;

import java.sql.SQLException;

import jp.ac.calneria.ist.sel.similarity.database.DatabaseCreationDAO;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

/**
 * Owns one transaction manager shared by both DAOs. Each DAO loads its cache from the database
 * when built, so the tables are created first when the database lacks them.
 */
public class FileRegisterDAOManager {

	/**
	 * トランザクション管理器
	 */
	private TransactionManager _transactionManager;
	
	/**
	 * ドメインDAO
	 */
	private InsertionDomainDAO _domainDAO;
	
	/**
	 * ファイルDAO
	 */
	private InsertionFileDAO _fileDAO;
	
	public FileRegisterDAOManager(final String dbPath) throws SQLException {
		_transactionManager = new TransactionManager(dbPath);

		final DatabaseCreationDAO creationDAO = new DatabaseCreationDAO(_transactionManager);
		if (!creationDAO.hasTable(TableType.DOMAIN_INFO)) {
			creationDAO.createDomainInfo();
		}
		if (!creationDAO.hasTable(TableType.FILE_INFO)) {
			creationDAO.createFileInfo();
		}

		// ドメインDAOの初期化
		_domainDAO = new InsertionDomainDAO(_transactionManager);

		// ファイルDAOの初期化
		_fileDAO = new InsertionFileDAO(_transactionManager);
	}
	
	/**
	 * ドメインDAOを取得する
	 * @return ドメインDAO
	 */
	public InsertionDomainDAO getDomainDAO(){
		return _domainDAO;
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
