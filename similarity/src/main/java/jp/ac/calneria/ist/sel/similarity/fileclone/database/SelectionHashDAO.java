/*
 * Reads every ID and MD5_HASH pair from HASH_INFO once, in the constructor, and groups the IDs by
 * hash value. The getter hands out that same map object, so rows added to the table after
 * construction never show up in it.
 */
package jp.ac.calneria.ist.sel.similarity.fileclone.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.ac.calneria.ist.sel.similarity.database.AbstractDAO;
import jp.ac.calneria.ist.sel.similarity.database.ColumnName;
import jp.ac.calneria.ist.sel.similarity.database.SQLGenerator;
import jp.ac.calneria.ist.sel.similarity.database.TableType;
import jp.ac.calneria.ist.sel.similarity.database.TransactionManager;

public class SelectionHashDAO extends AbstractDAO {

	/**
	 * ハッシュ値をキーにマップされるIDの集合
	 */
	private Map<List<Byte>, Set<Integer>> _hashToFileIdMapping;

	public SelectionHashDAO(final TransactionManager transactionManager) throws SQLException {
		super(transactionManager);
		_hashToFileIdMapping = new HashMap<List<Byte>, Set<Integer>>();
		// The map is complete before the constructor returns, so callers of the getter never see a
		// partly filled map.
		initializeHashToIdMapping();
	}

	/**
	 * ハッシュ値からIDへのマッピングを初期化するメソッド
	 */
	private void initializeHashToIdMapping() throws SQLException {

		// IDとハッシュ値を取得する
		final ColumnName[] columns = { ColumnName.ID, ColumnName.MD5_HASH };
		final String sql = SQLGenerator.getSelectStatement(TableType.HASH_INFO, columns);

		final PreparedStatement pstmt = prepareStatement(sql);

		final ResultSet results = executeQuery(pstmt);
		while (results.next()) {

			// ハッシュ値をListに変換する
			List<Byte> hashValue = new ArrayList<Byte>();
			final byte[] bytes = results.getBytes(2);
			for (final byte hashElement : bytes) {
				hashValue.add(hashElement);
			}

			// マッピングに情報を登録する
			final int fileId = results.getInt(1);
			// When the set is new, the put below adds it to the map; for an existing set, the put
			// just stores the same object again.
			Set<Integer> files = _hashToFileIdMapping.get(hashValue);
			if (files == null) {
				files = new HashSet<Integer>();
			}
			files.add(fileId);

			// マッピングに登録する
			_hashToFileIdMapping.put(hashValue, files);
		}
		// Closing the statement also closes the result set it produced.
		pstmt.close();
	}

	public Map<List<Byte>, Set<Integer>> getHashToIdMapping() throws SQLException {
		return _hashToFileIdMapping;
	}
}
