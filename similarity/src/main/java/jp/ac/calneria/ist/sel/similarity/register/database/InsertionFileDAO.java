/*
 * Inserts file records into the FILE_INFO table while keeping an in-memory map from each path and
 * domain id pair to its row id. The constructor loads every existing row into that map and sets
 * the next id from the table's maximum. Later insert calls can then skip known pairs and assign
 * ids without querying the table again.
 */
package jp.ac.calneria.ist.sel.similarity.register.database;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jp.ac.calneria.ist.sel.similarity.database.AbstractDAO;
import jp.ac.calneria.ist.sel.similarity.database.ColumnName;
import jp.ac.calneria.ist.sel.similarity.database.SQLGenerator;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

public class InsertionFileDAO extends AbstractDAO {

	/**
	 * Next id to hand out; it is replaced during construction and advanced only after a successful
	 * insert.
	 */
	private int _maxId = 1;
	private Map<FileInfo, Integer> _fileToIdMapping = new HashMap<FileInfo, Integer>();

	public InsertionFileDAO(TransactionManager transactionManager) throws SQLException {
		super(transactionManager);
		initializeNameToIdMapping();
	}

	private void initializeNameToIdMapping() throws SQLException {
		ColumnName[] columns = new ColumnName[] { ColumnName.ID, ColumnName.PATH, ColumnName.DOMAIN_ID };
		String sql = SQLGenerator.getSelectStatement(TableType.FILE_INFO, columns);
		PreparedStatement pstmt = prepareStatement(sql);
		ResultSet results = executeQuery(pstmt);

		while (results.next()) {
			FileInfo fileInfo = new FileInfo(results.getString(2), results.getInt(3));
			this._fileToIdMapping.put(fileInfo, results.getInt(1));
		}

		// the max of id
		this._maxId = getMaxId();
		// A maximum of 41 makes the next id 42; a result of -1 starts numbering at 1.
		if (this._maxId != -1) {
			this._maxId++;
		} else {
			this._maxId = 1;
		}
	}

	private int getMaxId() throws SQLException {
		String sql = SQLGenerator.getSelectMaxStatement(TableType.FILE_INFO, ColumnName.ID);
		return this.getIntegerValue(executeQuery(prepareStatement(sql)));
	}

	/**
	 * Returns true for a pair already in the map without touching the table, so registering the
	 * same path in the same domain again is not an error; the same path under a different domain
	 * id counts as new.
	 */
	public boolean insert(String filePath, String ext, long fileSize, int domainId) throws SQLException {

		Set<FileInfo> fileInfoSet = this._fileToIdMapping.keySet();

		FileInfo fileInfo = new FileInfo(filePath, domainId);

		if (fileInfoSet != null && fileInfoSet.contains(fileInfo)) {
			return true;
		}

		// id, path, file_ext, size, domain_id
		String sql = "insert into " + TableType.FILE_INFO + " values (?,?,?,?,?)";
		PreparedStatement pstmt = prepareStatement(sql);
		// The parameters follow the table's column order: id, path, extension, size, domain id.
		pstmt.setInt(1, this._maxId);
		pstmt.setString(2, filePath);
		pstmt.setString(3, ext);
		pstmt.setLong(4, fileSize);
		pstmt.setInt(5, domainId);

		// Only when exactly one row is written is the pair recorded and the id consumed; otherwise
		// false is returned and the next insert reuses the same id.
		if (executeUpdate(pstmt) == 1) {

			this._fileToIdMapping.put(fileInfo, this._maxId++);
			return true;

		}

		return false;

	}

	public static String getPath(File file) {
		return file.getPath();
	}

	/**
	 * Map key for a file; two keys are equal only when the path, the domain id and the owning DAO
	 * instance all match.
	 */
	private class FileInfo {

		private final String _name;
		private final int _domainId;

		public FileInfo(String path, int domainId) {
			this._name = path;
			this._domainId = domainId;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// The outer instance enters the hash to stay consistent with equals, which compares it
			// too.
			result = prime * result + getOuterType().hashCode();
			result = prime * result + this._domainId;
			result = prime * result + ((this._name == null) ? 0 : this._name.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			FileInfo other = (FileInfo) obj;
			if (!getOuterType().equals(other.getOuterType())) {
				return false;
			}
			if (this._domainId != other._domainId) {
				return false;
			}
			if (this._name == null) {
				if (other._name != null) {
					return false;
				}
			} else if (!this._name.equals(other._name)) {
				return false;
			}
			return true;
		}

		private InsertionFileDAO getOuterType() {
			return InsertionFileDAO.this;
		}

	}

}
