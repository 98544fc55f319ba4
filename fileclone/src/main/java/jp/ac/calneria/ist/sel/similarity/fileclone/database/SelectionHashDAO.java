/*
 * Loads the whole hash table once, at construction, into two in-memory maps keyed by row id: one
 * to the MD5 bytes and one to the stored path, which the token grouping step reads as the token
 * file. Every later call is a map lookup with no database access.
 */
package jp.ac.calneria.ist.sel.similarity.fileclone.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import jp.ac.calneria.ist.sel.similarity.database.AbstractDAO;
import jp.ac.calneria.ist.sel.similarity.database.ColumnName;
import jp.ac.calneria.ist.sel.similarity.database.SQLGenerator;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

import org.apache.commons.lang.ArrayUtils;

public class SelectionHashDAO extends AbstractDAO {
	public SelectionHashDAO(TransactionManager transactionManager) throws SQLException {
        super(transactionManager);
        this.initializeIdToHashMapping();
    }

    /**
     * A repeated id overwrites the earlier entry in both maps. The bytes are boxed into Byte[]
     * through ArrayUtils.toObject to fit the map's value type.
     */
    private void initializeIdToHashMapping() throws SQLException {
        ColumnName[] columns = {ColumnName.ID, ColumnName.MD5_HASH, ColumnName.PATH};
        String sql = SQLGenerator.getSelectStatement(TableType.HASH_INFO, columns);
        PreparedStatement pstmt = this.prepareStatement(sql);
        this.commit();
        ResultSet results = this.executeQuery(pstmt);
        while(results.next()) {
            int fileId = results.getInt(1);            
            _fileIdToHashMapping.put(fileId, ArrayUtils.toObject(results.getBytes(2)));
            _fileIdToTokenPathMapping.put(fileId, results.getString(3));
        }
    }
    
    /**
     * Returns the internal map itself, so changes made by a caller show up here too.
     */
    public Map<Integer, Byte[]> getIdToHashMapping() throws SQLException {
        return _fileIdToHashMapping;
    }
    
    public Byte[] getFileHash(int fileId) {
        return _fileIdToHashMapping.get(fileId);
    }

    /**
     * Gives null for an id that was not in the table, as HashMap.get does.
     */
    public String getTokenPath(int fileId) {
    	return _fileIdToTokenPathMapping.get(fileId);
    }
    
    private Map<Integer, Byte[]> _fileIdToHashMapping = new HashMap<Integer, Byte[]>();
    private Map<Integer, String> _fileIdToTokenPathMapping = new HashMap<Integer, String>();
}
