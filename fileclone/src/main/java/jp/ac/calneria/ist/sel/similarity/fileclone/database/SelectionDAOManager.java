/*
 * Builds one TransactionManager for the given database path and hands that same instance to four
 * DAOs, three that read app, file and hash data and one that inserts clone rows. Callers take
 * every DAO from here and end them all through close().
 */
package jp.ac.calneria.ist.sel.similarity.fileclone.database;

import java.sql.SQLException;

import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

public class SelectionDAOManager {
	/**
	 * Constructing the file and hash DAOs already runs their table loads, so this constructor
	 * reads the database before returning.
	 */
	public SelectionDAOManager(String dbPath) throws SQLException {
        _transactionManager = new TransactionManager(dbPath);
        _appDAO = new SelectionAppDAO(_transactionManager);
        _fileDAO = new SelectionFileDAO(_transactionManager);  
        _hashDAO = new SelectionHashDAO(_transactionManager);
        _filecloneDAO = new InsertionCloneInfoDAO(_transactionManager);
    }
	
    public SelectionAppDAO getAppDAO() {
        return _appDAO;
    }
    
    public SelectionFileDAO getFileDAO() {
        return _fileDAO;
    }
    
    public SelectionHashDAO getHashDAO() {
        return _hashDAO;
    }
    
    public InsertionCloneInfoDAO getFileCloneDAO() {
        return _filecloneDAO;
    }
    
    /**
     * Only the shared TransactionManager is closed; the DAOs have no close of their own.
     */
    public void close() throws SQLException {
        _transactionManager.close();   
    }
    
    private TransactionManager _transactionManager;
    private SelectionAppDAO _appDAO;
    private SelectionFileDAO _fileDAO;
    private SelectionHashDAO _hashDAO;
    private InsertionCloneInfoDAO _filecloneDAO;
}
