/*
 * Looks up one FILE_INFO row by its ID and packs its path, extension, size and domain ID into a
 * FileCsvInfo, returning null when no row has that ID.
 */
package jp.ac.calneria.ist.sel.similarity.csv.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import jp.ac.calneria.ist.sel.similarity.csv.database.object.FileCsvInfo;
import jp.ac.calneria.ist.sel.similarity.database.AbstractDAO;
import jp.ac.calneria.ist.sel.similarity.database.ColumnName;
import jp.ac.calneria.ist.sel.similarity.database.SQLGenerator;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

public class SelectionFileDAO extends AbstractDAO {
	
	public SelectionFileDAO(TransactionManager transactionManager) throws SQLException {
		super(transactionManager);
	}
	
	public FileCsvInfo getData(int fileId) throws SQLException {
		FileCsvInfo fileInfo = null;
		
		ColumnName[] columns = {ColumnName.PATH, ColumnName.EXT, ColumnName.FILE_SIZE, ColumnName.DOMAIN_ID};
		// The ID is turned into text and handed to SQLGenerator as the value to match against ID,
		// so only the row for fileId is selected.
		String sql = SQLGenerator.getWhereSelectStatement(TableType.FILE_INFO, columns, ColumnName.ID, String.valueOf(fileId));
		
		PreparedStatement pstmt = prepareStatement(sql);
		ResultSet results = executeQuery(pstmt);
		// ID is FILE_INFO's primary key, so at most one row comes back and a single if is enough;
		// no row leaves fileInfo null.
		if (results.next()) {
			String path = results.getString(1);
			String ext = results.getString(2);
			// FILE_SIZE is declared BIGINT, hence getLong into a long.
			long size = results.getLong(3);
			int domainId = results.getInt(4);
			
			fileInfo = new FileCsvInfo(fileId, path, ext, size, domainId);
		}
		
		return fileInfo;
		
	}
}
