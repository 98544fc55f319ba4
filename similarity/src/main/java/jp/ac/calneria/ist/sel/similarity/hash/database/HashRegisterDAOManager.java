package jp.ac.calneria.ist.sel.similarity.hash.database;

import java.sql.SQLException;

import jp.ac.calneria.ist.sel.similarity.database.DatabaseCreationDAO;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

/**
 * Owns the single TransactionManager shared by all three DAOs.
 */
public class HashRegisterDAOManager {

    /**
     * transaction manager
     */
    private TransactionManager _transactionManager;
    
    /**
     * data access object
     */
    private InsertionTokenInfoDAO _tokenDAO;

    /**
     * data access object
     */
    private SelectionFileDAO _fileDAO;
    
    /**
     * data access object
     */
    private InsertionHashInfoDAO _hashDAO;
    
    /**
     * The selection DAO loads its whole table while being constructed here. An SQLException
     * from any of them aborts construction. TOKEN_INFO and HASH_INFO are created when the
     * database lacks them.
     */
    public HashRegisterDAOManager(final String dbPath) throws SQLException {
        this._transactionManager = new TransactionManager(dbPath);

        final DatabaseCreationDAO creationDAO = new DatabaseCreationDAO(this._transactionManager);
        if (!creationDAO.hasTable(TableType.TOKEN_INFO)) {
            creationDAO.createTokenInfo();
        }
        if (!creationDAO.hasTable(TableType.HASH_INFO)) {
            creationDAO.createHashInfo();
        }
        
        // DAO Object
        this._tokenDAO = new InsertionTokenInfoDAO(this._transactionManager);
        this._fileDAO = new SelectionFileDAO(this._transactionManager);
        this._hashDAO = new InsertionHashInfoDAO(this._transactionManager);
    }

    public InsertionTokenInfoDAO getTokenDAO() {
        return this._tokenDAO;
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
