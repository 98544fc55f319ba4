package jp.ac.calneria.ist.sel.similarity.tokenizer.database;

import java.sql.SQLException;

import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

/**
 * Owns the single TransactionManager shared by all three DAOs.
 */
public class TokenizerDAOManager {

    /**
     * transaction manager
     */
    private TransactionManager _transactionManager;
    
    /**
     * data access object
     */
    private SelectionAppDAO _appDAO;

    /**
     * data access object
     */
    private SelectionFileDAO _fileDAO;
    
    /**
     * data access object
     */
    private InsertionHashInfoDAO _hashDAO;
    
    /**
     * Both selection DAOs load their whole tables while being constructed here. An SQLException
     * from any of them aborts construction.
     */
    public TokenizerDAOManager(final String dbPath) throws SQLException {
        this._transactionManager = new TransactionManager(dbPath);
        
        // DAO Object
        this._appDAO = new SelectionAppDAO(this._transactionManager);
        this._fileDAO = new SelectionFileDAO(this._transactionManager);
        this._hashDAO = new InsertionHashInfoDAO(this._transactionManager);
    }

    public SelectionAppDAO getAppDAO() {
        return this._appDAO;
    }

    public SelectionFileDAO getFileDAO() {
        return this._fileDAO;
    }

    public InsertionHashInfoDAO getHashDAO() {
        return this._hashDAO;
    }
    
    /**
     * Closes the shared transaction manager, which ends database access for all three DAOs.
     */
    public void close() throws SQLException {
        this._transactionManager.close();
    }
    
    
}
