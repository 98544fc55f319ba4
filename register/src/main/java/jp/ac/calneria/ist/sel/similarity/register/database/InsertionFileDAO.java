/*
 * Inserts rows into FILE_INFO and keeps an in-memory map from (path, application id) to file id,
 * filled from the table at construction. insert() checks that map to skip known files and numbers
 * new rows from a counter that starts one past the largest id in the table. The map and the
 * counter change only after a successful insert. The static getName() turns a file into its path
 * relative to an application root.
 */
package jp.ac.calneria.ist.sel.similarity.register.database;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import jp.ac.calneria.ist.sel.similarity.database.AbstractDAO;
import jp.ac.calneria.ist.sel.similarity.database.ColumnName;
import jp.ac.calneria.ist.sel.similarity.database.SQLGenerator;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

public class InsertionFileDAO extends AbstractDAO {
	/**
	 * ファイルIDの最大値
	 */
	private int _maxId = 1;

	/**
	 * ファイルIDとファイル情報の対応表
	 */
	private Map<FileInfo, Integer> _fileToIdMapping = new HashMap<FileInfo, Integer>();

	public InsertionFileDAO(final TransactionManager transactionManager) throws SQLException {
		super(transactionManager);
		initializeNameToIdMapping();
	}
	
	/**
	 * ファイル-アプリケーションの対応表の初期化
	 * @throws SQLException
	 */
	private void initializeNameToIdMapping() throws SQLException {
		final ColumnName[] columns = {ColumnName.ID, ColumnName.PATH, ColumnName.MODIFIED, ColumnName.APP_ID};
		final String sql = SQLGenerator.getSelectStatement(TableType.FILE_INFO, columns);
		final PreparedStatement pstmt = prepareStatement(sql);
		
		commit();
		final ResultSet results = executeQuery(pstmt);
		while(results.next()){
			final FileInfo fileInfo = new FileInfo(results.getString(2), results.getInt(4), results.getLong(3));
			_fileToIdMapping.put(fileInfo, results.getInt(1));
		}
		
		// A result of -1 is treated as an empty table, so numbering starts at 1. Otherwise, for
		// example, a largest id of 7 makes the next inserted file get 8.
		_maxId = getMaxId();
		if(_maxId != -1){
			_maxId++;
		} else {
			_maxId = 1;
		}
	}
	
	/**
	 * データベースから最大IDを取得する
	 * @return
	 * @throws SQLException
	 */
	private int getMaxId() throws SQLException {
		final String sql = SQLGenerator.getSelectMaxStatement(TableType.FILE_INFO, ColumnName.ID);
		return getIntegerValue(executeQuery(prepareStatement(sql)));
	}
	
	/**
	 * ファイルを挿入する
	 * @param fileName ファイル名
	 * @param fileSize ファイルサイズ
	 * @param ext 拡張子
	 * @param appId アプリケーションID
	 * @return 挿入成功の時はtrue
	 * @throws SQLException
	 */
	public boolean insert(final String fileName, final long fileSize, final long fileModified, final String ext, final int appId) throws SQLException{
		final Set<FileInfo> setOfAppPath = _fileToIdMapping.keySet();
		final FileInfo fileInfo = new FileInfo(fileName, appId, fileModified);
		// A file already in the map, matched by path and application id only, is reported as
		// inserted without touching the database.
		if( ! (setOfAppPath == null || ! setOfAppPath.contains(fileInfo) ) ){
			return true;
		}
		
		// Values are positional, so their order (id, path, size, modified, extension, app id) must
		// match the column order of FILE_INFO.
		String sql = "insert into " + TableType.FILE_INFO + " values (?,?,?,?,?,?)";
		PreparedStatement pstmt = prepareStatement(sql);
		
		pstmt.setInt(1, _maxId);
		pstmt.setString(2, fileName);
		pstmt.setLong(3, fileSize);
		pstmt.setLong(4, fileModified);
		pstmt.setString(5, ext);
		pstmt.setInt(6, appId);

		if (executeUpdate(pstmt) == 1) {
			// The counter advances only when exactly one row was written, so a failed insert
			// leaves that id free for the next file.
			_fileToIdMapping.put(fileInfo, _maxId++);
			return true;
		} else {
			return false;
		}
	}
	
	public static String getName(final String rootPath, final File file) throws IOException{
		String path = getName(file);
		// Quoting makes characters in the root literal, and the caret anchors it to the start. For
		// example, root /apps/foo and file /apps/foo/src/A.java give /src/A.java. A path that does
		// not start with the root yields null.
		final Pattern rootPattern = Pattern.compile('^' + Pattern.quote(rootPath));
		if(rootPattern.matcher(path).find()){
			path = rootPattern.matcher(path).replaceFirst("");
		}else{
			return null;
		}
		return path;
	}
	
	/**
	 * The modified time passed in is not stored, so equality and hashing depend only on the
	 * enclosing DAO, the application id and the name.
	 */
	private class FileInfo{
		private final String _name;
		private final int _appId;
		
		
		public FileInfo(final String name, final int appId, final long modified) {
			_name = name;
			_appId = appId;
		}
	
		/* (非 Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + _appId;
			result = prime * result + ((_name == null) ? 0 : _name.hashCode());
			return result;
		}
	
		/* (非 Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final FileInfo other = (FileInfo) obj;
			if (!getOuterType().equals(other.getOuterType()))
				return false;
			if (_appId != other._appId)
				return false;
			if (_name == null) {
				if (other._name != null)
					return false;
			} else if (!_name.equals(other._name))
				return false;
			return true;
		}
	
		/**
		 * @return the outerType
		 */
		private InsertionFileDAO getOuterType() {
			return InsertionFileDAO.this;
		}
	}
}
