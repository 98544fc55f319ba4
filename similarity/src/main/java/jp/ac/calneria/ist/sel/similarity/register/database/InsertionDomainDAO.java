/*
 * Registers domain names in DOMAIN_INFO. It loads every existing row into a name-to-id map at
 * construction and then answers getId() from that map alone. insert() writes only names the map
 * lacks and adds each new name to the map after its row is written, so later getId() calls see it
 * without a query.
 */
package jp.ac.calneria.ist.sel.similarity.register.database;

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
 * Caches domain name to id and assigns ids from its own counter rather than from the
 * database.
 */
public class InsertionDomainDAO extends AbstractDAO {
	/**
	 * ドメインIDの最大値
	 */
	private int _maxId = 1;

	/**
	 * ドメインIDと名前の対応表
	 */
	private Map<String, Integer> _rootToIdMapping = new HashMap<String, Integer>();
	
	public InsertionDomainDAO(final TransactionManager transactionManager) throws SQLException {
		super(transactionManager);
		initializeNameToIdMapping();
	}
	
	/**
	 * ドメイン名-IDの対応表の初期化
	 * @throws SQLException
	 */
	private void initializeNameToIdMapping() throws SQLException {
		// Column 1 is the id and column 2 the name, matching the order requested here.
		final ColumnName[] columns = {ColumnName.ID, ColumnName.NAME};
		final String sql = SQLGenerator.getSelectStatement(TableType.DOMAIN_INFO, columns);
		final PreparedStatement pstmt = prepareStatement(sql);
		
		commit();
		final ResultSet results = executeQuery(pstmt);
		while(results.next()){
			_rootToIdMapping.put(results.getString(2), results.getInt(1));
		}
		
		// A maximum of -1 means no rows and restarts numbering at 1; a maximum of 4 makes the next
		// domain 5.
		_maxId = getMaxId();
		if(_maxId != -1){
			_maxId++;
		}else{
			_maxId = 1;
		}
	}
	
	/**
	 * データベースから最大IDを取得する．
	 * @return
	 * @throws SQLException
	 */
	private int getMaxId() throws SQLException {
		final String sql = SQLGenerator.getSelectMaxStatement(TableType.DOMAIN_INFO, ColumnName.ID);
		return getIntegerValue(executeQuery(prepareStatement(sql)));
	}

	/**
	 * ドメインのIDを取得する．<br>
	 * 指定したドメインが存在しない場合は，-1を返す．
	 * @param name ドメイン名
	 * @return IDの値
	 */
	public int getId(final String name){
		// Lookups never query the database, so rows added to the table after construction by
		// anything other than insert() are not seen.
		final Integer id = _rootToIdMapping.get(name);
		if(id == null) return -1;
		return id;
	}
	
	/**
	 * ドメインを挿入する
	 * @param domainName ドメイン名
	 * @return 挿入成功の時はtrue
	 * @throws SQLException
	 */
	public boolean insert(final String domainName) throws SQLException{
		
		final Set<String> domainNames = _rootToIdMapping.keySet();
		// A name that is already cached returns true without writing, so inserting the same domain
		// twice leaves one row.
		if( ! (domainNames == null || ! domainNames.contains(domainName) ) ){
			return true;
		}
		
		// プリペアドステートメントに実際の値を設定していく
		// sqlを完成させる
		final String sql = "insert into " + TableType.DOMAIN_INFO + " values (?,?)";
		final PreparedStatement pstmt = prepareStatement(sql);
		
		pstmt.setInt(1, _maxId);
		pstmt.setString(2, domainName);
		
		// データベース操作を行う（実際にドメインの挿入をする）
		if (executeUpdate(pstmt) == 1) {
			// The name is recorded and the counter advanced only when exactly one row was written.
			_rootToIdMapping.put(domainName, _maxId++);
			return true;
		} else {
			return false;
		}
	}
}
