/*
 * Reads the whole CLONE_INFO table into a map from each row's ID to its GROUP_ID. It runs one
 * SELECT through the statement helpers AbstractDAO provides over the shared TransactionManager.
 */
package jp.ac.calneria.ist.sel.similarity.csv.database;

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

public class SelectionCloneDAO extends AbstractDAO {

	public SelectionCloneDAO(TransactionManager transactionManager) throws SQLException {
		super(transactionManager);
	}

	public Map<Integer, Integer> getMappedData () throws SQLException {
		Map<Integer, Integer> mappedData = new HashMap<Integer, Integer>();
		
		ColumnName[] columns = {ColumnName.ID, ColumnName.GROUP_ID};
		String sql = SQLGenerator.getSelectStatement(TableType.CLONE_INFO, columns);
		
		PreparedStatement pstmt = prepareStatement(sql);
		ResultSet results = executeQuery(pstmt);
		
		// CLONE_INFO.ID is the table's primary key, so no key is put twice. A file with no
		// CLONE_INFO row is simply absent from the map, and an empty table yields an empty map.
		while(results.next()) {
			int fileId = results.getInt(1);
			int groupId = results.getInt(2);
			mappedData.put(fileId, groupId);
		}
		
		return mappedData;
	}
}
