/*
 * Looks up the stored path of one application by its id, using the transaction manager handed to
 * AbstractDAO.
 */
package jp.ac.calneria.ist.sel.similarity.fileclone.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import jp.ac.calneria.ist.sel.similarity.database.AbstractDAO;
import jp.ac.calneria.ist.sel.similarity.database.ColumnName;
import jp.ac.calneria.ist.sel.similarity.database.SQLGenerator;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

public class SelectionAppDAO extends AbstractDAO {
	public SelectionAppDAO(TransactionManager transactionManager) throws SQLException {
        super(transactionManager);
    }
	
	/**
	 * Selects only the PATH column of the app row whose ID equals appId and returns it; the id
	 * must exist, since the first row is read after a single unchecked next().
	 */
	public String getAppName(int appId) throws SQLException {
        ColumnName[] columns = {ColumnName.PATH};
        String sql = SQLGenerator.getWhereSelectStatement(TableType.APP_INFO, columns, ColumnName.ID, appId);
        PreparedStatement pstmt = this.prepareStatement(sql);
        this.commit();
        ResultSet results = this.executeQuery(pstmt);
        results.next();
        return results.getString(1);
    }
}
