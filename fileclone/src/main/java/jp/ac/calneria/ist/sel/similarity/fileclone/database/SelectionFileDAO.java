/*
 * Reads rows of the file table. At construction it collects every file id into a list, and
 * afterwards it answers single-row lookups of a file's path and its owning app id. Each lookup
 * issues its own query through the inherited AbstractDAO helpers, so repeated calls for the same
 * id query the database again.
 */
package jp.ac.calneria.ist.sel.similarity.fileclone.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jp.ac.calneria.ist.sel.similarity.database.AbstractDAO;
import jp.ac.calneria.ist.sel.similarity.database.ColumnName;
import jp.ac.calneria.ist.sel.similarity.database.SQLGenerator;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

public class SelectionFileDAO extends AbstractDAO {
	public SelectionFileDAO(TransactionManager transactionManager) throws SQLException {
        super(transactionManager);
        this.initializeIdToNameMapping();
    }
	
    /**
     * Selects ID and APP_ID for all file rows but keeps only the first column, the id, in
     * _fileIdList.
     */
    private void initializeIdToNameMapping() throws SQLException {
        ColumnName[] columns = {ColumnName.ID, ColumnName.APP_ID};
        String sql = SQLGenerator.getSelectStatement(TableType.FILE_INFO, columns);
        PreparedStatement pstmt = this.prepareStatement(sql);
        this.commit();
        ResultSet results = this.executeQuery(pstmt);
        while(results.next()) {
            int fileId = results.getInt(1);
            _fileIdList.add(fileId);
        }
    }
    
    /**
     * Returns the PATH column of the file row with this id; a row for fileId must exist, because
     * the result is read after a single unchecked next().
     */
    public String getFileName(int fileId) throws SQLException {
        ColumnName[] columns = {ColumnName.PATH};
        String sql = SQLGenerator.getWhereSelectStatement(TableType.FILE_INFO, columns, ColumnName.ID, fileId);
        PreparedStatement pstmt = this.prepareStatement(sql);
        this.commit();
        ResultSet results = this.executeQuery(pstmt);
        results.next();
        return results.getString(1);
    }
    
    /**
     * Same query shape as getFileName but returns APP_ID, which TokenGroupDetector then passes to
     * SelectionAppDAO.getAppName.
     */
    public int getAppId(int fileId) throws SQLException {
        ColumnName[] columns = {ColumnName.APP_ID};
        String sql = SQLGenerator.getWhereSelectStatement(TableType.FILE_INFO, columns, ColumnName.ID, fileId);
        PreparedStatement pstmt = this.prepareStatement(sql);
        this.commit();
        ResultSet results = this.executeQuery(pstmt);
        results.next();
        return results.getInt(1);
    }

    private List<Integer> _fileIdList = new ArrayList<Integer>();
}
