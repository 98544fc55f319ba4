/*
 * Caches the extension and size of every row of the file information table in a map keyed by file
 * ID. The constructor fills the map once, and ID lookups are answered from it. Extension and size
 * come from that cache, while the path is queried from the database on each call. The ID set and
 * the cached lookups reflect only the rows present when the object was built.
 */
package jp.ac.calneria.ist.sel.similarity.hash.database;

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

/**
 * data access object for selecting file information
 * 
 */
public class SelectionFileDAO extends AbstractDAO {
	/**
	 * ファイルIDとファイル情報の対応付けを行うテーブル
	 */
	private Map<Integer, FileInfo> _fileIdToInfoMapping;

	/**
	 * Constructor
	 * 
	 * @param transactionManager トランザクション管理オブジェクト
	 */
	public SelectionFileDAO(TransactionManager transactionManager) throws SQLException {
		super(transactionManager);
		
		// The map must exist before the initializer below fills it.
		this._fileIdToInfoMapping = new HashMap<Integer, FileInfo>();
		
		initializeIdToNameMapping();
	}

	/**
	 * ファイルIDとファイル情報の対応付けを行うテーブルを初期化する
	 *
	 */
	private void initializeIdToNameMapping() throws SQLException {
		//retrieve file_id, extension and file size
		ColumnName[] columns = { ColumnName.ID, ColumnName.EXT, ColumnName.FILE_SIZE };
		// The select lists the columns in array order, so the positional reads in the loop rely on
		// ID, extension and size keeping that order.
		String sql = SQLGenerator.getSelectStatement(TableType.FILE_INFO, columns);
		PreparedStatement pstmt = this.prepareStatement(sql);
		ResultSet results = this.executeQuery(pstmt);

		// ファイルIDとファイル情報の対応付け
		while (results.next()) {
			int fileId = results.getInt(1);
			String ext = results.getString(2);
			long size = results.getLong(3);

			FileInfo fileInfo = new FileInfo(ext, size);
			// If two rows carried the same ID, the later row would replace the earlier entry.
			this._fileIdToInfoMapping.put(fileId, fileInfo);
		}
	}

	/**
	 * 登録されている全てのファイルIDの集合を返す
	 * 
	 * @return 登録されている全てのファイルIDの集合
	 */
	public Set<Integer> getFileIdSet() {
		// Returns the map's key view, not a copy, so removing an ID from it also removes that
		// entry from the cache.
		return this._fileIdToInfoMapping.keySet();
	}

	/**
	 * 引数で指定されたIDに対応するファイルパスを返す
	 * 
	 * @param fileId ファイルID
	 * @return 引数で指定されたIDに対応するファイルパス
	 */
	public String getFilePath(final int fileId) throws SQLException {
		assert this._fileIdToInfoMapping.get(fileId) != null;

		ColumnName[] columns = { ColumnName.PATH };
		// The ID is written into the WHERE text as its decimal string, e.g. 42 becomes "42".
		String sql = SQLGenerator.getWhereSelectStatement(TableType.FILE_INFO, columns, ColumnName.ID, String
				.valueOf(fileId));
		PreparedStatement pstmt = this.prepareStatement(sql);
		ResultSet results = this.executeQuery(pstmt);

		// An ID with no matching row yields null; when several rows match, only the first path is
		// returned.
		if (!results.next()) {
			// TODO ファイルIDに対応したファイルが見つからなかったときのエラー処理
			return null;
		}

		return results.getString(1);
	}

	/**
	 * 引数で指定されたIDに対応するファイル拡張子を返す
	 * 
	 * @param fileId ファイルID
	 * @return 引数で指定されたIDに対応するファイル拡張子
	 */
	public String getFileExt(final int fileId) {
		assert this._fileIdToInfoMapping.get(fileId) != null;
		
		// The ID must have been loaded at construction; with assertions off, an unknown ID makes
		// get return null and the field access throws NullPointerException.
		return this._fileIdToInfoMapping.get(fileId)._ext;
	}
	
	/**
	 * 引数で指定されたIDに対応するファイルサイズを返す
	 * 
	 * @param fileId ファイルID
	 * @return 引数で指定されたIDに対応するファイルサイズ
	 */
	public long getFileSize(final int fileId) {
		assert this._fileIdToInfoMapping.get(fileId) != null;

		return this._fileIdToInfoMapping.get(fileId)._size;
	}
	
	private class FileInfo {
		public final String _ext;
		public final long _size;
		
		public FileInfo(String ext, long size) {
			this._ext = ext;
			this._size = size;
		}
	}
}
