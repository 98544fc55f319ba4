/*
 * Caches the APP_INFO table as an id-to-path map, read once in the constructor. Lookups never
 * query the database again, so apps added after construction are not seen.
 */
package jp.ac.calneria.ist.sel.similarity.tokenizer.database;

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

public class SelectionAppDAO extends AbstractDAO {

    /**
     * get info from database
     */
    private Map<Integer, String> _idToNameMapping = new HashMap<Integer, String>();
    
    public SelectionAppDAO(final TransactionManager transactionManager) throws SQLException {
        super(transactionManager);
        this.initializeIdToNameMapping();
    }

    private void initializeIdToNameMapping() throws SQLException {
        final ColumnName[] columns = { ColumnName.ID, ColumnName.PATH };
        final String sql = SQLGenerator.getSelectStatement(TableType.APP_INFO, columns);
        final PreparedStatement pstmt = this.prepareStatement(sql);
        // The commit runs before the SELECT on the shared transaction manager.
        this.commit();
        final ResultSet results = this.executeQuery(pstmt);
        while (results.next()) {
            this._idToNameMapping.put(results.getInt(1), results.getString(2));
        }
    }

    public String getAppName(final int appId) {
        // Returns null for an unknown id. In CScanPreserver a null path makes the matcher call
        // throw, and that file is skipped.
        return this._idToNameMapping.get(appId);
    }
}
