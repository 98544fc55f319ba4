/*
 * Inserts file-to-clone-group rows into the clone table, one row per call.
 */
package jp.ac.calneria.ist.sel.similarity.fileclone.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import jp.ac.calneria.ist.sel.similarity.database.AbstractDAO;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

public class InsertionCloneInfoDAO extends AbstractDAO {
	public InsertionCloneInfoDAO(TransactionManager transactionManager) throws SQLException {
        super(transactionManager);
	}
	
	/**
	 * The statement lists no columns, so the values go in table column order: id first, then
	 * groupId. Returns true only when exactly one row was reported changed.
	 */
	public boolean insertData(int id, int groupId) throws SQLException {
        final String sql = new StringBuilder("insert into ")
        .append(TableType.CLONE_INFO)
        .append(" values (?,?)")
        .toString();
        final PreparedStatement pstmt = this.prepareStatement(sql);
        pstmt.setInt(1, id);
        pstmt.setInt(2, groupId);
        if(this.executeUpdate(pstmt) == 1) {
            return true;
        } else {
            return false;
        }
    }
}
